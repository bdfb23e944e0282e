package com.welvador.eyeagile.planners.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.fragment.HistoryFragment;
import com.welvador.eyeagile.idea.fragment.CommonCommentFragment;
import com.welvador.eyeagile.planners.bean.SprintWrapper;
import com.welvador.eyeagile.planners.fragment.CommonBacklogListFragment;
import com.welvador.eyeagile.planners.fragment.CommonDefectListFragment;
import com.welvador.eyeagile.planners.fragment.CommonReqListFragment;
import com.welvador.eyeagile.planners.fragment.CommonTaskListFragment;
import com.welvador.eyeagile.planners.fragment.SprintDetailFragment;
import com.welvador.eyeagile.utility.Utils;
import com.welvador.eyeagile.utility.ViewPagerAdapter;


/**
 * Shows one sprint in titled tabs: details, tasks, requirements, defects, backlog, comments and
 * history. The fragments read "Sprints", "user_id", "id", "entity_name" and "localPermissions"
 * from this activity's intent; the list tabs get the sprint id under the key each of them reads.
 */
public class SprintDetailActivity extends AppCompatActivity {
    private SprintWrapper sprintWrapper;
    private LocalPermission localPermissions;
    private int sprintId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_detail);
        sprintWrapper = getIntent().getParcelableExtra("Sprints");
        localPermissions = getIntent().getParcelableExtra("localPermissions");
        sprintId = getIntent().getIntExtra("id", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Utils.checkNull(sprintWrapper.getSprint().getWsId()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(viewPager);
        // Every page stays alive while swiping between the seven tabs.
        viewPager.setOffscreenPageLimit(7);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The sprint id goes under "id" for the task and backlog tabs, "spec_id" for the requirement
     * tab and "sprint_id" for the defect tab, as each of them reads it.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SprintDetailFragment(), getString(R.string.details));
        adapter.addFragment(withInt(new CommonTaskListFragment(), "id"), getString(R.string.tasks));
        adapter.addFragment(withInt(new CommonReqListFragment(), "spec_id"), getString(R.string.requirements));
        adapter.addFragment(withInt(new CommonDefectListFragment(), "sprint_id"), getString(R.string.defects));
        Fragment backlog = withInt(new CommonBacklogListFragment(), "id");
        backlog.getArguments().putString("module", "Sprints");
        adapter.addFragment(backlog, getString(R.string.backlog));
        adapter.addFragment(new CommonCommentFragment(), getString(R.string.comments));
        Fragment history = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", History.Type.Sprint.name());
        // The history page reads the sprint id under "entity_name".
        bundle.putInt("entity_name", sprintId);
        history.setArguments(bundle);
        adapter.addFragment(history, getString(R.string.history));
        viewPager.setAdapter(adapter);
    }

    private Fragment withInt(Fragment fragment, String key) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, sprintId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
