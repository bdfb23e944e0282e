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
import com.welvador.eyeagile.planners.bean.WaveWrapper;
import com.welvador.eyeagile.planners.fragment.CommonBacklogListFragment;
import com.welvador.eyeagile.planners.fragment.CommonDefectListFragment;
import com.welvador.eyeagile.planners.fragment.CommonReqListFragment;
import com.welvador.eyeagile.planners.fragment.CommonSprintListFragment;
import com.welvador.eyeagile.planners.fragment.CommonTaskListFragment;
import com.welvador.eyeagile.planners.fragment.WaveDetailFragment;
import com.welvador.eyeagile.utility.Utils;
import com.welvador.eyeagile.utility.ViewPagerAdapter;


/**
 * Shows one wave in titled tabs: details, sprints, requirements, defects, tasks, backlog, comments
 * and history. The fragments read "Waves", "user_id", "id", "entity_name" and "localPermissions"
 * from this activity's intent; the list tabs get the wave id under the key each of them reads.
 */
public class WaveDetailActivity extends AppCompatActivity {
    private WaveWrapper waveWrapper;
    private LocalPermission localPermissions;
    private int waveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_detail);
        waveWrapper = getIntent().getParcelableExtra("Waves");
        localPermissions = getIntent().getParcelableExtra("localPermissions");
        waveId = getIntent().getIntExtra("id", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Utils.checkNull(waveWrapper.getWave().getWsId()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        setupViewPager(viewPager);
        // Every page stays alive while swiping between the eight tabs.
        viewPager.setOffscreenPageLimit(8);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The wave id goes under "id" for every list tab except the task tab, which reads "wave_id".
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new WaveDetailFragment(), getString(R.string.details));
        adapter.addFragment(withInt(new CommonSprintListFragment(), "id"), getString(R.string.sprints));
        adapter.addFragment(withInt(new CommonReqListFragment(), "id"), getString(R.string.requirements));
        adapter.addFragment(withInt(new CommonDefectListFragment(), "id"), getString(R.string.defects));
        adapter.addFragment(withInt(new CommonTaskListFragment(), "wave_id"), getString(R.string.tasks));
        Fragment backlog = withInt(new CommonBacklogListFragment(), "id");
        backlog.getArguments().putString("module", "Waves");
        adapter.addFragment(backlog, getString(R.string.backlog));
        adapter.addFragment(new CommonCommentFragment(), getString(R.string.comments));
        Fragment history = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", History.Type.Wave.name());
        // The history page reads the wave id under "entity_name".
        bundle.putInt("entity_name", waveId);
        history.setArguments(bundle);
        adapter.addFragment(history, getString(R.string.history));
        viewPager.setAdapter(adapter);
    }

    private Fragment withInt(Fragment fragment, String key) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, waveId);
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
