/*
 * Acts as the home screen after login: it loads the user whose id arrives in the launching intent,
 * builds a navigation drawer from that user's permissions, and shows each module either as one
 * fragment in a container or as several fragments in a tabbed ViewPager. The list fragments call
 * back through the implemented listener interfaces, and each callback starts a detail activity
 * with the same core extras, user_id and localPermissions, usually along with id and entity_name.
 * One ExpandableListView holds two drawer menus, the module menu from setDataDrawer and the
 * workspace and logout menu from setWorkspaceData, and the switchWorkSpace header toggles between
 * them. Switching workspace posts to the server, logs in again and restarts this activity with
 * fresh extras. A repeating alarm drives LoginService from onCreate until onDestroy cancels it.
 */
package com.welvador.eyeagile.common.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.adapter.CustomExpandableListAdapter;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.WatchList;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.ReqDashboardDb;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.WatchListFragment;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.HeaderAssets;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.dashboards.fragments.DashboardModuleList;
import com.welvador.eyeagile.idea.activity.ChangeRequestActivity;
import com.welvador.eyeagile.idea.activity.IdeaDetailActivity;
import com.welvador.eyeagile.idea.activity.RequirementDetailActivity;
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.fragment.ChangeReqListFragment;
import com.welvador.eyeagile.idea.fragment.DocListFragment;
import com.welvador.eyeagile.idea.fragment.IdeaListFragment;
import com.welvador.eyeagile.idea.fragment.RequirementListFragment;
import com.welvador.eyeagile.idea.service.DownloaderGenericData;
import com.welvador.eyeagile.planners.activity.SprintDetailActivity;
import com.welvador.eyeagile.planners.activity.TaskDetailActivity;
import com.welvador.eyeagile.planners.activity.WaveDetailActivity;
import com.welvador.eyeagile.planners.bean.SprintWrapper;
import com.welvador.eyeagile.planners.bean.WaveWrapper;
import com.welvador.eyeagile.planners.fragment.SprintListFragment;
import com.welvador.eyeagile.planners.fragment.TaskListFragment;
import com.welvador.eyeagile.planners.fragment.WaveListFragment;
import com.welvador.eyeagile.quality.activity.DefectDetailActivity;
import com.welvador.eyeagile.quality.activity.TestCaseDetailActivity;
import com.welvador.eyeagile.quality.activity.TestCycleActivity;
import com.welvador.eyeagile.quality.bean.TestCaseWrapper;
import com.welvador.eyeagile.quality.bean.TestCycleWrapper;
import com.welvador.eyeagile.quality.fragment.DefectListFragment;
import com.welvador.eyeagile.quality.fragment.TestCaseListFragment;
import com.welvador.eyeagile.quality.fragment.TestCycleListFragment;
import com.welvador.eyeagile.quality.wrapper.DefectWrapper;
import com.welvador.eyeagile.service.LoginService;
import com.welvador.eyeagile.trackers.activity.IssueDetailActivity;
import com.welvador.eyeagile.trackers.activity.MeetingDetailActivity;
import com.welvador.eyeagile.trackers.activity.ReleaseManagementActivity;
import com.welvador.eyeagile.trackers.activity.TimeSheetDetailActivity;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.trackers.fragments.ActivityListFragment;
import com.welvador.eyeagile.trackers.fragments.IssueListFragment;
import com.welvador.eyeagile.trackers.fragments.MeetingListFragment;
import com.welvador.eyeagile.trackers.fragments.MyTimeSheetGroupFragment;
import com.welvador.eyeagile.trackers.fragments.ReleaseManagmentListFragment;
import com.welvador.eyeagile.trackers.fragments.TimeSheetGroupFragment;
import com.welvador.eyeagile.trackers.wrappers.TicketWrapper;
import com.welvador.eyeagile.tribe.Activity.TabActivity;
import com.welvador.eyeagile.tribe.Model.TrbTokenRegistration;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.LoginUtill;
import com.welvador.eyeagile.tribe.Utils.PreferenceHelper;
import com.welvador.eyeagile.tribe.db.InventoryDB;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.fcm.FirebaseService;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Constants;
import com.welvador.eyeagile.utility.ContextWrapper;
import com.welvador.eyeagile.utility.EncryptionDecryptionAES;
import com.welvador.eyeagile.utility.ExpandableListDataSource;
import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.torrito.apkversioninglibrary.ApkVersioning;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link MainActivity} that holds the fragment container that will
 * hold the fragment that contain all the list data based on position.
 *
 */
