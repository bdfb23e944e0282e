/*
 * Runs the main screen: a toolbar, a four-page ViewPager tied to a TabLayout (home, people,
 * forums, spaces), a notification badge and a search box. onCreate reads the unread notification
 * count and builds the pager. If there is an inventory and a network, it also starts a
 * TaskDownloader whose result comes back through mHandler and makes each fragment reload its data.
 * Local "notification" broadcasts are handled only between onResume and onPause, and each category
 * updates one fragment or database table. Search text goes to the fragment that matches
 * selectedTab, which setTitleOnTabSelected keeps in step with the pager.
 */
package com.welvador.eyeagile.tribe.Activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.tribe.Fragments.ForumsFragment;
import com.welvador.eyeagile.tribe.Fragments.HomeFragment;
import com.welvador.eyeagile.tribe.Fragments.PeopleFragment;
import com.welvador.eyeagile.tribe.Fragments.SpaceFragment;
import com.welvador.eyeagile.tribe.Fragments.TribeListFragment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.CustomViewPagerAdapter;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.LogOutUtil;
import com.welvador.eyeagile.tribe.Utils.PreferenceHelper;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.db.InventoryDB;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;
import com.welvador.eyeagile.tribe.net.TaskDownloader;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;

import java.lang.reflect.Field;

public class TabActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {


    private static String TAG = TabActivity.class.getSimpleName();
    private DrawerLayout mDrawer;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private TextView textViewNotiCount;
    /**
     * Cached unread count that onCreateOptionsMenu reads to show or hide the badge, so it must be
     * updated before invalidateOptionsMenu is called.
     */
    private int notificationCount = 0;
    /**
     * Guards onQueryTextSubmit so only one delayed search is pending at a time. It is cleared when
     * a search is scheduled and set back when the delayed runnable runs.
     */
    private boolean canRun = true;
    /**
     * Holds the localized title string of the current tab. selectTabForSearch compares against it
     * with equals, so it must be non-null before a search message arrives.
     */
    private String selectedTab;
    BroadcastReceiver mBroadCastReceiver;
    PreferenceHelper preferenceHelper;
    /**
     * The mHandler switch uses this as a case label beside the TaskDownloader codes, so its value
     * must stay distinct from theirs.
     */
    public final int SEARCH_TEXT = 1001;
    private NavigationView navigationView;

