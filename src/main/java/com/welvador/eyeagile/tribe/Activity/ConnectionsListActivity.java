/*
 * Shows the user's connections that are not yet in the space chosen in DataHandler, and posts the
 * checked ones to the server as new members. onCreate builds the views with an empty list, then
 * downloadConnections fills connectionList. The select-all checkbox and the row adapter share that
 * list and its isCheck flags, plus canAdapterCall, which limits how an uncheck is handled. The
 * Next item is visible only while the count passed to setTextSelectedConnection is above zero.
 * addMembers wraps the checked users in a MemberUpdateWrapper, and a reply containing "success"
 * ends the screen with RESULT_OK.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.ConnectionListAdapter;
import com.welvador.eyeagile.tribe.Constants.MessageConstant;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.MemberUpdateWrapper;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists my connections that are not yet members of the space selected in DataHandler, and adds
 * the checked ones. Returns RESULT_OK once they are added.
 */
public class ConnectionsListActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ConnectionsListActivity.class.getSimpleName();

    private RecyclerView rvConnectionList;
    private LinearLayout noDataAvail;
    public AppCompatCheckBox chSelectAllConnection;
    /**
     * Read by onCheckedChanged, which always sets it back to true, so a false value affects only
     * the next checkbox callback.
     */
    public boolean canAdapterCall = true;
    private List<Users> connectionList = new ArrayList<>();
    /**
     * Null until onCreateOptionsMenu runs. addMembers is only reached through this item, while
     * setTextSelectedConnection checks for null.
     */
    private MenuItem nextMenuItem;

    private void downloadConnections() {
        if (!AppUtil.checkNetworkAvailability(this)) {
            return;
        }
        // The query carries the selected space's id and llimit=0. Without network nothing is sent,
        // and the empty list from onCreate stays.
        String url = UrlConfig.CONNECTION_NOT_ADDED_IN_SPACE_URL + "?spaceId=" + DataHandler.getInstance().getSelectedSpace().getId() + "&llimit=0";
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(this);
        progressDialog.show();
        RequestHandler.getInstance(this).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                progressDialog.dismiss();
                String response = result != null ? result.toString() : null;
                // On an error response the toast shows the response text, or the timeout message
                // when nothing came back, and the current list is kept.
                if (AppUtil.checkErrorResponse(response)) {
                    Toast.makeText(ConnectionsListActivity.this, response != null ? response : MessageConstant.REQUEST_TIMEOUT, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Users> users = null;
                try {
                    users = new Gson().fromJson(response, new TypeToken<List<Users>>() {
                    }.getType());
                } catch (Exception e) {
                    AppLogger.e(TAG, "Error in parsing data!!!");
                }
                // A parse failure or an empty body leaves users null, which becomes an empty list,
                // so the no-data view shows and select-all is hidden.
                connectionList = users != null ? users : new ArrayList<Users>();
                noDataAvail.setVisibility(connectionList.isEmpty() ? View.VISIBLE : View.GONE);
                // Rebuilding with false clears every isCheck flag, so the downloaded list starts
                // with nothing selected.
                setAdapter(false);
            }
        });
    }

    private void addMembers() {
        List<Users> selected = new ArrayList<>();
        for (Users user : connectionList) {
            // Only a true flag counts; any other value is skipped. Example: with five connections
            // and rows two and four checked, selected holds those two users.
            if (Boolean.TRUE.equals(user.isCheck())) {
                selected.add(user);
            }
        }
        // With nothing checked or no network the tap does nothing and no request is sent.
        if (selected.isEmpty() || !AppUtil.checkNetworkAvailability(this)) {
            return;
        }
        // Only the space id is set on the space object that goes out with the user list.
        TRBSpaces space = new TRBSpaces();
        space.setId(DataHandler.getInstance().getSelectedSpace().getId());
        MemberUpdateWrapper wrapper = new MemberUpdateWrapper();
        wrapper.setSpace(space);
        wrapper.setUserList(selected);
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(this);
        progressDialog.show();
        // Disabled while the request runs so a second tap cannot post the same members again; the
        // callback re-enables it whatever the outcome.
        nextMenuItem.setEnabled(false);
        RequestHandler.getInstance(this).sendPostRequestWithBodyAsync(UrlConfig.ADD_MEMBERS_INTO_SPACE_URL, wrapper, new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                progressDialog.dismiss();
                nextMenuItem.setEnabled(true);
                String response = result != null ? result.toString() : null;
                AppLogger.d(TAG, "== add Member Response : " + response);
                // Success needs both a non-error response and the word "success" in its text;
                // anything else keeps the screen open with a toast.
                if (!AppUtil.checkErrorResponse(response) && response.contains("success")) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ConnectionsListActivity.this, MessageConstant.UPLOAD_EXCEPTION, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setAdapter(boolean isCheck) {
        // Every user's flag is overwritten, so toggling select-all discards checks made on single
        // rows.
        for (Users user : connectionList) {
            user.setIsCheck(isCheck);
        }
        rvConnectionList.setAdapter(new ConnectionListAdapter(this, connectionList, isCheck, "connection_activity"));
        // INVISIBLE rather than GONE keeps the checkbox's space in the layout when the list is
        // empty.
        chSelectAllConnection.setVisibility(connectionList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.my_connection));
    }

    public void setTextSelectedConnection(int selectCount) {
        // Example: with 3 rows checked the label reads 3 followed by the selected string; at 0 it
        // falls back to the members string and Next is hidden.
        chSelectAllConnection.setText(selectCount > 0 ? selectCount + " " + getResources().getString(R.string.selected)
                : getResources().getString(R.string.members));
        if (nextMenuItem != null) {
            nextMenuItem.setVisible(selectCount > 0);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // An uncheck caused by a row (canAdapterCall false) keeps the other rows checked.
        if (isChecked || canAdapterCall) {
            // Example: checking select-all with 4 connections marks all four and shows a count of
            // 4; unchecking the box itself clears every row and shows the members label.
            setAdapter(isChecked);
            setTextSelectedConnection(isChecked ? connectionList.size() : 0);
        }
        // Reset so that only the callback right after a row set it false is skipped.
        canAdapterCall = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections_list);
        setUpActionBar();
        rvConnectionList = (RecyclerView) findViewById(R.id.rvConnectionList);
        rvConnectionList.setLayoutManager(new LinearLayoutManager(this));
        noDataAvail = (LinearLayout) findViewById(R.id.no_data_avail);
        chSelectAllConnection = (AppCompatCheckBox) findViewById(R.id.chSelectAllConnection);
        chSelectAllConnection.setText(getResources().getString(R.string.members));
        chSelectAllConnection.setOnCheckedChangeListener(this);
        // The empty adapter is set before the download, so the list is attached and select-all
        // starts hidden.
        setAdapter(false);
        downloadConnections();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        nextMenuItem = menu.findItem(R.id.next);
        nextMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving with Up returns RESULT_CANCELED, so the caller can tell that no members
                // were added.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.next:
                addMembers();
                break;
        }
        return true;
    }
}
