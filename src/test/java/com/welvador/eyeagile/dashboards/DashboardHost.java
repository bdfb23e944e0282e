package com.welvador.eyeagile.dashboards;

import android.database.Cursor;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.dashboards.fragments.DashboardModuleList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Opens the Dashboard from the drawer of a logged-in main screen, as the user does, and works its tabs. */
final class DashboardHost {
    final MainActivity main;
    final int workspaceId;
    private final ViewPager pager;

    DashboardHost() throws Exception {
        // the main screen's own context has no telephony id under Robolectric: the app falls back on ANDROID_ID
        Settings.Secure.putString(AppHost.start().getContentResolver(), Settings.Secure.ANDROID_ID, "358240051111110");
        main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
        workspaceId = new UserDB(main).getUserByUserId(main.getIntent().getIntExtra("user_id", 0))
                .getUserConfig().getDefaultWorkspace().getId();
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        drawer.performItemClick(null, 0, 0); // the "Dashboard" group, first in the drawer
        AppHost.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("10") instanceof DashboardModuleList);
        pager = main.getSupportFragmentManager().findFragmentByTag("10").getView().findViewById(R.id.viewpager);
    }

    /**
     * Selects the tab, as a tab click does, and returns its page. The start-up sync fills the dashboard tables too:
     * once it has, the table is emptied, so what it holds afterwards comes from the tab.
     */
    Fragment tab(int index, String table) throws Exception {
        AppHost.runUntil(() -> rows(table) > 0);
        DBController.getInstance(main).getWritableDatabase().delete(table, null, null);
        return select(index);
    }

    /** Selects the tab, as a tab click does, and returns its page. */
    Fragment select(int index) throws Exception {
        pager.setCurrentItem(index);
        AppHost.runUntil(() -> true);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Pulls the page down: the page's own refresh listener runs, as a swipe makes it. */
    static void swipeToRefresh(Fragment page) throws Exception {
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    int rows(String table) {
        Cursor c = DBController.getInstance(main).getWritableDatabase().query(table, null, null, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    static <T extends View> T view(Fragment page, int id) {
        return page.getView().findViewById(id);
    }

    /** Every value the chart holds, data set by data set, stacked values one by one. */
    static List<Float> values(Chart<?> chart) {
        List<Float> out = new ArrayList<>();
        for (IDataSet<? extends Entry> set : chart.getData().getDataSets()) {
            for (Entry e : set.getValues()) {
                if (e instanceof BarEntry && ((BarEntry) e).getYVals() != null) {
                    for (float y : ((BarEntry) e).getYVals()) out.add(y);
                } else {
                    out.add(e.getY());
                }
            }
        }
        return out;
    }

    static float sum(Chart<?> chart) {
        float sum = 0;
        for (float v : values(chart)) sum += v;
        return sum;
    }
}
