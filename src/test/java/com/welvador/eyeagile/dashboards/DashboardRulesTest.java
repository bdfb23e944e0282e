/*
 * Checks how the dashboard tabs behave in three cases. One is showing a tab again, where the page
 * must redraw from its stored table. Another is a refresh with no network, which must tell the
 * user, stop the spinner and draw nothing. The last is an expired session, which must send the
 * user back to login. Each test opens a fresh DashboardHost, whose tab() first empties the tab's
 * table, so any data the page draws comes from its own refresh.
 */
package com.welvador.eyeagile.dashboards;

import static com.welvador.eyeagile.dashboards.DashboardHost.values;
import static com.welvador.eyeagile.dashboards.DashboardHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.LoginActivity;
import com.welvador.eyeagile.common.service.RequestHandler;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the dashboard tabs rest on: the table they draw from offline, no network, an expired session. */
@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {
    private DashboardHost host;

    @Before
    public void openDashboard() throws Exception {
        // A fresh host per test: each one logs in again and opens the Dashboard from the drawer.
        host = new DashboardHost();
    }

    @Test
    public void waveTabRedrawsTheFirstWaveFromItsTableWhenShownAgain() throws Exception {
        Fragment page = host.tab(1, "wave_dashboard");
        BarChart effort = view(page, R.id.chartEffort);
        BarChart velocity = view(page, R.id.chartVelocity);
        Chart<?> progress = view(page, R.id.chartProgress);
        DashboardHost.swipeToRefresh(page);
        AppHost.runUntil(() -> progress.getData() != null);
        List<Float> efforts = values(effort);
        List<Float> speeds = values(velocity);
        // The charts are emptied so that, after switching back, any data they hold must have been
        // drawn again by the page.
        effort.setData(null);
        velocity.setData(null);
        progress.setData(null);

        host.select(0);
        host.select(1); // back to the Wave tab
        // Only the effort and velocity values are compared; the wait requires all three charts to
        // be drawn again.
        AppHost.runUntil(() -> effort.getData() != null && velocity.getData() != null && progress.getData() != null);
        assertEquals(efforts, values(effort));
        assertEquals(speeds, values(velocity));
    }

    @Test
    public void refreshWithoutNetworkSaysSoAndStops() throws Exception {
        Fragment page = host.tab(2, "ticket_dashboard");
        // A null active network makes the device look offline before the refresh starts.
        shadowOf((ConnectivityManager) host.main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DashboardHost.swipeToRefresh(page);
        AppHost.runUntil(() -> true);
        assertEquals(host.main.getString(R.string.please_connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(((SwipeRefreshLayout) view(page, R.id.swipeRefresh)).isRefreshing());
        // The table was emptied by tab() and the refresh stopped early, so the chart never
        // receives data.
        assertNull(((Chart<?>) view(page, R.id.chartApproval)).getData());
    }

    @Test
    public void expiredSessionOnTheModuleListLogsOut() throws Exception {
        Fragment page = host.tab(0, "req_dashboard");
        // The expired value is written both to the preferences and to RequestHandler's static
        // field, so the refresh sends it whichever one the request reads.
        PreferenceManager.getDefaultSharedPreferences(host.main).edit().putString("jSessionId", "expired").commit();
        RequestHandler.jSessionId = "expired";
        DashboardHost.swipeToRefresh(page);
        String expired = host.main.getString(R.string.session_expired);
        assertTrue(AppHost.runUntil(() -> expired.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(LoginActivity.class.getName(), shadowOf(host.main).getNextStartedActivity().getComponent().getClassName());
        // The main screen finishing shows the logout closed it rather than leaving it behind the
        // login screen.
        assertTrue(host.main.isFinishing());
    }
}
