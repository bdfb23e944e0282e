/*
 * Shows a checkable list of either the user's spaces or connections, lets the user narrow it by
 * search text, and hands the checked entries back to the caller as a JSON string. onCreate reads
 * the list type and space type from the intent, wires the views in initView, fills the lists
 * through createItemList, and builds the adapter with nothing checked. Search text passes through
 * setFilter, which narrows itemList out of totalItemList. The Next menu item collects the checked
 * entries of itemList and finishes with RESULT_OK; back or home finishes with RESULT_CANCELED.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.PostShareListAdapter;
import com.welvador.eyeagile.tribe.Model.AdapterWrapper;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.db.SpaceDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PostShareListActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SearchView.OnQueryTextListener {
    private static String TAG = PostShareListActivity.class.getSimpleName();
    public static String INTENT_DATA = "data";
    public static String LIST_TYPE = "list_type";
    /**
     * Static reference set each time the menu is created and cleared in onDestroy.
     */
    static MenuItem nextMenuItem;
    /**
     * Static visibility flag for the Next item; reset to false in onCreate, changed only through
     * setNextVisible, and applied whenever the menu is created.
     */
    private static boolean isMenuVisible;
    PostShareListAdapter postShareListAdapter;
    private RecyclerView rvList;
    public AppCompatCheckBox chSelectAll;
    private SearchView etSearch;
    private String listType, spaceType;
    private List<Users> commonConnections;
    /**
     * totalItemList keeps every loaded entry, while itemList holds what is currently shown; Next
     * reads only itemList.
     */
    private List<AdapterWrapper> totalItemList;
    /**
     * Text restored on the select-all box when it is unchecked; set in onCreate from the list
     * type.
     */
    private String checkBoxLabel = "";
    private List<AdapterWrapper> itemList = new ArrayList<>();
    private Context mContext = this;
    /**
     * When false, unchecking select-all skips rebuilding the adapter and restoring the label;
     * onCheckedChanged sets it back to true after every change.
     */
    public boolean canAdapterCall = true;
    /**
     * Stays 0 when DataHandler has no inventory.
     */
    private long inventoryId;

    /**
     * Builds display names that tolerate null parts: "Ann" and "Lee" give "Ann Lee", a null first
     * name with "Lee" gives " Lee", and two nulls give an empty name.
     */
    private List<AdapterWrapper> createAdapterWrapperFromConnectionList(List<Users> connectionList) {
        List<AdapterWrapper> adapterWrapperList = new ArrayList<>();
        for (Users connection : connectionList) {
            String firstName = (connection.getFirstname() == null) ? "" : connection.getFirstname();
            String lastName = (connection.getLastname() == null) ? "" : " " + connection.getLastname();
            AdapterWrapper wrapper = new AdapterWrapper(connection.getUserid(), (firstName + "" + lastName));
            wrapper.setType("Connections");
            wrapper.setFilePath(connection.getImagePath());
            adapterWrapperList.add(wrapper);
        }

        return adapterWrapperList;
    }

    private List<AdapterWrapper> createAdapterWrapperFromSpaceList(List<TRBSpaces> spaceList) {
        List<AdapterWrapper> adapterWrapperList = new ArrayList<>();
        for (TRBSpaces space : spaceList) {
            AdapterWrapper wrapper = new AdapterWrapper(space.getId(), space.getSpaceName());
            wrapper.setFilePath(space.getFilePath());
            // The type is the literal text "spaceType", not the value of the spaceType field.
            wrapper.setType("spaceType");
            adapterWrapperList.add(wrapper);
        }

        return adapterWrapperList;
    }

    /**
     * A null or unknown list type leaves both lists empty. For a closed space the lists stay empty
     * here and are filled later by DownloadCommonMembers.onPostExecute.
     */
    private void createItemList() {
        totalItemList = new ArrayList<>();
        if (listType != null) {
            if (listType.equalsIgnoreCase("SPACE")) {
                SpaceDbHelper spaceDbHelper = SpaceDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
                List<TRBSpaces> spaceList = spaceDbHelper.getMySpaceList(inventoryId);
                itemList = createAdapterWrapperFromSpaceList(spaceList);
                totalItemList.clear();
                totalItemList.addAll(itemList);
            } else if (listType.equalsIgnoreCase("CONNECTION")) {
                // Unlike listType, spaceType is compared case-sensitively.
                if (spaceType != null && spaceType.equals("CLOSED")) {
                    //if Space is Closed Type then fetch common Connection from Server
                    new DownloadCommonMembers().execute();
                } else {
                    //if public Space Type then Fetch Local connection List
                    ConnectionDbHelper connectionDbHelper = ConnectionDbHelper.getInstance(mContext, DataHandler.getInstance().getInventory());
                    List<Users> connectionList = connectionDbHelper.getMyConnectionList(inventoryId);
                    itemList = createAdapterWrapperFromConnectionList(connectionList);
                    totalItemList.clear();
                    totalItemList.addAll(itemList);
                }
            }
        }
    }

    private void initView() {
        rvList = (RecyclerView) findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        chSelectAll = (AppCompatCheckBox) findViewById(R.id.chSelectAll);
        etSearch = (SearchView) findViewById(R.id.etSearch);
        // Recolors the SearchView's inner text field so its text and hint match the toolbar.
        final EditText searchEditText = (EditText) etSearch.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));
        searchEditText.setHintTextColor(getResources().getColor(R.color.light_gray));
        // Sets TextView's private cursor-drawable field by reflection; if that fails, the error is
        // only printed and the default cursor stays.
        try {
            Field mCursorDrawableRes =
                    TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageView closeButton = (ImageView) etSearch.findViewById(R.id.search_close_btn);
        // Clearing the text makes the SearchView report an empty query, which brings back the full
        // list through setFilter. Every entry in the full list is then unchecked and select-all is
        // shown again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                etSearch.setQuery("", false);
                etSearch.onActionViewCollapsed();
                chSelectAll.setVisibility(View.VISIBLE);

                for (AdapterWrapper item : totalItemList) {
                    item.setChecked(false);
                }
            }
        });

        // Select-all is hidden while the search field is open.
        etSearch.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chSelectAll.setVisibility(View.GONE);
            }
        });

        chSelectAll.setOnCheckedChangeListener(this);
        etSearch.setOnQueryTextListener(this);
    }

    private void onBackClick() {
        // Tells the caller nothing was chosen.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Marks every shown entry with the given state and replaces the adapter, so any selection
     * count kept by the previous adapter is discarded.
     */
    private void setAdapter(boolean isChecked) {
        for (AdapterWrapper item : itemList) {
            item.setChecked(isChecked);
        }
        postShareListAdapter = new PostShareListAdapter(this, itemList, isChecked,"");
        rvList.setAdapter(postShareListAdapter);
    }

    /**
     * An empty query makes itemList the same list object as totalItemList and keeps the checks.
     * Any other query resets the count label and the adapter's checkCount to 0, unchecks every
     * entry, and keeps case-insensitive substring matches. For example, "an" keeps "Ann Lee" and
     * "Dana".
     */
    private void setFilter(String query) {
        List<AdapterWrapper> filterList = new ArrayList<>();
        if (query.isEmpty()) {
            filterList = totalItemList;
        } else {
            setTextSelectedConnection(0);
            postShareListAdapter.checkCount = 0;
            for (AdapterWrapper adapterWrapper : totalItemList) {
                adapterWrapper.setChecked(false);
                if (adapterWrapper.getName().toLowerCase().contains(query.toLowerCase())) {
                    filterList.add(adapterWrapper);
                }
            }
        }

        // Next later reads this narrowed list, so entries hidden by the filter are never returned.
        itemList = filterList;
        if (postShareListAdapter != null) {
            postShareListAdapter.refreshAdapter(filterList);
        }
    }

    private void setUpActionBar() {
        Toolbar toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title depends on the list type; any other value keeps the default title.
        if (listType.equalsIgnoreCase("SPACE")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.my_space));
        } else if (listType.equalsIgnoreCase("CONNECTION")) {
            getSupportActionBar().setTitle(getResources().getString(R.string.my_connection));
        }
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            setNextVisible(true);
            setAdapter(true);
        } else {
            // Unchecking hides Next. The entries are cleared and the label restored only when
            // canAdapterCall allows it.
            if (canAdapterCall) {
                setAdapter(false);
                chSelectAll.setText(checkBoxLabel);
            }
            setNextVisible(false);
        }

        canAdapterCall = true;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_share_list);
        isMenuVisible = false;

        Intent intent = getIntent();
        listType = intent.getStringExtra(LIST_TYPE);
        spaceType = intent.getStringExtra("spaceType");
        // The user id is narrowed to an int before being widened into the long field.
        if (DataHandler.getInstance().getInventory() != null) {
            inventoryId = DataHandler.getInstance().getInventory().getUserid().intValue();
        }

        // initView must run first because createItemList and setAdapter use rvList and
        // chSelectAll. setAdapter(false) then shows the loaded entries with nothing checked.
        initView();
        createItemList();
        setUpActionBar();
        setAdapter(false);

        if (listType != null) {
            if (listType.equalsIgnoreCase("SPACE")) {
                checkBoxLabel = getResources().getString(R.string.spaces);
            } else if (listType.equalsIgnoreCase("CONNECTION")) {
                checkBoxLabel = getResources().getString(R.string.members);
            }
        }

        // Sets the plain label until a selection count replaces it.
        chSelectAll.setText(checkBoxLabel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_next, menu);
        nextMenuItem = menu.findItem(R.id.next);
        // Applies the flag last stored by setNextVisible, because the menu is rebuilt after each
        // change.
        nextMenuItem.setVisible(isMenuVisible);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so it does not keep pointing at this activity's menu after
        // the activity is destroyed.
        nextMenuItem = null;
        if (totalItemList != null)
            totalItemList.clear();
        if (itemList != null)
            itemList.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackClick();
                break;
            case R.id.next:
                AppLogger.d(TAG, "NEXT itemList : " + new Gson().toJson(itemList));

                List<AdapterWrapper> selectedItemList = new ArrayList<>();
                // Only checked entries of the current view are sent back.
                for (AdapterWrapper item1 : itemList) {
                    if (item1.isChecked()) {
                        selectedItemList.add(item1);
                    }
                }

                Intent intent = new Intent();
                // The selection is sent back as a JSON array string, with the list type alongside
                // so the caller can tell spaces from connections.
                intent.putExtra(INTENT_DATA, "" + new Gson().toJson(selectedItemList));
                intent.putExtra(LIST_TYPE, listType);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

        // Both handled cases still fall through to the superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Filters on every change of the text, not only on submit.
        setFilter(query);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView.
        return false;
    }

    public void setNextVisible(boolean visible) {
        isMenuVisible = visible;
        // Invalidating the menu makes onCreateOptionsMenu run again with the new flag.
        PostShareListActivity.this.invalidateOptionsMenu();
    }

    /**
     * With a count of 3 the box reads "3" plus the selected string. A count below the number of
     * shown entries clears the box's selected view state; it does not uncheck it.
     */
    public void setTextSelectedConnection(int selectCount) {
        chSelectAll.setText(selectCount + " " + getResources().getString(R.string.selected));

        if (selectCount < itemList.size())
            chSelectAll.setSelected(false);
    }

    /**
     * Fetches the members of the selected space from the server and downloads their images, off
     * the main thread.
     */
    private class DownloadCommonMembers extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The request URL carries the selected space's id and llimit=0.
            String URL = "rest/TRBSpacesMember/getUsersBySpaceID?spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&llimit=0";
            String response = RequestHandler.getInstance(mContext).sendGetRequest(URL);
            // The request helper reports failures as these message strings, and any of them is
            // passed unchanged to onPostExecute.
            if (!"There is some problem in fetching data".equalsIgnoreCase(response)
                    && !"Server is Down, Please try later".equalsIgnoreCase(response)
                    && !"Request Timed out, Please try again".equalsIgnoreCase(response)
                    && !"Session Expired, Please login again!".equalsIgnoreCase(response)) {
                Type type = new TypeToken<List<Users>>() {
                }.getType();
                List<Users> connectionListResponce = null;
                try {
                    // A parse failure leaves the list null, which is reported as a fetch problem.
                    connectionListResponce = new Gson().fromJson(response, type);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.d(TAG, "Error in parsing data!!!");
                }
                if (connectionListResponce != null) {
                    AppLogger.d(TAG, "connectionList------" + connectionListResponce.toString());
                    AppLogger.d(TAG, "connectionList SIZE------" + connectionListResponce.size());
                    for (Users connection : connectionListResponce) {
                        if (connection != null && connection.getImagePath() != null) {
                            // Each user with an image path gets the file downloaded. Error texts,
                            // "Server has no data to send", "NA" or an empty result all become
                            // "NA", and then the server path is kept; any other result is run
                            // through AppUtil.getHtml and stored as the image path.
                            String filePath = RequestHandler.getInstance(mContext).downloadFileToSDCard("rest/FileResource/getFile?path=" + connection.getImagePath(), connection.getImagePath());
                            if (filePath.equalsIgnoreCase("There is some problem in fetching data")
                                    || filePath.equalsIgnoreCase("Server is Down, Please try later")
                                    || filePath.equalsIgnoreCase("Request Timed out, Please try again")) {
                                filePath = "NA";
                            } else if ("Server has no data to send".equalsIgnoreCase(filePath) || "NA".equals(filePath) || "".equals(filePath)) {
                                filePath = "NA";
                            }
                            if (!filePath.equals("NA"))
                                connection.setImagePath(AppUtil.getHtml(filePath));
                        }
                    }
                    // Stored in a field so onPostExecute, on the main thread, can build the list
                    // from it.
                    commonConnections = connectionListResponce;
                } else {
                    return "There is some problem in fetching data";
                }
                return "success";
            } else {
                return response;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Only "success" fills the lists and rebuilds the adapter; any other result leaves the
            // list empty with nothing shown to the user.
            if ("success".equals(result)) {
                itemList = createAdapterWrapperFromConnectionList(commonConnections);
                totalItemList.clear();
                totalItemList.addAll(itemList);
                setAdapter(false);
            }
            super.onPostExecute(result);
        }
    }
}
