/*
 * Builds a tabbed dashboard screen: a TabLayout over a ViewPager that holds seven dashboard
 * fragments, each titled by an uppercased string resource. The host Activity is captured in
 * mContext during onAttach and onCreate. onCreateView later uses it for resources, the launching
 * intent and the user lookup. onCreateView inflates the layout and fills the pager through
 * setupViewPager. Only after that does it bind the tabs, because the tabs are built from the
 * adapter.
 */
package com.welvador.eyeagile.dashboards.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.dashboards.activity.ChangeManagementDashboard;
import com.welvador.eyeagile.dashboards.activity.DefectDashboard;
import com.welvador.eyeagile.dashboards.activity.ReleaseDashboard;
import com.welvador.eyeagile.dashboards.activity.RequirementDashboard;
import com.welvador.eyeagile.dashboards.activity.TestcaseDashboard;
import com.welvador.eyeagile.dashboards.activity.TicketDashboard;
import com.welvador.eyeagile.dashboards.activity.WaveDashboard;
import com.welvador.eyeagile.utility.ViewPagerAdapter;

public class DashboardModuleList extends Fragment {

    private ViewPager viewpager;
    private TabLayout tabLayout;
    private Users users;
    private Activity mContext;

    private void setupViewPager(ViewPager viewPager) {
        // With seven pages, a limit of seven keeps every page's fragment alive once it is created,
        // so swiping between tabs never tears one down.
        viewPager.setOffscreenPageLimit(7);
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than directly in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The order of these calls sets the tab order, and toUpperCase uses the device's default
        // locale.
        adapter.addFragment(new RequirementDashboard(), mContext.getResources().getString(R.string.spec).toUpperCase());
        adapter.addFragment(new WaveDashboard(), mContext.getResources().getString(R.string.wave).toUpperCase());
        adapter.addFragment(new TicketDashboard(), mContext.getResources().getString(R.string.ticket).toUpperCase());
        adapter.addFragment(new DefectDashboard(), mContext.getResources().getString(R.string.defect).toUpperCase());
        adapter.addFragment(new TestcaseDashboard(), mContext.getResources().getString(R.string.test_case).toUpperCase());
        adapter.addFragment(new ReleaseDashboard(), mContext.getResources().getString(R.string.release_heading).toUpperCase());
        adapter.addFragment(new ChangeManagementDashboard(), mContext.getResources().getString(R.string.change_req).toUpperCase());

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves mContext unset here, and onCreate assigns getActivity()
        // afterward in either case.
        if (context instanceof Activity)
            mContext = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_module_list_eye, container, false);
        // Falls back to 0 when the launching intent carries no user_id extra.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        setupViewPager(viewpager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Normal and selected states get the same color, so the selected tab is not marked by its
        // text color.
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE);
        // Tabs are populated from the adapter's page titles, so setupViewPager must run before
        // this call.
        tabLayout.setupWithViewPager(viewpager);
        return view;
    }
}
