/*
 * Shows one meeting record passed in the launch intent as a three-page tabbed screen: a read-only
 * or editable details page, a comments page and a history page. onCreate reads the extras, loads
 * the current user and that user's default workspace id, builds the pager, then attaches the tabs
 * and decorates them with icons and a comment-count badge. In read-only mode the options menu
 * offers items that relaunch this same activity in edit mode, or delete the meeting on the server
 * and in the local MeetingDB. A successful delete broadcasts a local "Meetings" intent and closes
 * the screen.
 */
package com.welvador.eyeagile.trackers.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.db.MeetingDB;
import com.welvador.eyeagile.trackers.fragments.MeetingCommentFragment;
import com.welvador.eyeagile.trackers.fragments.MeetingDetailFragment;
import com.welvador.eyeagile.trackers.fragments.MeetingViewFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class MeetingDetailActivity extends AppCompatActivity {

    /**
     * True when the "view" extra is set; it picks the read-only first page and is the only case in
     * which an options menu is inflated.
     */
    private boolean isView;
    private ViewPager mViewPager;
    /**
     * Meeting taken from the "Meetings" parcelable extra; its id keys the history page, the
     * comment count and the delete request.
     */
    private Mom mom;
    private TabLayout tabLayout;
    private Users users;
    private int workspaceId;
    /**
     * Passed through unchanged to the intents that relaunch this activity in edit mode.
     */
    private LocalPermission localPermissions;

    /**
     * Pages are added in a fixed order (details, comments, history), and setupTabIcons and
     * updateCommentCount rely on it by using tab indexes 0, 1 and 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        if (isView)
            adapter.addFragment(new MeetingViewFragment(), "");
        else
            adapter.addFragment(new MeetingDetailFragment(), "");
        adapter.addFragment(new MeetingCommentFragment(), "");
        HistoryFragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        // The history page is told the entity kind and the meeting id through its arguments, so it
        // needs no other link to this activity.
        bundle.putString("type", History.Type.Mom.name());
        bundle.putInt("entity_name", mom.getId());
        historyFragment.setArguments(bundle);
        adapter.addFragment(historyFragment, "");
        viewPager.setAdapter(adapter);
    }

    /**
     * Shows a modal wait dialog, posts an empty body to the delete endpoint for this meeting's id,
     * and handles the reply asynchronously in the callback.
     */
    public void deleteMeeting(final Mom mom) {
        final ProgressDialog progress = new ProgressDialog(this);
        // Not cancelable, so the user cannot leave the screen while the request is pending; the
        // callback dismisses it on every path.
        progress.setCancelable(false);
        progress.setMessage(getResources().getString(R.string.please_wait));
        progress.show();
        RequestHandler requestHandler = RequestHandler.getInstance(this);
        String query = "rest/Mom/deleteById/" + mom.getId();
        requestHandler.sendPostRequestWithBodyAsync(query, new Object(), new Callback() {
            @Override
            public void onResult(Object response, boolean isSuccess) {
                if (isSuccess) {
                    // The case-insensitive "success" check means a reply such as "SUCCESS" also
                    // counts; a successful reply without that word only dismisses the dialog.
                    if (response.toString().toLowerCase().contains("success")) {
                        MeetingDB meetingDB = new MeetingDB(MeetingDetailActivity.this, users.getUserConfig().getDefaultWorkspace().getId());
                        meetingDB.delete(mom.getId());
                        Toast.makeText(MeetingDetailActivity.this, getResources().getString(R.string.meeting_removed), Toast.LENGTH_LONG).show();
                        // Other screens listening for the "Meetings" local broadcast use it to
                        // refresh their lists after the removal.
                        Intent intent = new Intent("Meetings");
                        intent.putExtra("Meetings", true);
                        LocalBroadcastManager.getInstance(MeetingDetailActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    if (getResources().getString(R.string.session_expired).equals(response.toString())) {
                        Toast.makeText(MeetingDetailActivity.this, getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(MeetingDetailActivity.this);
                    } else if (Utils.getErrorMsg(0, response.toString()) != null) {
                        // A "Does not exist" error from the server means the meeting is already
                        // gone there, so the local row is removed and the screen closes just as it
                        // does on success.
                        if(Utils.getErrorMsg(0, response.toString()).equalsIgnoreCase("Does not exist")){
                            MeetingDB meetingDB = new MeetingDB(MeetingDetailActivity.this, users.getUserConfig().getDefaultWorkspace().getId());
                            meetingDB.delete(mom.getId());
                            Toast.makeText(MeetingDetailActivity.this, getResources().getString(R.string.meeting_removed), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent("Meetings");
                            intent.putExtra("Meetings", true);
                            LocalBroadcastManager.getInstance(MeetingDetailActivity.this).sendBroadcast(intent);
                            finish();
                        }else
                            Toast.makeText(MeetingDetailActivity.this, Utils.getErrorMsg(0, response.toString()), Toast.LENGTH_SHORT).show();
                    }else {
                        // Used when the failure reply is neither the session-expired text nor
                        // something Utils.getErrorMsg can extract a message from.
                        Toast.makeText(MeetingDetailActivity.this, getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after finish() too; finish only schedules the activity's teardown, so the
                // dialog can still be dismissed here.
                progress.dismiss();
            }

            @Override
            public void progressCount(int count) {

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A missing "view" extra defaults to false, which opens the editable details page.
        isView = getIntent().getBooleanExtra("view", false);
        mom = getIntent().getParcelableExtra("Meetings");
        // A missing "user_id" falls back to 0 and is then looked up like any other id.
        int user_id = getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(this);
        users = userDB.getUserByUserId(user_id);
        // Cached here because setupTabIcons and updateCommentCount both open MeetingDB with this
        // workspace.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        localPermissions = getIntent().getParcelableExtra("localPermissions");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.meeting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        mViewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(mViewPager);
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not rebuild any of them.
        mViewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        // Tabs exist only after this call, so setupTabIcons must come after it or getTabAt would
        // return null.
        tabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
        // Only onPageScrolled has a body; it passes the current position and the tab layout to
        // Utils on every scroll frame.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Single tab icon change on next tab
                Utils.setUpSingleTabNewIconForTwoTabs(tabLayout, position, MeetingDetailActivity.this);

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Only the read-only view inflates meeting_popup. Item 0 is always hidden. The creator sees
     * items 1–3, except that item 2 is hidden once the status text equals the concluded string.
     * Any other user has items 1–3 hidden. When the meeting has no creator, items 1–3 all stay
     * visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (isView) {
            getMenuInflater().inflate(R.menu.meeting_popup, menu);
            menu.getItem(0).setVisible(false);
            Status status = mom.getStatus();
            if (mom.getCreator() != null) {
                // Compares int values because the ids are boxed Integers, and == on two boxed
                // values outside the small cached range would compare references.
                if (users.getUserid().intValue() == mom.getCreator().getUserid().intValue()) {
                    if (status != null && status.getStatus() != null && status.getStatus().equals(getResources().getString(R.string.concluded))) {
                        menu.getItem(2).setVisible(false);
                    }
                } else {
                    menu.getItem(2).setVisible(false);
                    menu.getItem(1).setVisible(false);
                    menu.getItem(3).setVisible(false);
                }
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.edit:
                // Edit relaunches this activity with "view" false and closes the current instance,
                // so Back does not return to the read-only copy.
                Intent newIntent = new Intent(this, MeetingDetailActivity.class);
                newIntent.putExtra("Meetings", mom);
                newIntent.putExtra("user_id", users.getUserid().intValue());
                newIntent.putExtra("view", false);
                newIntent.putExtra("localPermissions", localPermissions);
                // Concluded sets "isAction" to true and planned sets it to false; for any other or
                // missing status the extra is left out, and the receiver's default applies.
                Status status = mom.getStatus();
                if (status != null && status.getStatus() != null && status.getStatus().equals(getResources().getString(R.string.concluded))) {
                    newIntent.putExtra("isAction", true);
                } else if (status != null && status.getStatus() != null && status.getStatus().equals(getResources().getString(R.string.planned))) {
                    newIntent.putExtra("isAction", false);
                }
                startActivity(newIntent);
                finish();
                break;
            // Convene always opens the edit screen with "isAction" true, whatever the current
            // status.
            case R.id.conveneMeeting:
                Intent newIntents = new Intent(this, MeetingDetailActivity.class);
                newIntents.putExtra("Meetings", mom);
                newIntents.putExtra("user_id", users.getUserid().intValue());
                newIntents.putExtra("isAction", true);
                newIntents.putExtra("localPermissions", localPermissions);
                newIntents.putExtra("view", false);
                startActivity(newIntents);

                finish();
                break;

            case R.id.deleteMeeting:
                // The network check happens before deleteMeeting, so without a connection no wait
                // dialog appears and only the network toast shows.
                if (Utils.isNetworkAvailable(this)){
                    deleteMeeting(mom);
                }
                else {
                   Utils.showNetworkToast(this);
                }
        }

        // Every case, including home and the handled items, still falls through to the superclass,
        // and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    public void setupTabIcons() {
        // Tabs 0 and 2 get plain icons. Tab 1 gets a custom view whose badge is shown only when
        // the local comment count for this meeting is non-zero.
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
        LayoutInflater linf = LayoutInflater.from(this);
        final View view = linf.inflate(R.layout.custom_tab, null);
        MeetingDB meetingDB = new MeetingDB(this, workspaceId);
        Integer commentCount = meetingDB.getCommentCount(mom.getId(), workspaceId);
        // commentCount is unboxed for this comparison.
        if (commentCount != 0) {
            TextView commentCountTv = (TextView) view.findViewById(R.id.tabCommentCount);
            commentCountTv.setVisibility(View.VISIBLE);
            commentCountTv.setText("" + commentCount);
        }
        tabLayout.getTabAt(1).setCustomView(view);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_history);
    }


    /**
     * Holds fragments and titles in two parallel lists filled by addFragment; getItem returns the
     * stored instance at the same index, and the titles are all empty, so the tabs show only
     * icons.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Builds and shows a titled dialog around add_meeting_layout; it sets no buttons, and its show
     * listener does nothing.
     */
    public void showDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.add_meeting_layout, null);

        AlertDialog builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setView(viewGroup).setTitle("PLAN MEETING").create();

        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        builder.show();

    }

    /**
     * Re-reads the count from MeetingDB and updates the badge on tab 1 only if that tab has a
     * custom view; a count of zero leaves the badge as it was.
     */
    public void updateCommentCount() {
        {
            View view = tabLayout.getTabAt(1).getCustomView();
            if (view != null) {
                MeetingDB meetingDB = new MeetingDB(this, workspaceId);
                int commentCount = meetingDB.getCommentCount(mom.getId(), workspaceId);
                if (commentCount != 0) {
                    TextView commentCountTv = (TextView) view.findViewById(R.id.tabCommentCount);
                    commentCountTv.setVisibility(View.VISIBLE);
                    commentCountTv.setText("" + commentCount);
                }
            }
        }
    }

}