    /***
     * Asks the user to confirm exiting the app.
     */
    private void alertDialogToExit() {
        // Yes closes the activity, while No only dismisses the dialog and leaves the screen as it
        // was.
        final AlertDialog.Builder builder = new AlertDialog.Builder(TabActivity.this);
        builder
                .setTitle(getResources().getString(R.string.exit))
                .setMessage(getResources().getString(R.string.exit_message))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * initialize view of this activity.
     */
    private void initView() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, because the TabLayout builds its tabs
        // from the adapter's pages.
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Set the icon of each tab
        setupTabIcons();

        // The selected tab's icon is tinted white and the one it replaces gets tab_unselect_color.
        // Drawable.setTint exists from Lollipop on, so older releases use a colour filter on a
        // mutated copy instead, which keeps the shared drawable resource unchanged.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tab.getIcon().setTint(getResources().getColor(R.color.white));
                } else {
                    tab.getIcon().mutate().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    tab.getIcon().setTint(getResources().getColor(R.color.tab_unselect_color));
                } else {
                    tab.getIcon().mutate().setColorFilter(getResources().getColor(R.color.tab_unselect_color), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /***
     * Reloads the data shown in all tabs after the download finished.
     */
    private void refreshAllData() {
        // Each fragment reloads from its local store. setPostAdapter gets an empty string, the
        // same value used to clear a search.
        HomeFragment.getInstance().setPostAdapter("");
        ForumsFragment.getInstance().refreshList();
        SpaceFragment.getInstance().refreshList();
        PeopleFragment.getInstance().getMyConnectionListFromDb();
    }

    /**
     * initialize mHandler to handle callbacks.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEARCH_TEXT:
                    // obj carries the query string that onQueryTextSubmit's delayed runnable
                    // placed there.
                    String strSearch = (String) msg.obj;
                    selectTabForSearch(strSearch);
                    break;
                case TaskDownloader.DOWNLOAD_DONE:
                    // The home refresh indicator is stopped for both the success and the error
                    // outcome.
                    HomeFragment.getInstance().setRefreshing(false);
                    refreshAllData();
                    break;
                case TaskDownloader.DOWNLOAD_ERROR:
                    HomeFragment.getInstance().setRefreshing(false);
                    // A session-expired message, compared ignoring case, shows a toast and logs
                    // the user out. Any other error shows its text and still has every fragment
                    // redraw from stored data.
                    if ("Session Expired, Please login again!".equalsIgnoreCase(msg.obj.toString())) {
                        Toast.makeText(TabActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        LogOutUtil.getInstance().logOut(TabActivity.this);
                    } else {
                        if (msg != null && msg.obj != null) {
                            Toast.makeText(TabActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        HomeFragment.getInstance().setPostAdapter("");
                        PeopleFragment.getInstance().getMyConnectionListFromDb();
                        ForumsFragment.getInstance().refreshList();
                        SpaceFragment.getInstance().refreshList();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private void selectTabForSearch(String strSearch) {

        // If selectedTab matches none of the four titles, the query is dropped without any effect.
        if (selectedTab.equals(getResources().getString(R.string.home))) {
            HomeFragment.getInstance().setSearch(strSearch);
        } else if (selectedTab.equals(getResources().getString(R.string.people))) {
            PeopleFragment.getInstance().searchForPeople(strSearch);
        } else if (selectedTab.equals(getResources().getString(R.string.spaces))) {
            SpaceFragment.getInstance().searchForSpace(strSearch);
        } else if (selectedTab.equals(getResources().getString(R.string.forums))) {
            ForumsFragment.getInstance().setSearchOnChannel(strSearch);
        }
    }

    /**
     * @param title title shown in the action bar
     */
    private void setActivityTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * to change activity title when tab selected
     *
     * @param currentTabPosition current selected tab position
     */
    private void setTitleOnTabSelected(int currentTabPosition) {

        // Positions 0 to 3 follow the order of addFragment in setupViewPager. Any other position
        // leaves selectedTab and the title unchanged.
        if (currentTabPosition == 0) {
            selectedTab = getResources().getString(R.string.home);
            setActivityTitle(getResources().getString(R.string.home));
        } else if (currentTabPosition == 1) {
            selectedTab = getResources().getString(R.string.people);
            setActivityTitle(getResources().getString(R.string.people));
        } else if (currentTabPosition == 2) {
            selectedTab = getResources().getString(R.string.forums);
            setActivityTitle(getResources().getString(R.string.forums));
            // Each time the forums tab is selected and an inventory exists, an asynchronous
            // topic-deletion call is sent for the current user.
            if (DataHandler.getInstance().getInventory() != null) {
                WebServicesCalls webServicesCalls = new WebServicesCalls(TabActivity.this);
                webServicesCalls.topicDeleterAsync(DataHandler.getInstance().getInventory().getUserid());
            }
        } else if (currentTabPosition == 3) {
            selectedTab = getResources().getString(R.string.spaces);
            setActivityTitle(getResources().getString(R.string.spaces));
        }
    }

    /**
     * setup action bar
     */
    private void setUpActionBar() {
        Toolbar toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        // The toolbar must become the support action bar before setActivityTitle runs, because
        // getSupportActionBar returns null until then.
        setSupportActionBar(toolbarMain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActivityTitle(getResources().getString(R.string.home));
    }


    // to create tab view Icon
    @SuppressLint("NewApi")
    private void setupTabIcons() {
        // The indices match the four fragments added in setupViewPager. getTabAt returns null for
        // a missing index, which would throw here.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_home);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_nature_people);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_comment);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_multiple_people);


    }

    /**
     * to setup viewpager for tablayout
     */
    private void setupViewPager(ViewPager viewPager) {

        // With four pages, a limit of 4 keeps every page's fragment alive, so swiping away never
        // tears a tab down.
        viewPager.setOffscreenPageLimit(4);
        // The order of addFragment calls fixes the tab positions. The singleton instances added
        // here are the same ones that mHandler and the broadcast receiver call.
        CustomViewPagerAdapter adapter = new CustomViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(HomeFragment.getInstance(), "");
        adapter.addFragment(PeopleFragment.getInstance(), "");
        adapter.addFragment(ForumsFragment.getInstance(), "");
        adapter.addFragment(SpaceFragment.getInstance(), "");

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleOnTabSelected(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void showUpdateAvailable() {
        AppLogger.d(TAG, "showUpdateAvailable--");
        // Called for the UPDATE_POST_DATA broadcast category. The home fragment decides how the
        // update is shown.
        HomeFragment.getInstance().showUpdates();
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly, without the exit confirmation dialog.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);

        preferenceHelper = new PreferenceHelper(this);
        // The count is read before the menu is first built, so the badge shows the stored value
        // right away.
        if (DataHandler.getInstance().getInventory() != null && DataHandler.getInstance().getInventory().getUserid() != null) {
            notificationCount = InventoryDB.getInstance(TabActivity.this, DataHandler.getInstance().getInventory()).getNotificationCount(DataHandler.getInstance().getInventory().getUserid());
        }

        setUpActionBar();
        // onPageSelected does not fire for the initial page, so selectedTab is seeded here to make
        // searches work on the home tab from the start.
        selectedTab = getResources().getString(R.string.home);
        initView();
        // The download reports back through mHandler with DOWNLOAD_DONE or DOWNLOAD_ERROR. Without
        // an inventory or network, the tabs keep their current data.
        if (DataHandler.getInstance().getInventory() != null && AppUtil.isNetworkAvailable(this)) {
            TaskDownloader downloadTask = new TaskDownloader();
            downloadTask.start(this, mHandler, DataHandler.getInstance().getInventory().getUserid());
        }

        // Created here but registered only in onResume. A missing action, or an id that is not a
        // number, throws inside the try and is only printed, so that broadcast has no effect.
        mBroadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    AppLogger.d(TAG, "intent.getAction()--" + intent.getAction());
                    if (intent.getAction().equalsIgnoreCase("notification")) {
                        String category = intent.getStringExtra("category");
                        String id = intent.getStringExtra("id");

                        AppLogger.d(TAG, "CATEGORY ON TAB activity--" + category);
                        // Categories are matched ignoring case. Any unrecognized category falls to
                        // the last branch and only refreshes the badge count.
                        if ("UPDATE_POST_DATA".equalsIgnoreCase(category)) {
                            showUpdateAvailable();
                        } else if ("UPDATE_CONNECTION_DATA".equalsIgnoreCase(category)) {
                            PeopleFragment.getInstance().sendCallForGetConnections(getResources().getString(R.string.connections));
                        } else if ("UPDATE_CONNECTION_UNLINK_DATA".equalsIgnoreCase(category)) {
                            // For example an id of "42" becomes 42. A non-numeric or missing id
                            // throws before anything is deleted.
                            int userId = Integer.parseInt(id);

                            AppLogger.d(TAG, "UserId TO Delete--" + userId);
                            ConnectionDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).deleteConnection(DataHandler.getInstance().getInventory().getUserid(), userId);
                            PeopleFragment.getInstance().getConnectionListFromDb();
                        } else if ("SPACE_MEMBER_ADDED".equalsIgnoreCase(category)) {
                            SpaceFragment.getInstance().downloadSpacesList("MY SPACES", true);
                        } else if ("SPACE_MEMBER_REMOVED".equalsIgnoreCase(category)) {
                            SpaceFragment.getInstance().downloadSpacesList("MY SPACES", true);
                        } else if ("DELETED_SPACE".equalsIgnoreCase(category)) {
                            // The order is: delete the stored posts of the space, redraw the home
                            // list without them, then download the user's spaces again.
                            int spaceId = Integer.parseInt(id);
                            AppLogger.d(TAG, "SpaceId TO Delete--" + spaceId);
                            PostDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).deletePostOfSpace(DataHandler.getInstance().getInventory().getUserid(), spaceId);
                            HomeFragment.getInstance().setPostAdapter("");
                            SpaceFragment.getInstance().downloadSpacesList("MY SPACES", true);
                        } else if ("CREATE_TOPIC".equalsIgnoreCase(category)) {
                            TribeListFragment.getInstance().downloadTopic();
                        } else if ("DELETE_TOPIC".equalsIgnoreCase(category)) {
                            // The topic's posts are deleted before the home list is redrawn, and
                            // the topic rows are removed after that.
                            int topicId = Integer.parseInt(id);
                            PostDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).deletePostOfTopics(DataHandler.getInstance().getInventory().getUserid(), topicId);
                            HomeFragment.getInstance().setPostAdapter("");
                            TopicDbHelper.getInstance(context, DataHandler.getInstance().getInventory()).deleteTopics(DataHandler.getInstance().getInventory().getUserid(), topicId);
                        } else {
                            showCount();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tab, menu);
        MenuItem notification = menu.findItem(R.id.action_notification);
        // The notification item uses a custom action view: button1 takes taps and
        // badge_notification_1 shows the count.
        MenuItemCompat.setActionView(notification, R.layout.action_bar_notification_icon);
        View view = MenuItemCompat.getActionView(notification);
        Button reminderNotification = (Button) view.findViewById(R.id.button1);
        textViewNotiCount = (TextView) view.findViewById(R.id.badge_notification_1);
        // A count of zero hides the badge, while for example 3 shows the text "3".
        if (notificationCount == 0) {
            textViewNotiCount.setVisibility(View.GONE);
        } else {
            textViewNotiCount.setVisibility(View.VISIBLE);
            textViewNotiCount.setText("" + notificationCount);
        }
        reminderNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap stores 0 for the notification count, clears the local copy and rebuilds
                // the menu to hide the badge. It then opens NotificationActivity.
                InventoryDB.getInstance(TabActivity.this, DataHandler.getInstance().getInventory()).updateCount(DataHandler.getInstance().getInventory().getUserid(), 0, "notification");
                notificationCount = 0;
                invalidateOptionsMenu();
                Intent startNotificationActivity = new Intent(TabActivity.this, NotificationActivity.class);
                startActivity(startNotificationActivity);
            }
        });
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        TextView searchText = (TextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);

