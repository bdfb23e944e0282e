/*
 * Shows one release record as a seven-page tabbed screen. The record is loaded from the local
 * ReleaseManageDB by the "id" extra, within the launching user's default workspace. A floating
 * action menu sits over the pager; it starts hidden and is closed whenever the user touches the
 * screen or scrolls the pager. While scrolling it is shown only on the first page, and only if
 * ReleaseScopeViewFragment's static isMenuVisible flag is set.
 */
package com.welvador.eyeagile.trackers.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.idea.fragment.CommonCommentFragment;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.trackers.fragments.ChangeReqReleaseListFragment;
import com.welvador.eyeagile.trackers.fragments.ReleaseDefectReqFragment;
import com.welvador.eyeagile.trackers.fragments.ReleaseRemarkDetails;
import com.welvador.eyeagile.trackers.fragments.ReleaseScopeViewFragment;

import java.util.ArrayList;
import java.util.List;

public class ReleaseManagementActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private FloatingActionMenu menu;
    /**
     * Kept as a field, although pages are only added while setupViewPager runs.
     */
    private ViewPagerAdapter adapter;
    private Users users;
    private ReleaseManagement releaseManagement;
    private int workspaceId;

    /**
     * The history page receives the "Release" type and the release's id as arguments; the other
     * six pages get no arguments here.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ReleaseScopeViewFragment(), getResources().getString(R.string.details));
        adapter.addFragment(new ReleaseDefectReqFragment(), getResources().getString(R.string.defect_req));
        adapter.addFragment(new ChangeReqReleaseListFragment(), getResources().getString(R.string.change_manage));
        adapter.addFragment(new CommonAttachmentFragment(), getResources().getString(R.string.test_result));
        adapter.addFragment(new ReleaseRemarkDetails(), getResources().getString(R.string.remark));
        adapter.addFragment(new CommonCommentFragment(), getResources().getString(R.string.comments));
        Fragment fragment = new HistoryFragment();
        Bundle b = new Bundle();
        b.putString("type", History.Type.Release.name());
        b.putInt("entity_name", releaseManagement.getId());
        fragment.setArguments(b);
        adapter.addFragment(fragment, getResources().getString(R.string.history));


        viewPager.setAdapter(adapter);
    }

    /**
     * Any new touch anywhere closes an open action menu before the event is delivered as usual, so
     * the touch still reaches the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (menu.isOpened())
                menu.close(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_management);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both ids fall back to 0 when the extra is missing, and they are looked up as they are.
        int user_id = getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(this);
        users = userDB.getUserByUserId(user_id);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        int releaseManagement_id = getIntent().getIntExtra("id", 0);

        ReleaseManageDB releaseManageDB = new ReleaseManageDB(this, workspaceId);
        // Needs workspaceId first, because ReleaseManageDB is opened for that workspace.
        releaseManagement = releaseManageDB.getReleaseManagementObject(releaseManagement_id);
        // The toolbar title is the release's workspace-scoped id, not a text label.
        getSupportActionBar().setTitle(releaseManagement.getWsId() + "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        mViewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(mViewPager);
        // Seven matches the page count, so no page fragment is ever destroyed while swiping.
        mViewPager.setOffscreenPageLimit(7);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);


        tabLayout.setupWithViewPager(mViewPager);
        // The menu is looked up only after the pager is set up, but before the scroll listener is
        // attached, since dispatchTouchEvent and the listener both use this field.
        menu = (FloatingActionMenu) findViewById(R.id.multiple_actions_rm);
        menu.setVisibility(View.GONE);

        menu.setClosedOnTouchOutside(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Closing on every scroll frame keeps an open menu from floating over a page that
                // is sliding in.
                if (menu.isOpened()) {
                    menu.close(true);
                }
                // onPageScrolled reports the leftmost visible page, so while swiping from page 0
                // to page 1 the position stays 0 and visibility follows the flag until the swipe
                // settles.
                if (position == 1) {
                    findViewById(R.id.multiple_actions_rm).setVisibility(View.GONE);
                } else if (position == 2) {
                    findViewById(R.id.multiple_actions_rm).setVisibility(View.GONE);
                } else if (position == 0) {
                    // Read from a static field of ReleaseScopeViewFragment, so the first page must
                    // set it before the pager scrolls for the menu to appear.
                    if (ReleaseScopeViewFragment.isMenuVisible) {
                        findViewById(R.id.multiple_actions_rm).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.multiple_actions_rm).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.multiple_actions_rm).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same parallel-list adapter as in the meeting screen, but each page here has a visible
     * localized title that TabLayout shows as its tab label.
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

}
