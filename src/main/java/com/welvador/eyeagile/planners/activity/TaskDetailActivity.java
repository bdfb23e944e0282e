/*
 * Builds a task screen from intent extras: the parcelled task, the permissions, the task id and a
 * user id. The user id is looked up locally to find the default workspace. Four pages go into a
 * ViewPager and their tabs get icons. The comment and attachment tabs get custom views whose count
 * badges are filled from TaskDB using the task id and that workspace. Every scroll of the pager
 * hands the current position to Utils.setUpNewSingleTabIcon.
 */
package com.welvador.eyeagile.planners.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.fragment.CommonAttachmentFragment;
import com.welvador.eyeagile.planners.db.TaskDB;
import com.welvador.eyeagile.planners.fragment.TaskCommentFragment;
import com.welvador.eyeagile.planners.fragment.TaskDetailFragment;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.utility.Utils;
import com.welvador.eyeagile.utility.ViewPagerAdapter;


/**
 * Shows one task in four icon tabs: 0 details, 1 comments, 2 attachments, 3 history. Tabs 1 and 2
 * carry count badges read from the task table.
 */
public class TaskDetailActivity extends AppCompatActivity {
    private Task task;
    private LocalPermission localPermissions;
    private int workspaceId;
    private int taskId;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_detail);
        task = getIntent().getParcelableExtra("Tasks");
        localPermissions = getIntent().getParcelableExtra("localPermissions");
        taskId = getIntent().getIntExtra("id", 0);
        // The user for the intent's user_id must be stored locally with a config and a default
        // workspace, because this chain dereferences each step in turn; the resulting workspaceId
        // feeds both badge queries.
        Users users = new UserDB(this).getUserByUserId(getIntent().getIntExtra("user_id", 0));
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from task.getWsId() through Utils.checkNull, so the "Tasks" extra must
        // be present.
        getSupportActionBar().setTitle(Utils.checkNull(task.getWsId()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(viewPager);
        // A limit of 4 is more than the three neighbours any page has, so all four pages stay
        // created while swiping.
        viewPager.setOffscreenPageLimit(4);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The shared layout scrolls its tabs; the four icon tabs here fill the width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs exist only after setupWithViewPager.
        setupTabIcons();
        // onPageScrolled fires repeatedly during a swipe rather than once per page change. The
        // icon update therefore runs many times per swipe, each time with the position of the
        // leftmost visible page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Utils.setUpNewSingleTabIcon(tabLayout, position, TaskDetailActivity.this);
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The titles are empty because setupTabIcons puts icons or custom views on the tabs
        // instead. The order of these calls fixes the tab indexes 0 to 3 used there and in
        // showCount.
        adapter.addFragment(new TaskDetailFragment(), "");
        adapter.addFragment(new TaskCommentFragment(), "");
        adapter.addFragment(new CommonAttachmentFragment(), "");
        Fragment history = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", History.Type.Task.name());
        // The history page reads the task id under "entity_name".
        bundle.putInt("entity_name", taskId);
        history.setArguments(bundle);
        adapter.addFragment(history, "");
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.ic_insert_drive_file_black_24dp);
        // These custom views are inflated without a parent and hold the badge TextViews that
        // showCount finds by id. Tabs 0 and 3 keep plain icons and have no badge.
        tabLayout.getTabAt(1).setCustomView(LayoutInflater.from(this).inflate(R.layout.custom_tab, null));
        tabLayout.getTabAt(2).setCustomView(LayoutInflater.from(this).inflate(R.layout.custom_tab_attachment, null));
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_history);
        updateCommentCount();
        updateAttachmentCount();
    }

    /**
     * Shows the stored comment count on tab 1; a count of 0 hides the badge.
     */
    public void updateCommentCount() {
        // The comment count query takes the workspace id as well as the task id, while the
        // attachment count query takes only the task id.
        showCount(1, R.id.tabCommentCount, new TaskDB(this, workspaceId).getCommentCount(taskId, workspaceId));
    }

    /**
     * Shows the stored attachment count on tab 2; a count of 0 hides the badge.
     */
    public void updateAttachmentCount() {
        showCount(2, R.id.tabCount, new TaskDB(this, workspaceId).getAttachmentCount(taskId));
    }

    /**
     * Example: a count of 3 makes the badge visible with the text "3", and a later count of 0 sets
     * it back to GONE. On a tab without a custom view, such as tab 0 or 3, neither branch runs and
     * nothing changes.
     */
    private void showCount(int tab, int countViewId, int count) {
        View view = tabLayout.getTabAt(tab).getCustomView();
        if (view != null && count != 0) {
            TextView countView = (TextView) view.findViewById(countViewId);
            countView.setVisibility(View.VISIBLE);
            countView.setText(count + "");
        } else if (view != null) {
            view.findViewById(countViewId).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, and the event is still passed to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