        try {
            // Reflection sets TextView's private mCursorDrawableRes field to point the search
            // cursor at R.drawable.cursor. If the field cannot be found or set, the error is only
            // printed and the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchText, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both callbacks return true, so the search view is allowed to expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true; // Return true to collapse action view
            }
        });

        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...
        switch (item.getItemId()) {
            // The up button behaves like back and closes the activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_notification:
                // break, not return, so the item still reaches the superclass after the activity
                // is started.
                startActivity(new Intent(TabActivity.this, NotificationActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no broadcasts are handled while the screen
        // is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadCastReceiver);
    }

    @Override
    public boolean onQueryTextChange(final String newText) {

        // Clearing the box resets the current tab's search at once with an empty string. Other
        // text changes wait for submit.
        if (newText.isEmpty()) {
            selectTabForSearch(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(final String newText) {
        // A non-empty query shorter than two characters is ignored: "a" does nothing, while "ab"
        // schedules a search 100 ms later. A submit that arrives while canRun is false is dropped.
        if (newText.length() >= 2) {
            if (canRun) {
                canRun = false;
                mHandler.removeCallbacks(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canRun = true;
                        // The query goes through mHandler as a SEARCH_TEXT message, so
                        // handleMessage routes it through selectTabForSearch.
                        Message msg = new Message();
                        msg.obj = newText;
                        msg.what = SEARCH_TEXT;
                        mHandler.sendMessage(msg);
                    }
                }, 100);
            }
        } else if (newText.isEmpty()) {
            selectTabForSearch(newText);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the "notification" action is delivered here. The count is refreshed on every
        // resume, for example after returning from NotificationActivity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadCastReceiver, new IntentFilter("notification"));
        showCount();
    }

    /**
     * Reads the count from InventoryDB for the current user, or uses 0 when there is none.
     * invalidateOptionsMenu then rebuilds the menu so onCreateOptionsMenu redraws the badge.
     */
    public void showCount() {
        AppLogger.d(TAG, "Notification count on update from DB--" + notificationCount);
        if (DataHandler.getInstance().getInventory() != null && DataHandler.getInstance().getInventory().getUserid() != null) {
            notificationCount = InventoryDB.getInstance(TabActivity.this, DataHandler.getInstance().getInventory()).getNotificationCount(DataHandler.getInstance().getInventory().getUserid());
        } else {
            notificationCount = 0;
        }
        AppLogger.d(TAG, "OnUpdate Count from DB---" + notificationCount);


        invalidateOptionsMenu();
    }
}
