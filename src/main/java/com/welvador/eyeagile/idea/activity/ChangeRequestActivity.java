/*
 * Shows one change request from the user's default workspace as a four-page swipe view: details,
 * comments, attachments and history. onCreate loads the user from the intent's "user_id" and the
 * record from its "id". It then builds the pager, and only after that decorates the tabs, because
 * setupTabIcons reads tabs 0 to 3, which exist only once the pager and tab layout are linked. The
 * floating action menu starts hidden and shows only on the details page while the static flag
 * ChangeRequestViewFragment.isMenuVisible is set, and onStop clears that flag. updateCommentCount
 * and updateAttachmentCount query the database again to refresh the tab badges.
 */
package com.welvador.eyeagile.idea.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.db.ChangeReqDB;
import com.welvador.eyeagile.idea.fragment.ChangeRequestViewFragment;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.idea.fragment.CommonCommentFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChangeRequestActivity extends AppCompatActivity {
    /**
     * Loaded once in onCreate; its id keys the comment and attachment counts and the history
     * fragment's arguments, so it must be set before setupViewPager and setupTabIcons run.
     */
    private ChangeManagement changeManagement;
    private FloatingActionMenu menu;
    private TabLayout tabLayout;
    private ViewPagerAdapter adapter;
    private ViewPager mViewPager;
    private Users users;
    /**
     * Comes from the user's default workspace; every ChangeReqDB here is opened with it, so the
     * record and its counts are read within that workspace.
     */
    private int workspaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_managment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A missing extra falls back to 0, which is passed to the user lookup as is.
        int userId = getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(this);
        users = userDB.getUserByUserId(userId);
        // The workspace has to be known before the ChangeReqDB below is created, since that
        // database is built with it.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        int id = getIntent().getIntExtra("id", 0);
        ChangeReqDB changeReqDB = new ChangeReqDB(this, workspaceId);
        changeManagement = changeReqDB.getChangeReqObject(id);
        // The title shows the record's getWsId value; appending "" turns the int into a string.
        getSupportActionBar().setTitle(changeManagement.getWsId() + "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        mViewPager = (ViewPager) findViewById(R.id.container);
        // Must follow the record load, because setupViewPager reads changeManagement's id for the
        // history arguments.
        setupViewPager(mViewPager);
        // With four pages, a limit of 4 keeps every page alive: from any page the farthest one is
        // only 3 away, so no page is destroyed and recreated while swiping.
        mViewPager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        // Creates one tab per adapter page, so the tabAt(0..3) calls in setupTabIcons only work
        // after this line.
        tabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
        menu = (FloatingActionMenu) findViewById(R.id.multiple_actions);
        menu.setVisibility(View.GONE);
        menu.setClosedOnTouchOutside(true);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Fires repeatedly during a drag and when the page settles; position is the
                // leftmost visible page, so while moving from page 0 to 1 it stays 0 until the
                // swipe finishes.
                Utils.setUpNewSingleTabIcon(tabLayout, position, ChangeRequestActivity.this);
                if (menu.isOpened()) {
                    menu.close(true);
                }
                // Pages 1 to 3 (comments, attachments, history) always hide the menu; only page 0
                // follows the shared flag.
                if (position == 1) {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                } else if (position == 2) {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                } else if (position == 3) {
                    findViewById(R.id.multiple_actions).setVisibility(View.GONE);

                } else if (position == 0) {
                    if (ChangeRequestViewFragment.isMenuVisible) {
                        findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
                    }
                } else {
                    if (ChangeRequestViewFragment.isMenuVisible) {
                        findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
                    }
                }
            }


            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the page positions 0 to 3 that setupTabIcons, the update
        // methods and the scroll listener rely on; the titles are empty because the tabs show
        // icons and custom views.
        adapter.addFragment(new ChangeRequestViewFragment(), "");
        adapter.addFragment(new CommonCommentFragment(), "");
        adapter.addFragment(new CommonAttachmentFragment(), "");
        Fragment historyFragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        // The history page gets the entity type as the enum's name and the record's int id under
        // the key "entity_name".
        bundle.putString("type", History.Type.ChangeManagement.name());
        bundle.putInt("entity_name", changeManagement.getId());
        historyFragment.setArguments(bundle);
        adapter.addFragment(historyFragment, "");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists that addFragment fills together, so index i in both describes page
     * i; getItem returns the stored instances rather than creating new ones.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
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
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the activity; the item is still passed on to super.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is static and shared, so it is cleared here to stop a stale true from showing
        // the menu on a later visit.
        ChangeRequestViewFragment.isMenuVisible = false;
    }

    public void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
        View comment = LayoutInflater.from(ChangeRequestActivity.this).inflate(R.layout.custom_tab, null);
        ChangeReqDB changeReqDB = new ChangeReqDB(this, workspaceId);
        int commentCount = changeReqDB.getCommentCount(changeManagement.getId());

        // Only a non-zero count touches the badge, making it visible and setting its number; with
        // zero the freshly inflated layout is left as it is.
        if (commentCount != 0) {
            TextView tabCommentCount = (TextView) comment.findViewById(R.id.tabCommentCount);
            tabCommentCount.setVisibility(View.VISIBLE);
            tabCommentCount.setText(commentCount + "");
        }
        // Index 1 must match the comments page added second in setupViewPager.
        tabLayout.getTabAt(1).setCustomView(comment);

        View attachment = LayoutInflater.from(ChangeRequestActivity.this).inflate(R.layout.custom_tab_attachment, null);
        ChangeReqDB changeReqDB1 = new ChangeReqDB(this, workspaceId);
        int attachmentCount = changeReqDB1.getAttachmentCount(changeManagement.getId());

        if (attachmentCount != 0) {
            TextView tabCount = (TextView) attachment.findViewById(R.id.tabCount);
            tabCount.setVisibility(View.VISIBLE);
            tabCount.setText(attachmentCount + "");
        }
        tabLayout.getTabAt(2).setCustomView(attachment);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_history);
    }

    public void updateAttachmentCount() {
        // getCustomView is null until setupTabIcons has set it, and then nothing is updated.
        View tabView2 = tabLayout.getTabAt(2).getCustomView();
        if (tabView2 != null) {
            ChangeReqDB changeReqDB = new ChangeReqDB(this, workspaceId);
            int attachmentCount = changeReqDB.getAttachmentCount(changeManagement.getId());
            // A zero count hides the badge; a non-zero count makes it visible and
            // updates the number.
            if (attachmentCount != 0) {
                TextView tabCount = (TextView) tabView2.findViewById(R.id.tabCount);
                tabCount.setVisibility(View.VISIBLE);
                tabCount.setText(attachmentCount + "");
            } else {
                tabView2.findViewById(R.id.tabCount).setVisibility(View.GONE);
            }
        }
    }

    public void updateCommentCount() {
        // Unlike setupTabIcons, this also hides the badge on zero, so a count that drops from 2 to
        // 0 clears the badge instead of leaving "2" on screen.
        View tabView1 = tabLayout.getTabAt(1).getCustomView();
        if (tabView1 != null) {
            ChangeReqDB changeReqDB = new ChangeReqDB(this, workspaceId);
            int commentCount = changeReqDB.getCommentCount(changeManagement.getId());
            if (commentCount != 0) {
                TextView tabCommentCount = (TextView) tabView1.findViewById(R.id.tabCommentCount);
                tabCommentCount.setVisibility(View.VISIBLE);
                tabCommentCount.setText(commentCount + "");
            } else {
                tabView1.findViewById(R.id.tabCommentCount).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any finger-down anywhere closes an open menu, and the event is still dispatched, so the
        // touch also reaches the view under it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && menu.isOpened()) {
            menu.close(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