public class MainActivity extends AppCompatActivity implements Constants, IssueListFragment.OnIssueListClickListener, RequirementListFragment.OnListFragmentInteractionListener,
        IdeaListFragment.OnIdeaListClickListener, TestCaseListFragment.OnTestCaseListClickListener, DefectListFragment.DefectListClickListener,
        TestCycleListFragment.TestCycleListClickListener, MeetingListFragment.OnMeetingListClickListener, MyTimeSheetGroupFragment.MyTimeSheetClickListener,
        WaveListFragment.OnWaveListClickListener, SprintListFragment.OnSprintListClickListener, TaskListFragment.OnTaskListClick,
        TimeSheetGroupFragment.AllTimeSheetListClickListener, WatchListFragment.OnWatchListClickListener, DownloaderGenericData.GenericDataSuccessListener,
        ChangeReqListFragment.OnChangeReqListClick, ReleaseManagmentListFragment.OnChangeReleaseManagementClick{
    /**
     * Bundle keys for the selected drawer child and group. onSaveInstanceState writes them and
     * onCreate reads them back, so renaming one changes both sides together.
     */
    public final String CHILDPOSITION = "CHILD_POSITION";
    public final String GROUPPOSITION = "GROUP_POSITION";
    /**
     * Holds the left navigation drawer. Many handlers check isDrawerOpen(START) before closing it,
     * and they set its lock mode to decide whether the user can swipe it open.
     */
    public DrawerLayout mDrawerLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced by a new PagerAdapter each time changeFragment opens a tabbed module.
     * setVisibleTabs reads the pager's current adapter, not this field, when it tears the old
     * pages down.
     */
    private PagerAdapter adapter;

    /**
     * Holds the decrypted user detail during reloginUser, from sending the login request until it
     * is encrypted again for storage once the response arrives.
     */
    private String userDetail;
    /**
     * Passed together with key to EncryptionDecryptionAES in reloginUser. The same pair is used to
     * decrypt the stored user detail before login and to encrypt it again after a successful
     * login.
     */
    public String initVector = "RandomInitVector";
    public String key = "YOUR_16_BYTE_KEY";

    /**
     * A single ExpandableListView serves both drawer menus. Each menu installs its own adapter and
     * new expand, collapse and child-click listeners, which replace the other menu's listeners.
     */
    private ExpandableListView drawerList;

    /**
     * Last selected drawer child and group. childPosition is set to -1 when a group without
     * children, such as the watch list, dashboard or collaboration, is chosen. onCreate relies on
     * this after a restore to show the group title instead of a child title.
     */
    private int childPosition = 0;
    private int groupPosition = 0;

    /**
     * Adapter for whichever drawer menu is current. setDataDrawer and setWorkspaceData rebuild it,
     * and setBackGround(child, group) is called on it with the stored positions after expands,
     * collapses and clicks.
     */
    private CustomExpandableListAdapter mExpandableListAdapter;

    /**
     * Drawer data from ExpandableListDataSource, keyed by group title in insertion order.
     * mExpandableListTitle holds the keys, so a group index maps to a title and the title maps to
     * that group's child labels.
     */
    private LinkedHashMap<String, List<String>> mExpandableListData;
    private List<String> mExpandableListTitle;
    /**
     * Shared by the initial download, the workspace switch and the relogin. Each starter creates a
     * new dialog, and the result callbacks dismiss whichever dialog is current. It can stay null
     * when data for the workspace is already stored, which is why OnGenericDataSuccess checks it
     * first.
     */
    private ProgressDialog progressDialog;
    private Users user;
    private TextView userName;
    private TextView userEmail;
    /**
     * Arrives as a parcelable extra and is forwarded in every detail intent. It is also passed to
     * ExpandableListDataSource and to the drawer adapter, and it decides whether the team time
     * sheet tab is added.
     */
    private LocalPermission localPermissions;
    /**
     * Names of the enabled workspaces, shown as children of the workspace group. It stays null
     * when the user has no default workspace, and in that case setWorkspaceData shows the group
     * with no children.
     */
    private List<String> workSpaceName;
    private int adapterId = 0;
    /**
     * Records which drawer menu is shown. It is false (the starting value) while the module menu
     * is shown and true while the workspace menu is shown, and each click on the switchWorkSpace
     * header flips it.
     */
    public boolean checkWorkspace = false;
    /**
     * Holds only enabled workspaces, filtered in onCreate. Child indexes of the workspace group
     * are used directly as indexes into this list when switching.
     */
    private List<Workspace> workspaceList;
    /**
     * Default workspace id. It selects the stored dashboard data to check and the workspace to
     * download in onCreate.
     */
    private int workSpaceId;

    /**
     * This method is called when the activity is first created
     * and we need to set up the activity's layout and content.
     *
     * @param savedInstanceState contains the activity's previous state if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Lets AppCompat load vector drawables from resources on platforms that do not support
        // them natively.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The user is read from the local UserDB by the id in the launching intent, with 0 as the
        // default when the extra is absent. The code below uses the returned user directly, so the
        // launching intent is expected to carry the id of a stored user.
        int userId = getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(this);
        user = userDB.getUserByUserId(userId);
        localPermissions = getIntent().getParcelableExtra("localPermissions");
        List<Workspace> workspaces = user.getWorkspaces();
        workspaceList = new ArrayList<>();
        // Drops disabled workspaces here, so workspaceList and the workspace names built from it
        // contain enabled workspaces only.
        for (Workspace workspace : workspaces) {
            if (workspace.getEnabled()) {
                workspaceList.add(workspace);
            }
        }
        // The default workspace's id chooses which workspace's stored data is checked and which
        // workspace is downloaded below.
        workSpaceId = user.getUserConfig().getDefaultWorkspace().getId();

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The tabs are bound to the pager once here. changeFragment binds them again after each
        // new adapter, so the tab titles follow that adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // The toolbar must be set up before the drawer. setUpNavDrawer does nothing unless toolbar
        // is non-null, and it creates mExpandableListAdapter, which the next call uses.
        setUpToolbar();
        setUpNavDrawer();
        // Starts with child 0 of group 0 marked. Restored positions replace this further down.
        mExpandableListAdapter.setBackGround(0, 0);
        // The screen width in pixels places the group expand indicator near the right edge, from
        // the width minus 50dp to the width minus 10dp. For example, a 1080px screen at density
        // 3.0 gives bounds of 930 to 1050.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // setIndicatorBoundsRelative was only added in API 18, so older devices use the absolute
        // setIndicatorBounds. The relative version follows the layout direction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            drawerList.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
        } else {
            drawerList.setIndicatorBoundsRelative(width - GetPixelFromDips(50), width - GetPixelFromDips(10));
        }

        // When the activity is recreated, for example after rotation, the saved drawer selection
        // is restored and no new download starts.
        if (savedInstanceState != null) {
            try {
                childPosition = savedInstanceState.getInt(CHILDPOSITION);
                groupPosition = savedInstanceState.getInt(GROUPPOSITION);
                Logger.i("MainActivity", "CHILDPOSITION : " + childPosition + " GROUPPOSITION : " + groupPosition);

                // Reloads the drawer data with the same permissions, so the saved group and child
                // indexes map to the same titles as before.
                mExpandableListData = ExpandableListDataSource.getData(this, localPermissions);
                mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
                // A child index of -1 means a group without children was selected, so the group
                // title is used; otherwise the child label is used. For example, child 1 of group
                // 0 gives the second label under the first group title.
                String title = childPosition >= 0 ? mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString() : mExpandableListTitle.get(groupPosition);
                getSupportActionBar().setTitle(title);
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                mExpandableListAdapter.setBackGround(childPosition, groupPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The blocking progress dialog is shown only when no dashboard data is stored for this
            // workspace. The download starts in both cases.
            ReqDashboardDb reqDashboardDb = new ReqDashboardDb(this);
            if (!reqDashboardDb.checkDataInDb(workSpaceId)) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            // This activity is passed both as the context and as the GenericDataSuccessListener,
            // so OnGenericDataSuccess runs when the download finishes.
            new DownloaderGenericData().start(this, user, this, workSpaceId, user.getCustomer().getId());
        }
        // Schedules the repeating LoginService alarm. onDestroy cancels it using an equal
        // PendingIntent.
        startLoginService();
        disableNavigationViewScrollbars();
        // Starts FirebaseService on every creation, including recreation after a configuration
        // change.
        Intent fcmIntent=new Intent(this, FirebaseService.class);
        startService(fcmIntent);

    }

    /**
     * This method is called when the configuration of the device
     * such as the language or orientation is changed.
     *
     * @param newConfig the new device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Opens the ticket detail screen for the ticket clicked in the list
     * and passes the ticket wrapper, user and permissions to it.
     *
     * @param issueWrapper the clicked ticket.
     */
    @Override
    public void onIssueListInteraction(TicketWrapper issueWrapper) {
        // Besides the whole wrapper under 'Tickets', this sends the ticket id and the entity name
        // 'Ticket'. Most list callbacks here send id and entity_name; the test cycle and meeting
        // callbacks leave both out.
        Intent intent = new Intent(MainActivity.this, IssueDetailActivity.class);
        intent.putExtra("Tickets", issueWrapper);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("id", issueWrapper.getTicket().getId());
        intent.putExtra("entity_name", "Ticket");
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * Opens the requirement detail screen for the clicked requirement.
     *
     * @param requirement the clicked requirement.
     */
    @Override
    public void onListFragmentInteraction(Requirement requirement) {
        // Unlike the ticket and idea callbacks, no object is passed here; the detail screen gets
        // only the requirement id and the entity name.
        Intent intent = new Intent(MainActivity.this, RequirementDetailActivity.class);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("id", requirement.getId());
        intent.putExtra("entity_name", "Requirement");
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * Opens the idea detail screen for the clicked idea.
     */
    @Override
    public void onIdeaListInteraction(IdeaWrapper ideaWrapper) {
        // Passes the whole IdeaWrapper under 'idea', plus the id read from the Idea inside the
        // wrapper.
        Intent intent = new Intent(MainActivity.this, IdeaDetailActivity.class);
        intent.putExtra("idea", ideaWrapper);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("id", ideaWrapper.getIdea().getId());
        intent.putExtra("entity_name", "Idea");
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * Closes an open drawer first when the back button is pressed.
     * Otherwise, the activity is finished.
     */
    @Override
    public void onBackPressed() {
        // Checks the left drawer first and then a right-side drawer, so one back press closes one
        // drawer. finish is called only when both drawers are closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            finish();
        }
    }

    /**
     * This method is called from the fragment that contains the list of testcases
     * and gets the object of TestcaseWrapper that
     * calls the activity detail activity and pass the testcase wrapper
     * and user value to the next activity.
     *
     * @param testcaseWrapper the clicked test case.
     */
    @Override
    public void onTestCaseListListInteraction(TestCaseWrapper testcaseWrapper) {
        // The key 'Test Cases' contains a space, and the receiving screen has to read the same
        // literal. The id comes from the TestCase inside the wrapper.
        Intent intent = new Intent(MainActivity.this, TestCaseDetailActivity.class);
        intent.putExtra("Test Cases", testcaseWrapper);
        intent.putExtra("id", testcaseWrapper.getTestCase().getId());
        intent.putExtra("entity_name", "Testcase");
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * This method is called from the fragment that contains the list of defects
     * and gets the object of DefectWrapper that
     * calls the activity detail activity and pass the defectWrapper
     * and user value to the next activity.
     *
     * @param defectWrapper the clicked defect.
     */
    @Override
    public void onDefectListInteraction(DefectWrapper defectWrapper, int position) {
        // Sends only the defect id, not the wrapper, and forwards the clicked row's index under
        // 'position'.
        Intent intent = new Intent(MainActivity.this, DefectDetailActivity.class);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("id", defectWrapper.getDefect().getId());
        intent.putExtra("entity_name", "Defect");
        intent.putExtra("localPermissions", localPermissions);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * This method is called from the fragment that contains the list of TestCycle
     * and gets the object of TestCycleWrapper that
     * calls the activity TestCycleActivity and pass the TestCycleWrapper
     * and user value to the next activity.
     *
     * @param testcycleWrapper the clicked test cycle.
     */
    @Override
    public void onTestCycleListInteraction(TestCycleWrapper testcycleWrapper) {
        // Sends only the TestCycle inside the wrapper, under 'Test Cycles', and leaves out id and
        // entity_name.
        Intent intent = new Intent(MainActivity.this, TestCycleActivity.class);
        intent.putExtra("Test Cycles", testcycleWrapper.getTestCycle());
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * This method is called from the fragment that contains the list of Meetings
     * and gets the object of Mom that
     * calls the activity meetingDetailActivity and pass the mom
     * and user value to the next activity.
     *
     * @param mom the clicked meeting.
     */
    @Override
    public void onMeetingListInteraction(Mom mom) {
        // 'view' is always true here. 'isAction' is added only for the two status values checked
        // below.
        Intent intent = new Intent(MainActivity.this, MeetingDetailActivity.class);
        intent.putExtra("Meetings", mom);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        intent.putExtra("view", true);

        // The status text is compared with localized strings. Concluded sets isAction to true and
        // planned sets it to false. A null status, null text or any other value leaves the extra
        // unset.
        Status status = mom.getStatus();
        if (status != null && status.getStatus() != null &&
                status.getStatus().equals(getResources().getString(R.string.concluded)))
            intent.putExtra("isAction", true);
        else if (status != null && status.getStatus() != null &&
                status.getStatus().equals(getResources().getString(R.string.planned)))
            intent.putExtra("isAction", false);

        startActivity(intent);
    }

    /**
     * This method is called when a user clicks on a task item.
     * Its used to go to the task detail view of the task that the user clicked on.
     *
     * @param task the clicked task.
     */
    @Override
    public void onItemClick(Task task) {
        // The whole Task goes under 'Tasks', together with its id and the entity name 'Task'.
        Intent intent = new Intent(MainActivity.this, TaskDetailActivity.class);
        intent.putExtra("Tasks", task);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("id", task.getId());
        intent.putExtra("entity_name", "Task");
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * @param sprintWrapper The SprintWrapper object that contains the details of the sprint that the user clicks on.
     *                      When the user clicks on a sprint item in the list fragment this method takes the
     *                      clicked sprint and opens the sprint detail view that is related to that sprint.
     */
    @Override
    public void onSprintListInteraction(SprintWrapper sprintWrapper) {
        // The whole SprintWrapper goes under 'Sprints', and the id is read from the sprint inside
        // it.
        Intent intent = new Intent(MainActivity.this, SprintDetailActivity.class);
        intent.putExtra("Sprints", sprintWrapper);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("id", sprintWrapper.getSprint().getId());
        intent.putExtra("entity_name", "Sprint");
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * @param waveWrapper The WaveWrapper object that contains details of the wave that the user clicks on.
     *                    When the user clicks on a wave item in the list fragment this method takes the
     *                    clicked wave and opens the waveDetailActivity that is related to that wave.
     */
    @Override
    public void onWaveListInteraction(WaveWrapper waveWrapper) {
        // The whole WaveWrapper goes under 'Waves', and the id is read from the wave inside it.
        Intent intent = new Intent(MainActivity.this, WaveDetailActivity.class);
        intent.putExtra("Waves", waveWrapper);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("id", waveWrapper.getWave().getId());
        intent.putExtra("entity_name", "Wave");
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * @param myTimeSheet The TimeSheetGroup object that contains details of the timeSheet that the user clicks on.
     *                    When the user clicks on a timeSheet item in the list fragment this method takes the
     *                    clicked timeSheet and opens the timeSheet detail activity that is related to that timeSheet.
     */
    @Override
    public void onMyTimeSheetListInteraction(TimeSheetGroup myTimeSheet) {
        // Both time sheet callbacks open the same detail screen. The only difference is the
        // 'TimeSheet' extra: here it holds the localized my-time-sheets label, and in
        // allTimeSheetListInteraction it holds the localized 'all' label.
        Intent intent = new Intent(MainActivity.this, TimeSheetDetailActivity.class);
        intent.putExtra("Time Sheets", myTimeSheet);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        intent.putExtra("id", myTimeSheet.getId());
        intent.putExtra("entity_name", "TimeSheet");
        intent.putExtra("TimeSheet", getResources().getString(R.string.my_time_sheets));
        startActivity(intent);
    }

    /**
     * @param teamTimeSheet The TimeSheetGroup object that contains details of the timeSheet that the user clicks on.
     *                      When the user clicks on a timeSheet item in the list fragment this method takes the
     *                      clicked timeSheet and opens the timeSheet detail activity that is related to that timeSheet.
     */
    @Override
    public void allTimeSheetListInteraction(TimeSheetGroup teamTimeSheet) {
        // Same extras as onMyTimeSheetListInteraction, except that 'TimeSheet' holds the localized
        // 'all' string.
        Intent intent = new Intent(MainActivity.this, TimeSheetDetailActivity.class);
        intent.putExtra("Time Sheets", teamTimeSheet);
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        intent.putExtra("id", teamTimeSheet.getId());
        intent.putExtra("entity_name", "TimeSheet");
        intent.putExtra("TimeSheet", getResources().getString(R.string.all));
        startActivity(intent);
    }

    /**
     * @param watchList this is object of class watchList that have all the information
     *                  regarding the class.
     *
     *                  Its used for opening a class which is related to the watch list item that the user clicked on.
     */
    @Override
    public void onWatchListInteraction(WatchList watchList) {

        // A watch list entry is checked in the order defect, requirement, ticket, and the first
        // non-null one decides the screen. An entry with none of the three opens nothing. Each
        // branch adds 'isWatchList' set to true.
        if (watchList.getDefect() != null) {
            Intent intent = new Intent(MainActivity.this, DefectDetailActivity.class);
            intent.putExtra("isWatchList", true);
            intent.putExtra("user_id", user.getUserid().intValue());
            intent.putExtra("id", watchList.getDefect().getId());
            intent.putExtra("entity_name", "Defect");
            intent.putExtra("localPermissions", localPermissions);
            startActivity(intent);
        } else if (watchList.getRequirement() != null) {
            Intent intent = new Intent(MainActivity.this, RequirementDetailActivity.class);
            intent.putExtra("user_id", user.getUserid().intValue());
            intent.putExtra("isWatchList", true);
            intent.putExtra("id", watchList.getRequirement().getId());
            intent.putExtra("entity_name", "Requirement");
            intent.putExtra("localPermissions", localPermissions);
            startActivity(intent);
        } else if (watchList.getTicket() != null) {
            Intent intent = new Intent(MainActivity.this, IssueDetailActivity.class);
            // Only the ticket branch also passes the object itself, under the same 'Tickets' key
            // that onIssueListInteraction uses.
            intent.putExtra("Tickets", watchList.getTicket());
            intent.putExtra("user_id", user.getUserid().intValue());
            intent.putExtra("isWatchList", true);
            intent.putExtra("id", watchList.getTicket().getId());
            intent.putExtra("entity_name", "Ticket");
            intent.putExtra("localPermissions", localPermissions);
            startActivity(intent);
        }
    }

    /**
     * This is called when the activity is destroyed. It cancels the alarm of the login service.
     */
    @Override
    protected void onDestroy() {
        // Rebuilds an intent equal to the one in startLoginService, with the same action,
        // component and request code 0. getBroadcast then matches the registered PendingIntent,
        // and cancel stops the repeating alarm.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intentLoginService = new Intent("AlarmService", null, MainActivity.this, LoginService.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intentLoginService, 0);
        alarmManager.cancel(pendingIntent);
        super.onDestroy();
    }

    /**
     * Saves the selected drawer positions so they can be restored when the activity is recreated.
     *
     * @param outState the bundle that gets saved before the activity is destroyed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both positions are written before super so they reach the bundle that onCreate receives.
        // A childPosition of -1 is saved unchanged and means a group is selected.
        outState.putInt(CHILDPOSITION, childPosition);
        outState.putInt(GROUPPOSITION, groupPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * This in an override of the base context so it sets the correct language based on the settings.
     *
     * @param base the base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so everything inflated later uses the wrapped context's language.
        // The static LoginActivity.language is used when set, otherwise 'en'.
        super.attachBaseContext(ContextWrapper.wrap(base, LoginActivity.language != null ? LoginActivity.language : "en"));
    }

    /**
     * This method gets the list values of every fragment to be displayed  in the
     * drawer navigation. If the user selects the collaboration item
     * it will open the tribe app
     */
    public void setDataDrawer(final boolean setData) {
        // Rebuilds the data and the adapter on every call, including when coming back from the
        // workspace menu, so the listeners below work on the current lists.
        mExpandableListData = ExpandableListDataSource.getData(this, localPermissions);
        mExpandableListTitle = new ArrayList<>(mExpandableListData.keySet());
        mExpandableListAdapter = new CustomExpandableListAdapter(this, mExpandableListTitle, mExpandableListData, localPermissions);
        drawerList.setAdapter(mExpandableListAdapter);
        // The expand listener handles groups that open a destination directly. The lambda
        // parameter groupPosition hides the field of the same name, so the field is written
        // through MainActivity.this.
        drawerList.setOnGroupExpandListener(groupPosition -> {

            // Refreshes the group marking and the stored child and group marking before the
            // branches below act on the expanded group.
            mExpandableListAdapter.setGroupBackGround(groupPosition);
            mExpandableListAdapter.setBackGround(childPosition, MainActivity.this.groupPosition);
            Logger.e("Drawer item>>>", mExpandableListAdapter.getGroup(groupPosition).toString());
            // The watch list group opens its fragment right away. childPosition -1 records that
            // the group itself is selected, the tagged fragments are removed and the tabs are
            // hidden.
            if (mExpandableListTitle.get(groupPosition).equalsIgnoreCase(getResources().getString(R.string.watchlist))) {
                childPosition = -1;
                MainActivity.this.groupPosition = groupPosition;
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                removeFragment();
                setVisibleTabs(View.GONE);
                // Collapses the other groups among indexes 0 to 6, so only the chosen group stays
                // open.
                for (int i = 0; i < 7; i++) {
                    if (i != groupPosition) {
                        drawerList.collapseGroup(i);
                    }
                }
                WatchListFragment watchListFragment = new WatchListFragment();

                // Tag '9' lies inside the 1 to 11 range that removeFragment clears, so the next
                // module switch removes this fragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, watchListFragment, "" + 9).commit();

                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                getSupportActionBar().setTitle(mExpandableListTitle.get(groupPosition));

            } else if (mExpandableListTitle.get(groupPosition).equalsIgnoreCase(getResources().getString(R.string.dashboard))) {
                childPosition = -1;
                MainActivity.this.groupPosition = groupPosition;
                // The dashboard locks the drawer closed, so it cannot be swiped open while the
                // dashboard is shown. The other branches and child clicks set the drawer back to
                // unlocked.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                removeFragment();
                setVisibleTabs(View.GONE);
                for (int i = 0; i < 7; i++) {
                    if (i != groupPosition) {
                        drawerList.collapseGroup(i);
                    }
                }
                DashboardModuleList dashboardModuleList = new DashboardModuleList();

                // Tag '10' is also used by the change request fragment in changeFragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, dashboardModuleList, "" + 10).commit();

                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                getSupportActionBar().setTitle(mExpandableListTitle.get(groupPosition));

            } else if (mExpandableListTitle.get(groupPosition).equalsIgnoreCase(getResources().getString(R.string.collabration))) {
                // The collaboration group does not update groupPosition, so the previous module
                // stays the stored selection for marking and for restore.
                childPosition = -1;
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                for (int i = 0; i < 7; i++) {
                    if (i != groupPosition) {
                        drawerList.collapseGroup(i);
                    }
                }
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // Hands the user to the tribe module. DataHandler keeps the user, InventoryDB
                // saves it with a token from LoginUtill.hideString applied to the stored user
                // detail, and PostDbHelper.deleteByGivenLimit is called with 10 and
                // 'modified_time'. Only then does TabActivity start.
                DataHandler.getInstance().setInventory(user);
                String token = new LoginUtill(MainActivity.this).hideString(user.getUserDetail());
                InventoryDB.getInstance(MainActivity.this, DataHandler.getInstance().getInventory()).saveinventoryDetail(user, token);
                PostDbHelper.getInstance(MainActivity.this, user).deleteByGivenLimit(10, "modified_time");
                Intent tribeIntent = new Intent(MainActivity.this, TabActivity.class);
                startActivity(tribeIntent);
            } else {
                // Any other group is an ordinary menu group: the other groups collapse, and
                // navigation waits for a child click.
                for (int i = 0; i <= 7; i++) {
                    if (i != groupPosition) {
                        drawerList.collapseGroup(i);
                    }
                }
            }
            // Applies the marking again after the branch has run, using the fields the branch may
            // have just changed.
            mExpandableListAdapter.setBackGround(childPosition, MainActivity.this.groupPosition);


        });

        // A collapse only refreshes the marking; the stored selection is left unchanged.
        drawerList.setOnGroupCollapseListener(groupPosition -> {
            mExpandableListAdapter.setGroupBackGround(groupPosition);
            mExpandableListAdapter.setBackGround(childPosition, MainActivity.this.groupPosition);

        });

        drawerList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // The label found from the clicked group and child indexes sets the toolbar title and
            // also chooses the screen in changeFragment, so drawer labels must equal the string
            // resources compared there.
            String title = mExpandableListData.get(mExpandableListTitle.get(groupPosition)).get(childPosition).toString();
            getSupportActionBar().setTitle(title);

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }

            // Marks the clicked row and unlocks the drawer, which may still be locked closed from
            // the dashboard.
            mExpandableListAdapter.setBackGround(childPosition, groupPosition);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            changeFragment(title);

            // The fields are updated after changeFragment runs. Returning false leaves the click
            // to the list's default handling.
            MainActivity.this.childPosition = childPosition;
            MainActivity.this.groupPosition = groupPosition;
            return false;
        });

        // On the first build (setData true), the first child of the first group is opened. Because
        // the LinkedHashMap keeps insertion order, this is the first group that
        // ExpandableListDataSource added. If that group's child list is null or empty, nothing
        // opens.
        if (setData) {
            Set<Map.Entry<String, List<String>>> setEntriesDrawerItem = mExpandableListData.entrySet();
            Iterator<Map.Entry<String, List<String>>> iteratorEntriesDrawerItem = setEntriesDrawerItem.iterator();
            if (iteratorEntriesDrawerItem.hasNext()) {
                Map.Entry<String, List<String>> mapEntry = iteratorEntriesDrawerItem.next();
                List<String> data = mapEntry.getValue();
                if (data != null && data.size() > 0) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    getSupportActionBar().setTitle(data.get(0));
                    changeFragment(data.get(0));
                }
            }
        }
        // Expands the stored group, which is group 0 on a first start. Expanding it also runs the
        // expand listener set above.
        drawerList.expandGroup(groupPosition);
    }

    /**
     * this method is used to replace the fragment on the basis of the selected drawer item
     *
     * @param title the title of the selected item
     */
    public void changeFragment(String title) {
        // The title is compared with localized string resources in a fixed order. A title that
        // matches none changes nothing, and neither does the reports entry. Exceptions are caught
        // and printed, so a failed switch leaves the previous screen in place.
        try {
            // Single-screen modules follow one pattern: remove the tagged fragments, hide the tabs
            // and pager, then put a new fragment in the container under a numeric tag from the
            // range that removeFragment clears.
            if (title.equals(getString(R.string.specification))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                RequirementListFragment requirements = new RequirementListFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, requirements, "" + 8).commit();

            } else if (title.equals(getString(R.string.ideas))) {
                // Tabbed modules build a new PagerAdapter. Each page is a new fragment whose
                // 'type' argument, set by setDataOnBundle, is the same string as its tab title.
                removeFragment();
                setVisibleTabs(View.VISIBLE);
                // An offscreen limit of 2 keeps both pages of this two-tab pager retained.
                viewPager.setOffscreenPageLimit(2);
                adapter = new PagerAdapter(getSupportFragmentManager());
                final IdeaListFragment allIdeaListFragment = new IdeaListFragment();
                setDataOnBundle(allIdeaListFragment, getResources().getString(R.string.all));
                adapter.addFragment(allIdeaListFragment, getResources().getString(R.string.all));
                final IdeaListFragment myIdeaListFragment = new IdeaListFragment();
                setDataOnBundle(myIdeaListFragment, getResources().getString(R.string.my_idea));
                adapter.addFragment(myIdeaListFragment, getResources().getString(R.string.my_idea));

                // The tabs are bound again after the adapter is set, so they take their titles
                // from the new adapter.
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // setOnPageChangeListener replaces the listener from the previous module, so only
                // the current fragments react. When a page is selected, its fragment runs
                // setFilter, then processFilter, then filterProcess.resetFilterProcess.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }


                    @Override
                    public void onPageSelected(int position) {
                        // Positions follow the addFragment order: 0 is the all-ideas page and 1 is
                        // the my-ideas page.
                        if (position == 0) {
                            allIdeaListFragment.setFilter();
                            allIdeaListFragment.processFilter();
                            allIdeaListFragment.filterProcess.resetFilterProcess();
                        } else if (position == 1) {
                            myIdeaListFragment.setFilter();
                            myIdeaListFragment.processFilter();
                            myIdeaListFragment.filterProcess.resetFilterProcess();
                        }
                    }
                });


            } else if (title.equals(getString(R.string.documents))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                DocListFragment files = new DocListFragment();
                // Documents use tag '1'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, files, "" + 1).commit();

            } else if (title.equals(getString(R.string.test_cases))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                TestCaseListFragment testCases = new TestCaseListFragment();
                // Test cases use tag '2'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, testCases, "" + 2).commit();

            } else if (title.equals(getString(R.string.test_cycles))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                TestCycleListFragment testCycles = new TestCycleListFragment();
                // Test cycles use tag '3'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, testCycles, "" + 3).commit();

            } else if (title.equals(getString(R.string.defects))) {
                removeFragment();
                setVisibleTabs(View.VISIBLE);
                // Three tabs with a limit of 3, so all three pages stay retained.
                viewPager.setOffscreenPageLimit(3);
                adapter = new PagerAdapter(getSupportFragmentManager());
                final DefectListFragment allDefects = new DefectListFragment();
                setDataOnBundle(allDefects, getResources().getString(R.string.all));
                adapter.addFragment(allDefects, getResources().getString(R.string.all));
                final DefectListFragment assignedToMeDefects = new DefectListFragment();
                setDataOnBundle(assignedToMeDefects, getResources().getString(R.string.assigned_to_me));
                adapter.addFragment(assignedToMeDefects, getResources().getString(R.string.assigned_to_me));
                final DefectListFragment raisedByMeDefects = new DefectListFragment();
                setDataOnBundle(raisedByMeDefects, getResources().getString(R.string.raised_by_me));
                adapter.addFragment(raisedByMeDefects, getResources().getString(R.string.raised_by_me));

                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // The child click handler has already closed the drawer before calling here; this
                // check closes it only if it is still open.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }


                    @Override
                    public void onPageSelected(int position) {
                        // Page indexes follow the addFragment order above: 0 is all, 1 is assigned
                        // to me, 2 is raised by me.
                        if (position == 0) {
                            allDefects.setFilter();
                            allDefects.processFilter();
                            allDefects.filterProcess.resetFilterProcess();
                        } else if (position == 1) {
                            assignedToMeDefects.setFilter();
                            assignedToMeDefects.processFilter();
                            assignedToMeDefects.filterProcess.resetFilterProcess();
                        } else if (position == 2) {
                            raisedByMeDefects.setFilter();
                            raisedByMeDefects.processFilter();
                            raisedByMeDefects.filterProcess.resetFilterProcess();
                        }
                    }
                });

            } else if (title.equals(getString(R.string.waves))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                WaveListFragment wavesList = new WaveListFragment();
                // Waves use tag '4'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, wavesList, "" + 4).commit();

            } else if (title.equals(getString(R.string.sprints))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                SprintListFragment sprintsList = new SprintListFragment();
                // Sprints use tag '5'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, sprintsList, "" + 5).commit();

            } else if (title.equals(getString(R.string.tasks))) {
                removeFragment();
                setVisibleTabs(View.VISIBLE);
                // Two tabs, all tasks and my tasks, built the same way as the ideas tabs.
                viewPager.setOffscreenPageLimit(2);
                adapter = new PagerAdapter(getSupportFragmentManager());
                final TaskListFragment allTasks = new TaskListFragment();
                setDataOnBundle(allTasks, getResources().getString(R.string.all));
                adapter.addFragment(allTasks, getResources().getString(R.string.all));
                final TaskListFragment myTasks = new TaskListFragment();
                setDataOnBundle(myTasks, getResources().getString(R.string.my_task));
                adapter.addFragment(myTasks, getResources().getString(R.string.my_task));

                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }


                    @Override
                    public void onPageSelected(int position) {
                        // 0 is the all-tasks page and 1 is the my-tasks page, following the
                        // addFragment order.
                        if (position == 0) {
                            allTasks.setFilter();
                            allTasks.processFilter();
                            allTasks.filterProcess.resetFilterProcess();
                        } else if (position == 1) {
                            myTasks.setFilter();
                            myTasks.processFilter();
                            myTasks.filterProcess.resetFilterProcess();
                        }
                    }
                });

            } else if (title.equals(getString(R.string.reports))) {
                // reports open no screen here
            } else if (title.equals(getString(R.string.activity))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                ActivityListFragment activityListFragment = new ActivityListFragment();
                // The activity list uses tag '6'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, activityListFragment, "" + 6).commit();
            } else if (title.equals(getString(R.string.meetings))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                MeetingListFragment meetingListFragment = new MeetingListFragment();
                // Meetings use tag '7'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, meetingListFragment, "" + 7).commit();

            } else if (title.equals(getString(R.string.tickets))) {
                removeFragment();
                setVisibleTabs(View.VISIBLE);
                // Same three-tab layout as defects, built from IssueListFragment pages. The third
                // page is the raised-by-me list.
                viewPager.setOffscreenPageLimit(3);
                adapter = new PagerAdapter(getSupportFragmentManager());
                final IssueListFragment allIssuesList = new IssueListFragment();
                setDataOnBundle(allIssuesList, getResources().getString(R.string.all));
                adapter.addFragment(allIssuesList, getResources().getString(R.string.all));
                final IssueListFragment assignedToMeIssuesList = new IssueListFragment();
                setDataOnBundle(assignedToMeIssuesList, getResources().getString(R.string.assigned_to_me));
                adapter.addFragment(assignedToMeIssuesList, getResources().getString(R.string.assigned_to_me));
                final IssueListFragment myIssuesList = new IssueListFragment();
                setDataOnBundle(myIssuesList, getResources().getString(R.string.raised_by_me));
                adapter.addFragment(myIssuesList, getResources().getString(R.string.raised_by_me));

                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }


                    @Override
                    public void onPageSelected(int position) {
                        // Indexes follow the addFragment order: 0 all, 1 assigned to me, 2 raised
                        // by me.
                        if (position == 0) {
                            allIssuesList.setFilter();
                            allIssuesList.processFilter();
                            allIssuesList.filterProcess.resetFilterProcess();
                        } else if (position == 1) {
                            assignedToMeIssuesList.setFilter();
                            assignedToMeIssuesList.processFilter();
                            assignedToMeIssuesList.filterProcess.resetFilterProcess();
                        } else if (position == 2) {
                            myIssuesList.setFilter();
                            myIssuesList.processFilter();
                            myIssuesList.filterProcess.resetFilterProcess();
                        }

                    }
                });


            } else if (title.equals(getString(R.string.time_sheet))) {
                removeFragment();
                setVisibleTabs(View.VISIBLE);
                // The my-time-sheets tab is always present, and the team tab is added only when
                // localPermissions allows it. The offscreen limit rises from 1 to 2 when the team
                // tab is added. These fragments get no 'type' argument.
                viewPager.setOffscreenPageLimit(1);
                adapter = new PagerAdapter(getSupportFragmentManager());
                final MyTimeSheetGroupFragment myTimeSheetGroupFragment = new MyTimeSheetGroupFragment();
                // The team fragment is created even when its tab is not added. The position 1
                // branch below can only be reached when that tab exists.
                final TimeSheetGroupFragment timeSheetFragment = new TimeSheetGroupFragment();
                adapter.addFragment(myTimeSheetGroupFragment, getResources().getString(R.string.my_time_sheets));
                if (localPermissions.isTimesheetTeamTab()) {
                    adapter.addFragment(timeSheetFragment, getResources().getString(R.string.team_timesheet));
                    viewPager.setOffscreenPageLimit(2);
                }

                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {

                    }


                    @Override
                    public void onPageSelected(int position) {
                        if (position == 0) {
                            myTimeSheetGroupFragment.setFilter();
                            myTimeSheetGroupFragment.processFilter();
                            myTimeSheetGroupFragment.filterProcess.resetFilterProcess();
                        } else if (position == 1) {
                            timeSheetFragment.setFilter();
                            timeSheetFragment.processFilter();
                            timeSheetFragment.filterProcess.resetFilterProcess();

                        }
                    }
                });
            } else if (title.equals(getString(R.string.change_req))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                ChangeReqListFragment changeReqList = new ChangeReqListFragment();
                // The change request list uses tag '10'.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, changeReqList, "" + 10).commit();
            } else if (title.equals(getString(R.string.release))) {
                removeFragment();
                setVisibleTabs(View.GONE);
                ReleaseManagmentListFragment releaseList = new ReleaseManagmentListFragment();
                // The release list uses tag '11', the highest tag that removeFragment clears.
                getSupportFragmentManager().beginTransaction().replace(R.id.containerView, releaseList, "" + 11).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method sets the data to the bundle
     *
     * @param fragment this is the navigation tab fragment
     * @param type     this is the type of data
     */
    public void setDataOnBundle(Fragment fragment, String type) {
        // Replaces any earlier arguments with a bundle that holds only 'type'. It is called before
        // the fragment goes into an adapter, because setArguments throws once a fragment is added
        // and its state is saved.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
    }

    /**
     * This method sets the visibility of the tabs and the view pager
     * and destroys the pages of the current adapter.
     *
     * @param status this used to set the visibility of the tablayout.
     */
    public void setVisibleTabs(int status) {
        // The tabs and the pager always share one visibility: GONE for single-fragment modules and
        // VISIBLE for tabbed ones.
        tabLayout.setVisibility(status);
        viewPager.setVisibility(status);

        // Every page of the adapter currently on the pager is removed through
        // PagerAdapter.destroyItem. This happens for both GONE and VISIBLE, before the caller
        // installs a new adapter. The cast assumes the pager only ever holds this class's
        // PagerAdapter.
        PagerAdapter pagerAdapter = (PagerAdapter) viewPager.getAdapter();
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                // getItem returns the stored fragment from the list, so this removes the existing
                // instances rather than new ones.
                viewPager.getAdapter().destroyItem(viewPager, i, pagerAdapter.getItem(i));
            }
        }

    }

