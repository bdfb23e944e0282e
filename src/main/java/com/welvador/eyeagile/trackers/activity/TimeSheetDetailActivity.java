/*
 * Shows one time-sheet group on two pages, details and comments, and lets the viewer approve or
 * reject it. onCreate loads the user named by the "user_id" extra, reads the group from the "Time
 * Sheets" extra and the viewing mode from the "TimeSheet" extra, then sets up the pager, the
 * hidden tabs, the floating action menu and a header icon. Approve and reject both go through
 * action, which asks for confirmation, posts the group's locally stored time sheets, saves the
 * group the server returns, broadcasts a refresh and closes the screen. The page listener and the
 * request callback later read the users and timeSheetGroup fields that onCreate sets.
 */
package com.welvador.eyeagile.trackers.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.fragment.CommonCommentFragment;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.trackers.db.TimeSheetDB;
import com.welvador.eyeagile.trackers.db.TimeSheetGroupDB;
import com.welvador.eyeagile.trackers.fragments.TimeSheetDetailFragment;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetDetailActivity extends AppCompatActivity {

    /**
     * Hidden below, but still used: the header icon changes pages by selecting its tabs.
     */
    private TabLayout tabLayout;

    /**
     * Holds the approve and reject buttons. onCreate sets its visibility, and it is set again on
     * every page scroll.
     */
    private FloatingActionMenu floatingActionMenu;
    /**
     * Its user id is passed along when the group returned by the server is saved locally.
     */
    private Users users;
    /**
     * Its id is appended to the request URL and selects the local time sheets to send. Its status
     * decides which buttons show.
     */
    private TimeSheetGroup timeSheetGroup;

    private ViewPager mViewPager;

    /**
     * The order of addFragment calls sets the page positions, 0 for details and 1 for comments.
     * onPageScrolled and the header icon depend on these indices.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TimeSheetDetailFragment(), getString(R.string.details));
        adapter.addFragment(new CommonCommentFragment(), getString(R.string.comments));
        viewPager.setAdapter(adapter);
    }


    /**
     * requestUrl is a relative path ending in "/", and the group id is appended to it, e.g.
     * "rest/TimeSheet/approveTimesheet/" with id 42 gives ".../approveTimesheet/42". msg is both
     * the confirmation text and the value that picks the success toast.
     */
    public void action(final String requestUrl, final String msg) {
        Utils.confirmationDialog(msg, this, new Utils.DialogActionListener() {
            @Override
            public void onDialogAcceptListener(final Object object) {
                // The network check runs only after the user confirms. When offline, a toast is
                // shown and no request is sent.
                if (Utils.isNetworkAvailable(TimeSheetDetailActivity.this)) {
                    final ProgressDialog pd = new ProgressDialog(TimeSheetDetailActivity.this);
                    pd.setMessage(getResources().getString(R.string.please_wait));
                    // The dialog cannot be cancelled, so it blocks further taps until the callback
                    // dismisses it. Every branch below dismisses it.
                    pd.setCancelable(false);
                    pd.show();
                    TimeSheetDB timeSheetDB = new TimeSheetDB(TimeSheetDetailActivity.this);
                    // The request body is every time sheet stored locally for this group.
                    List allTimeSheet = timeSheetDB.getAllTimeSheet(timeSheetGroup.getId());
                    Gson gson = new Gson();

                    // This JSON is used only for the log line; the request receives the list
                    // object itself.
                    String s = gson.toJson(allTimeSheet);
                    Logger.i("json", "" + s);

                    // The request is asynchronous. Its status flag chooses between the success
                    // path and the error path.
                    RequestHandler.getInstance(TimeSheetDetailActivity.this).sendPostRequestWithBodyAsync(requestUrl + timeSheetGroup.getId(), allTimeSheet, new Callback() {
                        @Override
                        public void onResult(Object object, boolean status) {
                            if (status) {
                                try {
                                    Gson gson = new Gson();
                                    // The server's reply is parsed as a TimeSheetGroup. This local
                                    // variable shadows the field, so only the database row, not
                                    // the field, gets the new values.
                                    TimeSheetGroup timeSheetGroup = gson.fromJson(object.toString(), TimeSheetGroup.class);
                                    TimeSheetGroupDB issueGroupDB = new TimeSheetGroupDB(TimeSheetDetailActivity.this);
                                    issueGroupDB.updateByTimeSheetId(timeSheetGroup, users.getUserid());
                                    pd.dismiss();
                                    // The action and the boolean extra are both named "Time
                                    // Sheets", so screens listening locally for that action can
                                    // reload their lists.
                                    Intent intent = new Intent("Time Sheets");
                                    intent.putExtra("Time Sheets", true);
                                    LocalBroadcastManager.getInstance(TimeSheetDetailActivity.this).sendBroadcast(intent);

                                    // A msg equal to the approve text shows the approved toast.
                                    // Any other msg, such as the reject text, shows the rejected
                                    // toast.
                                    if (msg.equalsIgnoreCase(getResources().getString(R.string.approve_time_sheet))) {
                                        Toast.makeText(TimeSheetDetailActivity.this, getResources().getString(R.string.tm_approved), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(TimeSheetDetailActivity.this, getResources().getString(R.string.tm_rejected), Toast.LENGTH_SHORT).show();
                                    }
                                    finish();
                                } catch (Exception ex) {
                                    // A parse or database failure dismisses the dialog and leaves
                                    // the screen open with no toast.
                                    ex.printStackTrace();
                                    pd.dismiss();
                                }
                            } else {
                                pd.dismiss();
                                // An expired session is detected when the reply is exactly the
                                // session_expired string. That case shows a toast and logs the
                                // user out.
                                if ((getResources().getString(R.string.session_expired)).equals(object.toString())) {
                                    Toast.makeText(TimeSheetDetailActivity.this, getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                    Utils.logout(TimeSheetDetailActivity.this);
                                } else {
                                    // When no error message can be extracted from the reply, the
                                    // generic upload-failure text is shown.
                                    if (Utils.getErrorMsg(0, object.toString()) != null) {
                                        Toast.makeText(TimeSheetDetailActivity.this, Utils.getErrorMsg(0, object.toString()), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(TimeSheetDetailActivity.this, getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }

                        @Override
                        public void progressCount(int count) {

                        }
                    });
                } else {
                    Utils.showNetworkToast(TimeSheetDetailActivity.this);
                }
            }

            @Override
            public void onDialogCancelListener(Object object) {

            }
        }, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down anywhere closes an open menu before the touch reaches the views. The
        // event is still passed on, so the tap keeps working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (floatingActionMenu.isOpened()) {
                floatingActionMenu.close(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet);
        // Defaults to 0 when the extra is missing.
        int user_id = getIntent().getIntExtra("user_id", 0);
        //user  from db
        UserDB userDBObj = new UserDB(TimeSheetDetailActivity.this);
        //get user from db through user id
        users = userDBObj.getUserByUserId(user_id);

        timeSheetGroup = getIntent().getParcelableExtra("Time Sheets");
        // This extra is required: status is used below with no null check.
        final String status = getIntent().getStringExtra("TimeSheet");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.time_sheets));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        mViewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(mViewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setupWithViewPager(mViewPager);

        // The tabs are invisible, so pages change only by swiping or through the header icon,
        // which selects tabs on the hidden TabLayout.
        tabLayout.setVisibility(View.GONE);
        // A limit of 2 keeps both pages alive, so the comment page is not rebuilt when the user
        // switches back.
        mViewPager.setOffscreenPageLimit(2);

        floatingActionMenu = findViewById(R.id.multiple_actions);
        floatingActionMenu.setClosedOnTouchOutside(true);
        // When the viewer is looking at their own time sheets, the approve and reject menu never
        // shows.
        if (status.equalsIgnoreCase(getResources().getString(R.string.my_time_sheets))) {
            floatingActionMenu.setVisibility(View.GONE);
        }
        FloatingActionButton approveBtn = findViewById(R.id.approveBtn);
        FloatingActionButton rejectBtn = findViewById(R.id.rejectBtn);
        // Both buttons share action and differ only in URL path and message.
        approveBtn.setOnClickListener(view -> {
            action("rest/TimeSheet/approveTimesheet/", getResources().getString(R.string.approve_time_sheet));

        });
        rejectBtn.setOnClickListener(view -> {
            action("rest/TimeSheet/rejectTimesheet/", getResources().getString(R.string.reject_time_sheet));

        });

        final ImageView imageView = findViewById(R.id.imageViewIcon);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // This runs repeatedly during a scroll, with i as the leftmost visible page. While
                // dragging from details toward comments, i stays 0 until page 1 settles.
                String titleText;

                if (i == 0) {
                    titleText = getResources().getString(R.string.time_sheets);
                    getSupportActionBar().setTitle(titleText);
                    // The tag stores where the icon leads next: "1" on the details page means the
                    // icon opens comments.
                    imageView.setTag("1");
                    imageView.setBackground(ContextCompat.getDrawable(TimeSheetDetailActivity.this, R.drawable.ic_chat_big));

                    if (status.equalsIgnoreCase(getResources().getString(R.string.my_time_sheets))) {
                        floatingActionMenu.setVisibility(View.GONE);
                    } else {
                        // An Approved group hides the menu, a Rejected group shows it without the
                        // reject button, and any other status shows both buttons.
                        if (timeSheetGroup.getStatus().getStatus().equalsIgnoreCase(TabStatus.Approved.toString())) {
                            floatingActionMenu.setVisibility(View.GONE);
                        } else if (timeSheetGroup.getStatus().getStatus().equalsIgnoreCase(TabStatus.Rejected.toString())) {
                            rejectBtn.setVisibility(View.GONE);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                        } else {
                            floatingActionMenu.setVisibility(View.VISIBLE);
                        }

                    }

                } else if (i == 1) {
                    titleText = getResources().getString(R.string.comments);
                    // Capitalizes only the first letter, e.g. "COMMENTS" becomes "Comments". The
                    // string must not be empty, or substring throws.
                    titleText = titleText.substring(0, 1).toUpperCase() + titleText.substring(1).toLowerCase();
                    getSupportActionBar().setTitle(titleText);
                    imageView.setTag("0");
                    imageView.setBackground(ContextCompat.getDrawable(TimeSheetDetailActivity.this, R.drawable.ic_time_sheet));
                    // The comments page never offers approve or reject.
                    floatingActionMenu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        findViewById(R.id.imageViewLL).setOnClickListener(view -> {

            // Tag "0", set on the comments page, returns to details; any other tag opens comments.
            if (imageView.getTag().toString().equals("0")) {
                tabLayout.getTabAt(0).select();
            } else {
                tabLayout.getTabAt(1).select();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen. super is still called afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so one position indexes both.
     * setupViewPager fills the lists before the adapter is attached.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instance; FragmentPagerAdapter calls this only when it holds
            // no fragment for that position.
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
