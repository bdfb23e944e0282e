/*
 * Shows one test case from the intent as three swipeable tabs: detail, attachments and history.
 * onCreate reads the user, the test case and the permissions from the intent, builds the pager,
 * binds the tab strip to it and then decorates the tabs, giving the attachment tab a count read
 * from TestCasesDB. A page-scroll listener closes the floating action menu and shows or hides it
 * according to the static TestCaseDetailFragment.isMenuVisible flag, which onStop clears. The
 * pager must be set up before the tabs are bound and decorated, because the tabs come from the
 * adapter's pages.
 */
package com.welvador.eyeagile.quality.activity;

import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.quality.bean.TestCaseWrapper;
import com.welvador.eyeagile.quality.db.TestCasesDB;
import com.welvador.eyeagile.quality.fragment.TestCaseDetailFragment;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class TestCaseDetailActivity extends AppCompatActivity {
    private LocalPermission localPermissions;
    private ViewPager mViewPager;
    private ProgressDialog progressDialog;
    private TabLayout tabLayout;
    private TestCaseWrapper testCaseWrapper;
    private Users users;

    /**
     * Fragments and titles sit in two parallel lists that addFragment appends to together, so
     * index i is page i in both lists. A position outside 0..count-1 throws
     * IndexOutOfBoundsException.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Titles are left empty here; setupTabIcons later labels tabs 0 and 2 with icons and tab 1
        // with a custom view.
        adapter.addFragment(new TestCaseDetailFragment(), "");
        adapter.addFragment(new CommonAttachmentFragment(), "");
        Fragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        // HistoryFragment gets the entity type and the test case id, with the id stored under the
        // "entity_name" key.
        bundle.putString("type", History.Type.Testcase.name());
        bundle.putInt("entity_name", this.testCaseWrapper.getTestCase().getId());
        fragment.setArguments(bundle);
        adapter.addFragment(fragment, "");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testcase_detail);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // A missing user_id extra falls back to 0 before the lookup. setupTabIcons dereferences
        // users, so the lookup must yield a user.
        this.users = new UserDB(this).getUserByUserId(getIntent().getIntExtra("user_id", 0));
        this.testCaseWrapper = (TestCaseWrapper) getIntent().getParcelableExtra("Test Cases");
        this.localPermissions = (LocalPermission) getIntent().getParcelableExtra("localPermissions");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("" + Utils.checkNull(this.testCaseWrapper.getTestCase().getWsId()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(-1);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        this.mViewPager = (ViewPager) findViewById(R.id.container);
        // This must run before setupWithViewPager, which creates one tab per adapter page, and
        // before setupTabIcons, which reads tabs 0 to 2.
        setupViewPager(this.mViewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.tabLayout.setTabGravity(0);
        this.tabLayout.setTabTextColors(-1, -1);
        this.tabLayout.setupWithViewPager(this.mViewPager);
        // The action menu starts hidden, and the scroll listener reveals it on page 0.
        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        final FloatingActionMenu menu1 = (FloatingActionMenu) findViewById(R.id.multiple_actions);
        setupTabIcons();
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
                // Each scroll callback of a swipe refreshes the tab icons and closes any open menu
                // with animation.
                Utils.setUpSingleTabNewIconForTwoTabs(TestCaseDetailActivity.this.tabLayout, position, TestCaseDetailActivity.this);
                if (menu1.isOpened()) {
                    menu1.close(true);
                }
                // position is the first page on screen. Page 0 shows the menu only if
                // isMenuVisible is set, page 1 hides it, and page 2 leaves it as it was.
                if (position == 0) {
                    if (TestCaseDetailFragment.isMenuVisible) {
                        TestCaseDetailActivity.this.findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
                    }
                } else if (position == 1) {
                    TestCaseDetailActivity.this.findViewById(R.id.multiple_actions).setVisibility(View.GONE);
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
            // Up finishes the activity, and the event still goes to the superclass afterward.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isMenuVisible is static and outlives this screen. Clearing it keeps the next test case
        // screen from showing the menu until the flag is set again.
        TestCaseDetailFragment.isMenuVisible = false;
    }

    public void setupTabIcons() {
        // This assumes the three tabs exist, so it must follow setupWithViewPager; otherwise
        // getTabAt returns null.
        this.tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
        View view = LayoutInflater.from(this).inflate(R.layout.custom_tab_attachment, null);
        // Counts this test case's attachments in the user's default workspace. For example, 3
        // shows a visible badge reading "3", while 0 leaves the badge as the layout defines it.
        int count = new TestCasesDB(this, this.users.getUserConfig().getDefaultWorkspace().getId()).getAttachmentCount(this.testCaseWrapper.getTestCase().getId());
        if (count != 0) {
            TextView tabCount = (TextView) view.findViewById(R.id.tabCount);
            tabCount.setVisibility(View.VISIBLE);
            tabCount.setText("" + count);
        }
        this.tabLayout.getTabAt(1).setCustomView(view);
        this.tabLayout.getTabAt(2).setIcon(R.drawable.ic_history);
    }

    /**
     * Re-reads the count and updates the attachment tab badge in place. Unlike setupTabIcons, it
     * also hides the badge when the count drops to 0.
     */
    public void updateAttachmentCount() {
        View tabOneCustomView = this.tabLayout.getTabAt(1).getCustomView();
        // The custom view is null until setupTabIcons has run, and in that case nothing is
        // updated.
        if (tabOneCustomView != null) {
            int count = new TestCasesDB(this, this.users.getUserConfig().getDefaultWorkspace().getId()).getAttachmentCount(this.testCaseWrapper.getTestCase().getId());
            if (count != 0) {
                TextView tabCounts = (TextView) tabOneCustomView.findViewById(R.id.tabCount);
                tabCounts.setVisibility(View.VISIBLE);
                tabCounts.setText("" + count);
            } else {
                tabOneCustomView.findViewById(R.id.tabCount).setVisibility(View.GONE);
            }
        }
    }
}
