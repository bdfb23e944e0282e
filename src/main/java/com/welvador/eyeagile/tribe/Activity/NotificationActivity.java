/*
 * Shows the signed-in user's notifications, first from the local store and then, when online, from
 * the server. onCreate reads the user from DataHandler, shows what NotificationDbHelper holds for
 * that user and customer, and starts downloadNotifications. A successful download replaces both
 * the stored rows and the list on screen. An error or a parse failure leaves the stored list
 * showing. showNotifications is the one place that swaps the adapter and the no-data view.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Adapter.NotificationListAdapter;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TRBPostNotifications;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.db.NotificationDbHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's tribe notifications, newest first. The last downloaded list is kept in
 * notification_table and shown while offline.
 */
public class NotificationActivity extends AppCompatActivity {

    private static final String TAG = NotificationActivity.class.getSimpleName();

    private RecyclerView rvNotification;
    private LinearLayout noDataAvail;
    private Users inventory;

    private void showNotifications(List<TRBPostNotifications> notifications) {
        // An empty list shows the no-data view instead of rows.
        noDataAvail.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        rvNotification.setAdapter(new NotificationListAdapter(this, notifications));
    }

    private void showStoredNotifications() {
        // Read by user id and customer id, the same pair the download uses when it replaces the
        // store.
        showNotifications(NotificationDbHelper.getInstance(this).getNotificationList(inventory.getUserid(), inventory.getCustomer().getId()));
    }

    private void downloadNotifications() {
        // Filters on the receiving user's id, orders by createdTime descending, and passes
        // llimit=0 and ulimit=100.
        String url = UrlConfig.NOTIFICATION_URL + "?_s=notificationReciver.userid==" + inventory.getUserid()
                + "&orderBy=createdTime&orderType=desc&ulimit=100&llimit=0";
        RequestHandler.getInstance(this).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                String response = result != null ? result.toString() : null;
                // Errors show a toast with the response, or a timeout text when nothing came back;
                // the stored list stays on screen.
                if (AppUtil.checkErrorResponse(response)) {
                    Toast.makeText(NotificationActivity.this, response != null ? response : "Request Timed out, Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<TRBPostNotifications> notifications = null;
                try {
                    notifications = new Gson().fromJson(response, new TypeToken<ArrayList<TRBPostNotifications>>() {
                    }.getType());
                } catch (Exception e) {
                    AppLogger.e(TAG, "Error in parsing data!!!");
                    // Returning here leaves the stored rows and the shown list untouched.
                    return;
                }
                if (notifications == null) {
                    // An empty body becomes an empty list, which still goes on to replace the
                    // store and show the no-data view.
                    notifications = new ArrayList<>();
                }
                NotificationDbHelper dbHelper = NotificationDbHelper.getInstance(NotificationActivity.this);
                // Runs before the inserts, so the store ends up holding just this download for the
                // user and customer.
                dbHelper.deletePreviousNotification(inventory.getUserid(), Long.MAX_VALUE, inventory.getCustomer().getId());
                for (TRBPostNotifications notification : notifications) {
                    dbHelper.insertNotification(inventory.getUserid(), notification);
                }
                // The freshly parsed list is shown directly rather than read back from the store.
                showNotifications(notifications);
            }
        });
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.notifications));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        inventory = DataHandler.getInstance().getInventory();
        setUpActionBar();
        rvNotification = (RecyclerView) findViewById(R.id.rvNotification);
        rvNotification.setLayoutManager(new LinearLayoutManager(this));
        noDataAvail = (LinearLayout) findViewById(R.id.no_data_avail);
        // Stored rows appear at once, even offline; a successful download replaces them.
        showStoredNotifications();
        if (AppUtil.checkNetworkAvailability(this)) {
            downloadNotifications();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        // Every other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