/**
 * this method is used to set the layout of toolbar.
 */
    private void setUpToolbar() {
        // Must run before setUpNavDrawer, which reads this toolbar field and the support action
        // bar set here.
        toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * this method is used to setup the navigation drawer.
     */
    private void setUpNavDrawer() {
        // The whole drawer setup is skipped when the toolbar is missing. In that case the drawer
        // fields stay null.
        if (toolbar != null) {
            mDrawerLayout = findViewById(R.id.drawerLayout);
            drawerList = findViewById(R.id.drawerList);
            userName = findViewById(R.id.userName);
            userEmail = findViewById(R.id.userEmail);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
           toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            // Names and email pass through Utils.checkNull and Html.fromHtml before display, so
            // HTML entities in the stored values are shown as characters.
            userName.setText(Html.fromHtml(Utils.checkNull(user.getFirstname()) + " " + Utils.checkNull(user.getLastname())));
            userEmail.setText(Html.fromHtml(Utils.checkNull(user.getEmail())));


            // Replaces the up arrow with the menu icon. The navigation click set below opens the
            // drawer instead of going up.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);

            final CircleImageView userImage = findViewById(R.id.userImage);

            try {
                // With a network connection the profile image is downloaded again. Offline, the
                // path saved by an earlier download is decoded instead. With no image path, the
                // default image stays.
                if (user.getImagePath() != null) {
                    if (Utils.isNetworkAvailable(this)) {
                        String image_path = Html.fromHtml(user.getImagePath()).toString();
                        // The file name is the part after the last '/': for example
                        // 'users/12/photo.png' gives 'photo.png'. A path without '/' is used
                        // whole, because lastIndexOf returns -1 and the substring then starts at
                        // 0.
                        String fileName = image_path.substring(image_path.lastIndexOf("/") + 1, image_path.length());
                        // The relative image path is appended to a fixed base address, and the
                        // file is saved under ImageUtility's file path with the name found above.
                        RequestHandler.getInstance(this).downloadFileProgressAsync("https://tracker.example/app/" + image_path, fileName, new ImageUtility(this).getFilePath(), new Callback() {
                            @Override
                            public void onResult(Object result, boolean status) {
                                // On success, result holds the saved file's path. It is decoded
                                // into the view and stored in UserDB, so the offline branch can
                                // load it next time.
                                if (status) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    Bitmap bitmap = BitmapFactory.decodeFile(result.toString(), options);
                                    userImage.setImageBitmap(bitmap);
                                    UserDB userDB = new UserDB(MainActivity.this);
                                    userDB.setImagePath(result.toString(), user.getUserid());
                                }
                            }

                            @Override
                            public void progressCount(int progress) {

                            }
                        });
                    } else {
                        UserDB userDB = new UserDB(this);
                        // Looked up by the user id as a string; null when no image has been saved
                        // yet.
                        String imagePath = userDB.getImagePath(user.getUserid() + "");
                        if (imagePath != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                            userImage.setImageBitmap(bitmap);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            toolbar.setNavigationOnClickListener(v -> mDrawerLayout.openDrawer(GravityCompat.START));

            // Workspace names are collected only when a default workspace exists. workspaceList is
            // already limited to enabled workspaces, so the check inside the loop keeps the same
            // set.
            if (user.getUserConfig().getDefaultWorkspace() != null) {
                workSpaceName = new ArrayList<>();
                for (int i = 0; i < workspaceList.size(); i++) {
                    if (workspaceList.get(i).getEnabled())
                        workSpaceName.add(workspaceList.get(i).getName());
                }
            }
            final ImageView downArrow = findViewById(R.id.imageArrow);

            // A header click toggles between the module menu and the workspace menu and flips the
            // arrow icon. checkWorkspace records which menu is shown.
            findViewById(R.id.switchWorkSpace).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkWorkspace) {
                        downArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
                        setDataDrawer(false);
                        checkWorkspace = false;
                    } else {
                        downArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
                        checkWorkspace = true;

                        setWorkspaceData();
                    }
                }
            });
            // Builds the module menu and opens its first item.
            setDataDrawer(true);
        }
    }

    /**
     * this method converts a value in dips to pixels
     *
     * @param dips dip value
     * @return the converted pixel value
     */
    public int GetPixelFromDips(float dips) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dips * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * this method is used to setup the workspace data into the drawer
     * list manually
     */
    public void setWorkspaceData() {
        // The workspace menu has exactly two groups, workspace and then logout. The loop bound of
        // 2 and expandGroup(0) below depend on this order.
        final List<String> headerList = new ArrayList<>();
        headerList.add(getResources().getString(R.string.workspace));
        headerList.add(getResources().getString(R.string.logout));


        final LinkedHashMap<String, List<String>> childData = new LinkedHashMap<>();
        // A null name list still produces a workspace group, with an empty child list.
        if (workSpaceName != null)
            childData.put(getResources().getString(R.string.workspace), workSpaceName);
        else
            childData.put(getResources().getString(R.string.workspace), new ArrayList<>());

        childData.put(getResources().getString(R.string.logout), new ArrayList<>());

        mExpandableListAdapter = new CustomExpandableListAdapter(this, headerList, childData, localPermissions);
        drawerList.setAdapter(mExpandableListAdapter);
        drawerList.setOnGroupExpandListener(groupPosition -> {
            if (headerList.get(groupPosition).equalsIgnoreCase(getResources().getString(R.string.workspace))) {

                // Opening the workspace group collapses the logout group.
                for (int i = 0; i < 2; i++) {
                    if (i != groupPosition) {
                        drawerList.collapseGroup(i);
                    }
                }

                // Marks the expanded group. The loop below then marks the child whose workspace
                // name equals the default workspace's name, in group 0. The comparison uses names,
                // not ids.
                mExpandableListAdapter.setGroupBackGround(groupPosition);
                for (int i = 0; i < workSpaceName.size(); i++) {
                    if (workspaceList.get(i).getName().equals(user.getUserConfig().getDefaultWorkspace().getName())) {
                        mExpandableListAdapter.setBackGround(i, 0);
                        break;
                    }
                }

            } else if (headerList.get(groupPosition).equalsIgnoreCase(getResources().getString(R.string.logout))) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                logoutDialog();
            }
        });

        drawerList.setOnGroupCollapseListener(groupPosition -> {
            mExpandableListAdapter.setGroupBackGround(groupPosition);
            // The collapse listener marks rows using the module menu's stored child and group
            // fields.
            mExpandableListAdapter.setBackGround(childPosition, MainActivity.this.groupPosition);

        });

        // Child indexes map directly into workspaceList. Choosing the current default only closes
        // the drawer. Choosing any other workspace needs a network connection and starts the
        // switch; offline, a toast is shown.
        drawerList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                mDrawerLayout.closeDrawer(Gravity.LEFT);

            if (workspaceList.get(childPosition).getName().equals(user.getUserConfig().getDefaultWorkspace().getName())) {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                if (Utils.isNetworkAvailable(this)) {
                    changeDefaultWorkSpace(workspaceList.get(childPosition).getId());
                } else {
                    Utils.showNetworkToast(this);
                }
            }
            return false;
        });
        // Opens the workspace group at once. This runs the expand listener, which marks the
        // default workspace.
        drawerList.expandGroup(0);
    }

    /**
     * this method asks the user to confirm the log out and logs the user out.
     */
    public void logoutDialog() {
        // Inflated with a null root because setView on the dialog gives the layout its parent.
        final ViewGroup bodyLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.logout_dialog, null);

        // The buttons get null listeners in the builder, and their real handlers are attached
        // after the dialog is shown.
        AlertDialog mAlertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setView(bodyLayout)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, null)
                .setNegativeButton(R.string.no, null)
                .create();
        // getButton returns the buttons only once the dialog has been created and shown, so the
        // click listeners are attached in onShow.
        mAlertDialog.setOnShowListener(dialog -> {
            Button button = mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLogger.d("Main Activity ", "Token object to delete----" + PreferenceHelper.getInstance(MainActivity.this).getStringPreference(PreferenceHelper.TOKEN_OBJECT));
                    // The stored token registration JSON is parsed with Gson and passed to
                    // deleteToken before the local state is cleared.
                    TrbTokenRegistration trbTokenRegistrationToRemove = new Gson().fromJson(PreferenceHelper.getInstance(MainActivity.this).getStringPreference(PreferenceHelper.TOKEN_OBJECT), TrbTokenRegistration.class);
                    WebServicesCalls.getInstance(MainActivity.this).deleteToken(trbTokenRegistrationToRemove);
                    // Sets the 'name', 'data' and 'module' entries to null, which removes those
                    // keys. commit writes them synchronously before the login screen starts.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                    editor.putString("name", null);
                    editor.putString("data", null);
                    editor.putString("module", null);
                    editor.commit();
                    mAlertDialog.dismiss();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    // CLEAR_TOP together with finish removes this activity, so pressing back on
                    // the login screen does not return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });


            button = mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAlertDialog.dismiss();
                }
            });
        });

        mAlertDialog.show();

    }

    /**
     * This method schedules a repeating alarm that broadcasts to the login service.
     * Its called when the activity is created.
     */

    private void startLoginService() {
        // Creates a broadcast PendingIntent for LoginService with action 'AlarmService' and
        // request code 0. onDestroy rebuilds an equal intent to cancel it.
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("AlarmService", null, this, LoginService.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                intent, 0);

        // Fires with RTC_WAKEUP from now and repeats every 900000 ms, which is 15 minutes.
        // setRepeating first cancels an alarm with a matching PendingIntent, so recreating the
        // activity does not stack alarms.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                900000L, alarmIntent);
    }

    /**
     * This method is used to call the web service
     * to change the workspace to which the user
     * needs to be switched to.
     */
    private void changeDefaultWorkSpace(int workspaceId) {
        // A new dialog replaces the field. reloginUser or the failure branch below dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.switching_workspace));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Sends an empty POST body; the workspace id goes in the request path.
        RequestHandler.getInstance(this).sendPostRequestWithBodyAsync("rest/Workspace/switchWorkspace/" + workspaceId, "", new Callback() {
            @Override
            public void onResult(Object result, boolean status) {
                if (status) {
                    Logger.e("Response>>>>", result.toString());
                    // On success the dialog stays open, and reloginUser logs the user in again and
                    // restarts the activity.
                    reloginUser();
                } else {
                    progressDialog.dismiss();
                    // Failure messages are handled in order. The localized session-expired text
                    // shows a toast and logs out. Otherwise a message that Utils.getErrorMsg can
                    // extract is shown, and failing that, a generic problem message.
                    if (getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(MainActivity.this);
                    } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                        Toast.makeText(MainActivity.this, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * This method is used to change the language to which the current user is assigned.
     */
    private void changeLanguage() {

        // Maps the stored language code, ignoring case: 'sp' gives 'es', 'fr' gives 'fr', and
        // anything else, including null, gives 'en'.
        if (user != null && user.getUserConfig() != null) {
            String language = user.getUserConfig().getUserLanguage();
            String userLang = "en";
            if (language != null && language.equalsIgnoreCase("sp")) {
                userLang = "es";
            } else if (language != null && language.equalsIgnoreCase("fr")) {
                userLang = "fr";
            }
            Utils.changeLangauge(userLang, this);
        }
    }

    /**
     * This method is used to call the APK update service that will
     * check if there is a new update for the APK.
     */
    private void checkApkUpdate() {
        // Passes GET headers and file download headers, the shared progressDialog, the user id as
        // a string, apkVersioningCallback and the DBController instance to ApkVersioning.
        HashMap<String, String> headers = HeaderAssets.getGETHeaders(this);
        HashMap<String, String> downloaderHeader = HeaderAssets.getFileDownloadHeaders(this);
        ApkVersioning apkVersioning = new ApkVersioning(this, progressDialog, "https://tracker.example/app/", "EyeAgile", user.getUserid() + "", headers, downloaderHeader, apkVersioningCallback,DBController.getInstance(this));
        apkVersioning.checkForUpdate(false);
    }

    /**
     * This method logs the current user in again after a workspace switch
     * and restarts the activity with the new user data.
     */
    private void reloginUser() {
        // Tribe attributes are reset and the permissions are emptied first. The permissions are
        // rebuilt from a successful login response; otherwise they stay empty.
        AppUtil.resetTribeAttributes();
        localPermissions = new LocalPermission();
        // Offline, the dialog is dismissed and nothing else happens, so the old user stays loaded
        // with the emptied permissions.
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            userDetail = user.getUserDetail();
            // The stored user detail is decrypted with key and initVector to send as the
            // credential. After a successful login it is encrypted again, so only the encrypted
            // form is saved.
            userDetail = EncryptionDecryptionAES.decrypt(key, initVector, userDetail);
            RequestHandler.getInstance(this).sendLoginRequest("rest/unauthorize/mobileAuthentication/", user.getCustomer().getCustomerName(), user.getUsername(), userDetail, Utils.getUniqueID(this), new Callback() {
                @Override
                public void onResult(Object result, boolean status) {
                    if (status) {
                        // The response text is checked for the blocked-device string and then for
                        // the disabled-account message before it is parsed as a user. Only the
                        // parsing branch goes on to restart the activity.
                        if (result != null && result.toString().contains(getString(R.string.blocked_device))) {
                            Utils.showAlertDialogForApplicationBlocked(MainActivity.this);
                            progressDialog.dismiss();
                        } else if (result.toString().contains("Your account is disabled, please contact administrator")) {
                            if (Utils.getErrorMsg(0, result.toString()) != null) {
                                Toast.makeText(getApplicationContext(), Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } else {
                            user = (Users) Utils.parseLoggedInUserResponse(result.toString());
                            String password = EncryptionDecryptionAES.encrypt(key, initVector, userDetail); //This is for hide the user password that get back from service
                            user.setUserDetail(password);
                            // The date format from the response is HTML-decoded and converted by
                            // Utils.getDateFormatAccordingToWeb before the user is saved.
                            String dateFormat = user.getUserConfig().getDateFormat();
                            dateFormat = Utils.getDateFormatAccordingToWeb(Html.fromHtml(dateFormat).toString());
                            user.getUserConfig().setDateFormat(dateFormat);
                            new UserDB(MainActivity.this).saveUsersDetail(user);
                            // Permissions are recomputed from the new user, and they travel in the
                            // restart intent.
                            localPermissions = Utils.setPermissions(user);
                            setUpToolbar();
                            progressDialog.dismiss();
                            // finish, followed by startActivity with the same intent now carrying
                            // the new user id, permissions and change_workspace flag, replaces
                            // this instance with a new one that runs onCreate again.
                            finish();
                            getIntent().putExtra("user_id", user.getUserid().intValue());
                            getIntent().putExtra("localPermissions", localPermissions);
                            getIntent().putExtra("change_workspace", true);
                            startActivity(MainActivity.this.getIntent());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void progressCount(int progress) {

                }
            });
        } else
            progressDialog.dismiss();
    }

    /**
     * This method switches the workspace on the server, stores the
     * new default workspace locally and restarts the activity.
     */
    private void changeLocalWorkSpace(final Workspace workspace) {
        // Makes the same server call as changeDefaultWorkSpace. On success it sets the default
        // workspace on the local user, saves it and starts this activity again without a new login
        // and without calling finish.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.switching_workspace));
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestHandler.getInstance(this).sendPostRequestWithBodyAsync("rest/Workspace/switchWorkspace/" + workspace.getId(), "", new Callback() {
            @Override
            public void onResult(Object result, boolean status) {
                if (status) {
                    Logger.e("Response>>>>", result.toString());
                    AppUtil.resetTribeAttributes();
                    user.getUserConfig().setDefaultWorkspace(workspace);
                    new UserDB(MainActivity.this).saveUsersDetail(user);
                    // The dismiss is guarded, so a dialog that was already closed is left alone.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    getIntent().putExtra("user_id", user.getUserid().intValue());
                    getIntent().putExtra("localPermissions", localPermissions);
                    getIntent().putExtra("change_workspace", true);
                    startActivity(MainActivity.this.getIntent());

                } else {
                    progressDialog.dismiss();
                    if (getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(MainActivity.this);
                    } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                        Toast.makeText(MainActivity.this, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * This method is used to notify that the data downloader
     * service is executed and update is called for notifying
     * UI.
     */
    @Override
    public void OnGenericDataSuccess(boolean isSuccess) {
        // Runs after the initial download for either value of isSuccess, and the update check
        // starts first. The dialog exists only when onCreate found no stored data; in that case
        // the first drawer group is expanded again once the data has arrived.
        checkApkUpdate();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            drawerList.expandGroup(0);
        }
    }

    /**
     * This is callback used to tell if the apk version is the newest one
     * or if theres a newer version of the apk.
     */
    private ApkVersioning.ApkVersioningCallback apkVersioningCallback = new ApkVersioning.ApkVersioningCallback() {
        @Override
        public void onSuccess(String message) {
            if (message != null) {
                // A message equal to 'Show apk installation dialog', ignoring case, gives false;
                // any other non-null message gives true.
                boolean isApkUpToDate = !"Show apk installation dialog".equalsIgnoreCase(message);
            }
        }

        @Override
        public void onFailure(String message) {

        }
    };

    /**
     * This method is used to disable the vertical scroll bars
     * of the navigation drawer of the application.
     */
    private void disableNavigationViewScrollbars() {
        // The first child of a NavigationView is its internal NavigationMenuView. Both lookups are
        // null-checked, so a layout without nav_view is left as it is.
        NavigationView navigationView = findViewById(R.id.nav_view);
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * This class is used to display the fragments inside the viewpager.
     *
     * @see android.support.v4.app.FragmentStatePagerAdapter
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists: index i holds a page fragment and its tab title, both added by
         * addFragment. getItem, getCount and getPageTitle read them by the same index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * This method creates a PagerAdapter
         *
         * @param manager the value of FragmentManager
         */
        public PagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * This method is used to get an item from the adapter
         *
         * @param position this used to find correct Item off the position.
         * @return returns the fragment present on the position.
         */
        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one, so the fragments that
            // changeFragment keeps in final variables are the ones the pager shows.
            return mFragmentList.get(position);
        }

        /**
         * This method is used to get the count of the fragments
         *
         * @return this returns the count of fragments.
         */
        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * This method is used to add a fragment to the list
         *
         * @param fragment this is the fragment to be added.
         * @param title    this is the title of the fragment.
         */
        public void addFragment(Fragment fragment, String title) {
            // The fragment and its title must be added together so the two lists keep the same
            // length and order.
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * This method is used to get the title of the fragment
         *
         * @param position this is the position of the fragment which title is needed.
         * @return this returns the title of the fragment.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's fragment in its own committed transaction instead of calling the
            // superclass, so no page state is saved. A fragment with no FragmentManager is
            // skipped.
            Logger.i("Destroy Item ", " on destroy" + position);
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            if (manager != null) {
                final FragmentTransaction ft = manager.beginTransaction();
                ft.remove((Fragment) object);
                ft.commit();
            }
        }
    }

    /**
     * this method is used to remove the fragments tagged 1 to 11
     */

    public void removeFragment() {
        // Looks up tags '1' to '11', the range used for single-fragment screens in this class, and
        // removes each fragment it finds in a separate transaction. These commits run in order
        // before transactions committed later on the same manager, such as the replace that
        // usually follows.
        for (int i = 1; i <= 11; i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + i);

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }


    }

    /**
     * Opens the change request detail screen for the clicked change request.
     * @param changeManagement the clicked change request
     */
    @Override
    public void onChangeReqItemClick(ChangeManagement changeManagement) {
        // Only the id and the entity name 'ChangeManagement' are passed; no object is sent.
        Intent intent = new Intent(MainActivity.this, ChangeRequestActivity.class);
        intent.putExtra("id", changeManagement.getId());
        intent.putExtra("entity_name", "ChangeManagement");
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }

    /**
     * This method is used when the user clicks on a release managment so further details will be opened.
     * @param releaseManagement the clicked release
     */
    @Override
    public void onReleaseManagementItemClick(ReleaseManagement releaseManagement) {
        // Only the id and the entity name 'Release' are passed, together with the user and
        // permissions.
        Intent intent = new Intent(MainActivity.this, ReleaseManagementActivity.class);
        intent.putExtra("id", releaseManagement.getId());
        intent.putExtra("entity_name", "Release");
        intent.putExtra("user_id", user.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        startActivity(intent);
    }
}
