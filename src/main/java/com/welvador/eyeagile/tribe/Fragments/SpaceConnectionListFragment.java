/*
 * Lists the members of the space held in DataHandler's selected space. It lets that space's
 * creator add members through another screen and remove selected members. downloadSpaceMemberList
 * fills spaceMemberList and the activity title, and starts one image download per member. Each
 * finished image download updates that member and refreshes the adapter. The select-all checkbox,
 * setAdapter, setTextSelectedConnection and removeMember share spaceMemberList,
 * connectionListAdapter and the remove button. The canAdapterCall flag decides whether clearing
 * the checkbox rebuilds the list. The host context is cast to SpaceInfoActivity, so the fragment
 * must be placed in that activity.
 */
package com.welvador.eyeagile.tribe.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.ConnectionsListActivity;
import com.welvador.eyeagile.tribe.Activity.SpaceInfoActivity;
import com.welvador.eyeagile.tribe.Adapter.ConnectionListAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.MemberUpdateWrapper;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.RequestHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Display all members list
 */
public class SpaceConnectionListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static String TAG = SpaceConnectionListFragment.class.getSimpleName();
    /**
     * The shared instance returned by getInstance; onDestroy clears it only if it still points to
     * this one.
     */
    private static SpaceConnectionListFragment fragment;
    /**
     * When false, the next unchecking of the select-all box leaves the list and its selections as
     * they are. onCheckedChanged sets it back to true after every change, so the skip applies only
     * once.
     */
    public boolean canAdapterCall = true;
    /**
     * Null until the first member download answers; setAdapter loops over it, so setAdapter must
     * not run before then.
     */
    public List<Users> spaceMemberList;
    public AppCompatCheckBox chSelectAllConnection;
    private View rootView;
    private Context mContext;
    private FloatingActionButton fabAddConnection;
    private RecyclerView rvConnectionList;
    private ConnectionListAdapter connectionListAdapter;
    private AppCompatButton btnRemoveMamber;
    /**
     * The logged-in user, compared with the space's creator to decide whether the add, select-all
     * and remove controls are shown.
     */
    private Users inventory;
    /**
     * Taken from DataHandler once in onCreate. removeMember reads the space id from DataHandler
     * again instead of using this field.
     */
    private TRBSpaces selectedSpace;

    public static SpaceConnectionListFragment getInstance() {
        if (fragment == null) {
            fragment = new SpaceConnectionListFragment();
        }
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    /**
     * For example, space id 42 gives getUsersBySpaceIDForTab?spaceId=42&ulimit=9&llimit=0.
     */
    private void downloadSpaceMemberList() {
        if (AppUtil.isNetworkAvailable(mContext)) {
            final String url = "rest/TRBSpacesMember/getUsersBySpaceIDForTab?spaceId=" + selectedSpace.getId() + "&ulimit=9&llimit=0";
            AppLogger.d(TAG, "== Space Member List URL : " + url);

            // The dialog is shown before the request. Every path in the callback reaches a dismiss
            // call, some of them more than once.
            final ProgressDialog progressDialog = AppUtil.createProgressDialog(mContext);
            progressDialog.show();

            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, int responseCode) {
                    String response = "null";
                    if (result != null) {
                        response = result.toString();
                    }
                    progressDialog.dismiss();
                    AppLogger.d(TAG, "== Space Member List Response : " + response);
                    // On an error response the existing list and adapter are kept as they are.
                    if (AppUtil.checkErrorResponse(response)) {
                        return;
                    }

                    // With no members the title count becomes 0 + 1 = 1, and the list is shown
                    // empty with all boxes unchecked.
                    if ("".equals(response) || "[]".equals(response)) {
                        spaceMemberList = new ArrayList<Users>();
                        ((SpaceInfoActivity) mContext).memberCount = spaceMemberList.size() + 1;
                        ((SpaceInfoActivity) mContext).getSupportActionBar().setTitle(getResources().getString(R.string.group_info) + " (" + (spaceMemberList.size() + 1) + ")");
                        setAdapter(false);
                    }

                    // This test is the exact opposite of the one above, so only one of the two
                    // branches runs.
                    if (!"".equals(response) && !"[]".equals(response)) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<Users>>() {
                            }.getType();
                            // The text goes through AppUtil.getHtml before Gson parses it.
                            response = AppUtil.getHtml(response);
                            List<Users> usersList = gson.fromJson(response, listType);

                            // A null or empty parse leaves spaceMemberList with its previous
                            // contents and does not change the title.
                            if (usersList != null && usersList.size() > 0) {
                                spaceMemberList = new ArrayList<Users>();
                                for (Users users : usersList) {
                                    spaceMemberList.add(users);
                                    // Starts one image download per member as it is added; each
                                    // callback changes that same Users object.
                                    downloadUserIcon(spaceMemberList.get(spaceMemberList.size() - 1));
                                }
                                ((SpaceInfoActivity) mContext).memberCount = spaceMemberList.size() + 1;
                                ((SpaceInfoActivity) mContext).getSupportActionBar().setTitle(getResources().getString(R.string.group_info) + " (" + (spaceMemberList.size() + 1) + ")");
                                // Resets the checkbox label, replacing any "N selected" text.
                                chSelectAllConnection.setText(mContext.getResources().getString(R.string.members));
                            }
                            AppLogger.d(TAG, "===List size : " + spaceMemberList.size());
                            setAdapter(false);
                        } catch (JsonParseException jpe) {
                            jpe.printStackTrace();
                            AppLogger.e(TAG, "Problem in parsing Space Member List data ");
                            progressDialog.dismiss();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppLogger.e(TAG, "Exception in download Space Member List");
                            progressDialog.dismiss();
                        }
                    }
                    // A final dismiss covers every path that did not return early.
                    progressDialog.dismiss();
                }
            });
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadUserIcon(final Users connectionObject) {

        // Members without an image path keep no picture, and no request is sent for them.
        if (connectionObject.getImagePath() == null) {
            return;
        } else {
            // The path goes through getHtml and is added to the query string as it is.
            String path = AppUtil.getHtml(connectionObject.getImagePath());
            String url = "rest/FileResource/getFile?path=" + path;
            RequestHandler.getInstance(mContext).downloadFileToSDCardAsync(url, new Callback() {
                @Override
                public void onResult(Object result, int responseCode) {
                    // Unlike the other callbacks, a null result becomes "" here, so it ends in the
                    // early return for empty responses.
                    String response = "";
                    if (result != null) {
                        response = AppUtil.getHtml(result.toString());
                    }
                    AppLogger.d(TAG, "== user image Response : " + response);
                    if (AppUtil.checkErrorResponse(response)) {
                        return;
                    }
                    // Any of these three answers means there is no file, and the member keeps the
                    // image path the server sent.
                    if ("Server has no data to send".equalsIgnoreCase(response) || "NA".equals(response) || "".equals(response)) {
                        return;
                    }
                    try {
                        // The member's imagePath is replaced by the text of the download response.
                        connectionObject.setImagePath(AppUtil.getHtml(response));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AppLogger.e(TAG, "Exception in download Spaces image");
                    }
                    // Each finished image refreshes the whole list; if no adapter exists yet, one
                    // is built with nothing checked.
                    if (connectionListAdapter != null) {
                        connectionListAdapter.notifyDataSetChanged();
                    } else {
                        setAdapter(false);
                    }
                }
            });
        }
    }

    private void initView() {
        fabAddConnection = (FloatingActionButton) rootView.findViewById(R.id.fabAddConnection);
        rvConnectionList = (RecyclerView) rootView.findViewById(R.id.rvConnectionList);
        rvConnectionList.setLayoutManager(new LinearLayoutManager(mContext));
        chSelectAllConnection = rootView.findViewById(R.id.chSelectAllConnection);
        btnRemoveMamber = rootView.findViewById(R.id.btnRemoveMamber);

        chSelectAllConnection.setOnCheckedChangeListener(this);
        fabAddConnection.setOnClickListener(this);
        btnRemoveMamber.setOnClickListener(this);

        // Only the space's creator, or a session with no inventory user, keeps the add, select-all
        // and remove controls.
        if (inventory != null && !inventory.getUserid().equals(selectedSpace.getCreator().getUserid())) {
            fabAddConnection.setVisibility(View.GONE);
            chSelectAllConnection.setVisibility(View.GONE);
            btnRemoveMamber.setVisibility(View.GONE);
        }
    }

    /**
     * Calling api for remove member from particular space
     */
    private void removeMember() {
        // The button stays disabled until the response arrives, which blocks a second remove
        // request.
        btnRemoveMamber.setEnabled(false);
        btnRemoveMamber.setClickable(false);

        List<Users> userList = new ArrayList<Users>();
        // Only user ids are sent: each selected member is copied into a new Users object that
        // holds just its id.
        for (Users user : connectionListAdapter.selectedUser) {
            Users users = new Users();
            users.setUserid(user.getUserid());
            userList.add(users);
        }

        TRBSpaces space = new TRBSpaces();
        // The space id is read from DataHandler at call time, not from selectedSpace.
        space.setId(DataHandler.getInstance().getSelectedSpace().getId());

        MemberUpdateWrapper updateWrapper = new MemberUpdateWrapper();
        updateWrapper.setSpace(space);
        updateWrapper.setUserList(userList);

        final String url = "rest/TRBSpacesMember/removeMembersFromSpaceForTab";
        AppLogger.d(TAG, "== remove Mamber URL : " + "rest/TRBSpacesMember/removeMembersFromSpaceForTab");
        AppLogger.d(TAG, "== remove Mamber URL : " + new Gson().toJson(updateWrapper));


        final ProgressDialog progressDialog = AppUtil.createProgressDialog(mContext);
        progressDialog.show();

        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, updateWrapper, new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                String response = "null";
                if (result != null) {
                    response = result.toString();
                }
                btnRemoveMamber.setEnabled(true);
                btnRemoveMamber.setClickable(true);
                AppLogger.d(TAG, "== remove Mamber Response : " + response);
                // On an error the user sees a message, the dialog closes and the button works
                // again, but the list is not reloaded.
                if (AppUtil.checkErrorResponse(response)) {
                    Toast.makeText(mContext, getResources().getString(R.string.members_not_remove), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                try {

                    // Any response that contains "success" counts as success; any other text
                    // closes the dialog and does nothing else.
                    if (response.contains("success")) {
                        chSelectAllConnection.setText(getResources().getString(R.string.members));
                        // If the box was checked, this fires onCheckedChanged. With canAdapterCall
                        // true, that rebuilds the list unchecked before the reload finishes.
                        chSelectAllConnection.setChecked(false);
                        btnRemoveMamber.setVisibility(View.INVISIBLE);
                        downloadSpaceMemberList();
                    }
                } catch (JsonParseException jpe) {
                    jpe.printStackTrace();
                    AppLogger.e(TAG, "Problem in parsing remove Mamber ");
                    Toast.makeText(mContext, getResources().getString(R.string.members_not_remove), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppLogger.e(TAG, "Exception in remove Mamber  ");
                    Toast.makeText(mContext, getResources().getString(R.string.members_not_remove), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads the members; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            downloadSpaceMemberList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the box selects every member by rebuilding the adapter with every check
            // flag set to true.
            setAdapter(true);
        } else {
            if (canAdapterCall) {
                setAdapter(false);
                chSelectAllConnection.setText(getResources().getString(R.string.members));
                btnRemoveMamber.setVisibility(View.INVISIBLE);
            }
        }
        canAdapterCall = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabAddConnection:
                // Request code 111; onActivityResult does not check it.
                startActivityForResult(new Intent(mContext, ConnectionsListActivity.class), 111);
                break;

            case R.id.btnRemoveMamber:
                if (AppUtil.isNetworkAvailable(mContext)) {
                    // Removal goes ahead only when at least one member is selected; otherwise the
                    // tap does nothing.
                    if (connectionListAdapter.selectedUser != null && connectionListAdapter.selectedUser.size() > 0)
                        removeMember();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Read once, so this fragment keeps showing this space even if DataHandler's selection
        // changes later.
        selectedSpace = DataHandler.getInstance().getSelectedSpace();
        inventory = DataHandler.getInstance().getInventory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connectionlist, container, false);
        initView();
        // Members come only from the network; there is no local cache, so an offline start shows
        // an empty list.
        downloadSpaceMemberList();
        return rootView;
    }

    /**
     * Sets every member's check flag to isCheck, then replaces the adapter. Select-all is visible
     * only for the creator, or with no inventory user, and only when the list has members.
     */
    public void setAdapter(boolean isCheck) {
        for (Users connectionObject : spaceMemberList) {
            connectionObject.setIsCheck(isCheck);
        }
        connectionListAdapter = new ConnectionListAdapter(mContext, spaceMemberList, isCheck, "connection_fragment");
        rvConnectionList.setHasFixedSize(true);
        rvConnectionList.setAdapter(connectionListAdapter);
        if ((inventory == null || inventory.getUserid().equals(selectedSpace.getCreator().getUserid()))
                && spaceMemberList != null && spaceMemberList.size() > 0) {
            chSelectAllConnection.setVisibility(View.VISIBLE);
        } else {
            chSelectAllConnection.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For example, 3 gives the label "3 selected" and shows the remove button. 0 resets the label
     * to the members text, unchecks the box and hides the button.
     */
    public void setTextSelectedConnection(int item) {
        chSelectAllConnection.setText(item + " " + getResources().getString(R.string.selected));
        if (item > 0) {
            btnRemoveMamber.setVisibility(View.VISIBLE);
        } else {
            chSelectAllConnection.setText(getResources().getString(R.string.members));
            // If the box was checked, unchecking it here triggers onCheckedChanged, which rebuilds
            // the list unchecked unless canAdapterCall was set to false.
            chSelectAllConnection.setChecked(false);
            btnRemoveMamber.setVisibility(View.INVISIBLE);
        }
    }
}
