/*
 * Checks each Dashboard tab end to end: the test pulls the tab to refresh, waits until its charts
 * are drawn and its table holds the server's figures, then checks that the drawn values equal the
 * stored ones. The small static helpers fold the stored models into totals, for example summing
 * statuses across bar models or taking each trend line's last point. A chart's sum is then
 * compared with the matching total. Tables are read by the workspace id of the user's default
 * workspace, which DashboardHost resolves. The waits also require the table's lists to be
 * non-null, because those lists are read straight afterwards.
 */
package com.welvador.eyeagile.dashboards;

import static com.welvador.eyeagile.dashboards.DashboardHost.sum;
import static com.welvador.eyeagile.dashboards.DashboardHost.values;
import static com.welvador.eyeagile.dashboards.DashboardHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.db.ChangeManageDashboardDb;
import com.welvador.eyeagile.common.db.DefectDashboardDb;
import com.welvador.eyeagile.common.db.ReleaseDashboardDb;
import com.welvador.eyeagile.common.db.ReqDashboardDb;
import com.welvador.eyeagile.common.db.TestCaseDashboardDb;
import com.welvador.eyeagile.common.db.TicketDashboardDb;
import com.welvador.eyeagile.common.db.WaveDashboardDb;
import com.welvador.eyeagile.dashboards.models.AgingChartModel;
import com.welvador.eyeagile.dashboards.models.AgingDashboardStatus;
import com.welvador.eyeagile.dashboards.models.AgingDataModel;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardCount;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LineChartModel;
import com.welvador.eyeagile.dashboards.models.LineChartStatus;
import com.welvador.eyeagile.dashboards.models.WaveEfforts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each Dashboard tab, pulled to refresh, charts the figures the server computed from the stored entities
 * and keeps them in its table for the next offline look.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTabsTest {
    private DashboardHost host;

    @Before
    public void openDashboard() throws Exception {
        host = new DashboardHost();
    }

    /**
     * True only when every given chart has data; with no charts at all it returns true.
     */
    private static boolean charted(Chart<?>... charts) {
        for (Chart<?> c : charts) {
            if (c.getData() == null) return false;
        }
        return true;
    }

    private static float total(List<DashboardStatus> counts) {
        float n = 0;
        for (DashboardStatus s : counts) n += s.getCount();
        return n;
    }

    /**
     * Counts statuses with a positive count; the pie charts are expected to show one slice per
     * such status, so zero counts get no slice.
     */
    private static int nonZero(List<DashboardStatus> counts) {
        int n = 0;
        for (DashboardStatus s : counts) n += s.getCount() > 0 ? 1 : 0;
        return n;
    }

    /**
     * Adds up every status count across all bar models, e.g. two models with counts {1,2} and {3}
     * give 6.
     */
    private static float bars(List<BarChartModel> models) {
        float n = 0;
        for (BarChartModel m : models) n += total(m.getStatus());
        return n;
    }

    /**
     * Walks models, then their data rows, then each row's priority counts, and adds them all.
     */
    private static float aging(List<AgingChartModel> models) {
        float n = 0;
        for (AgingChartModel m : models) {
            for (AgingDataModel d : m.getData()) {
                for (AgingDashboardStatus s : d.getPriorityData()) n += s.getCount();
            }
        }
        return n;
    }

    /**
     * Adds the last point of each line, that is each status's latest count; lines with statuses
     * ending in 3 and 4 give 7. A line with no points would throw IndexOutOfBoundsException.
     */
    private static float lastPoints(List<LineChartModel> lines) {
        float n = 0;
        for (LineChartModel l : lines) n += l.getStatus().get(l.getStatus().size() - 1).getCount();
        return n;
    }

    @Test
    public void specTabChartsTheFirstModule() throws Exception {
        Fragment page = host.tab(0, "req_dashboard");
        BarChart aging = view(page, R.id.barChartAging);
        BarChart backlog = view(page, R.id.barChartBacklog);
        LineChart line = view(page, R.id.lineChart);
        DashboardHost.swipeToRefresh(page);
        ReqDashboardDb db = new ReqDashboardDb(host.main);
        // All three stored lists are polled too, because the asserts below read them right away.
        AppHost.runUntil(() -> charted(aging, backlog, line) && db.getLineChartList(host.workspaceId) != null
                && db.getStackChartList(host.workspaceId) != null && db.getMultiChartList(host.workspaceId) != null);

        assertTrue(db.getModuleList(host.workspaceId).size() >= 2); // seed modules Login, Reporting
        ArrayList<BarChartModel> byStatus = db.getMultiChartList(host.workspaceId);
        assertTrue(bars(byStatus) >= 1); // the requirements of the first module, by day and status
        // The aging bar and the backlog bar must each hold exactly the stored counts, with zero
        // tolerance.
        assertEquals(bars(byStatus), sum(aging), 0f);
        assertEquals(bars(byStatus), bars(db.getStackChartList(host.workspaceId)), 0f); // the same, by implementation
        assertEquals(bars(byStatus), sum(backlog), 0f);
        assertEquals(1, line.getData().getDataSetCount()); // only the "Approved" line
        assertEquals("Approved", line.getData().getDataSetByIndex(0).getLabel());
    }

    @Test
    public void waveTabChartsEffortVelocityAndProgressOfTheFirstWave() throws Exception {
        Fragment page = host.tab(1, "wave_dashboard");
        BarChart effort = view(page, R.id.chartEffort);
        BarChart velocity = view(page, R.id.chartVelocity);
        Chart<?> progress = view(page, R.id.chartProgress);
        DashboardHost.swipeToRefresh(page);
        WaveDashboardDb db = new WaveDashboardDb(host.main);
        AppHost.runUntil(() -> charted(effort, velocity, progress) && db.getProgressDataList(host.workspaceId) != null);

        assertTrue(db.getWaveList(host.workspaceId).size() >= 1);
        List<WaveEfforts> efforts = db.getEffortsList(host.workspaceId);
        assertTrue(efforts.size() >= 2); // the first wave's sprints
        List<Float> stacked = values(effort);
        for (int i = 0; i < efforts.size(); i++) {
            // Each sprint is one stacked bar of three values, so sprint i sits at 3i, 3i+1 and
            // 3i+2: planned, actual, remaining. Sprint 1 with 10, 4 and 6 occupies indexes 3 to 5.
            assertEquals(efforts.get(i).getTotalPlannedTime(), stacked.get(3 * i), 0.001);
            assertEquals(efforts.get(i).getTotalActualTime(), stacked.get(3 * i + 1), 0.001);
            assertEquals(efforts.get(i).getTotalRemainingTime(), stacked.get(3 * i + 2), 0.001);
        }
        List<DashboardStatus> done = db.getProgressDataList(host.workspaceId);
        for (int i = 0; i < efforts.size(); i++) { // progress: done share of each sprint's effort
            double all = efforts.get(i).getTotalActualTime() + efforts.get(i).getTotalRemainingTime();
            // Progress is actual × 100 / (actual + remaining), and 0 when both are zero; actual 4
            // with remaining 6 gives 40.
            assertEquals(all == 0 ? 0 : efforts.get(i).getTotalActualTime() * 100 / all, done.get(i).getCount(), 0.01);
            assertEquals(done.get(i).getCount(), values(progress).get(i), 0.01);
        }
        List<DashboardStatus> speed = db.getVelocity(host.workspaceId).getStatus();
        // The velocity chart holds one value per sprint, and its first value must equal the first
        // stored velocity.
        assertEquals(efforts.size(), values(velocity).size());
        assertEquals(speed.get(0).getCount(), values(velocity).get(0), 0f);
        // The label must end with the average of the last three sprints, formatted with at most
        // two decimals, so 3.333 shows as "3.33".
        assertTrue(((TextView) view(page, R.id.lastTv)).getText().toString()
                .endsWith(new java.text.DecimalFormat("#.##").format(db.getVelocity(host.workspaceId).getAvgLastThree())));
    }

    @Test
    public void ticketTabChartsStatusTypeTrendAndAging() throws Exception {
        Fragment page = host.tab(2, "ticket_dashboard");
        PieChart pie = view(page, R.id.chartApproval);
        BarChart trend = view(page, R.id.chartTrend);
        BarChart criticality = view(page, R.id.chartCriticalty);
        BarChart open = view(page, R.id.chartAging);
        BarChart closed = view(page, R.id.chartClosuerAging);
        DashboardHost.swipeToRefresh(page);
        TicketDashboardDb db = new TicketDashboardDb(host.main);
        AppHost.runUntil(() -> charted(pie, trend, criticality, open, closed));

        List<DashboardStatus> counts = db.getStatusList(host.workspaceId);
        float tickets = total(counts);
        assertTrue(tickets >= 2);
        assertEquals(nonZero(counts), values(pie).size());
        // The trend chart splits the same tickets by creation day and status, so its sum equals
        // the status total.
        assertEquals(tickets, sum(trend), 0f); // per day of creation and status
        assertEquals(bars(db.getCriticalList(host.workspaceId)), sum(criticality), 0f); // per type and priority
        assertTrue(sum(criticality) >= 2);
        // The criticality chart draws one data set per stored critical model.
        assertEquals(db.getCriticalList(host.workspaceId).size(), criticality.getData().getDataSetCount());
        assertTrue(sum(open) + sum(closed) >= 2); // per age and priority
        assertEquals(aging(db.getOpenAgeingList(host.workspaceId)), sum(open), 0f);
        assertEquals(aging(db.getCloseAgeingList(host.workspaceId)), sum(closed), 0f);
    }

    @Test
    public void defectTabChartsStatusPrioritySeverityAgingAndTrend() throws Exception {
        Fragment page = host.tab(3, "defect_dashboard");
        PieChart status = view(page, R.id.chartApproval);
        PieChart priority = view(page, R.id.chartWork);
        PieChart severity = view(page, R.id.severityChart);
        BarChart open = view(page, R.id.barChart);
        LineChart line = view(page, R.id.lineChart);
        DashboardHost.swipeToRefresh(page);
        DefectDashboardDb db = new DefectDashboardDb(host.main);
        AppHost.runUntil(() -> charted(status, priority, severity, open, line)
                && db.getLineChartList(host.workspaceId) != null && db.getMultiBarCloseAgeingList(host.workspaceId) != null);

        float defects = total(db.getStatusList(host.workspaceId));
        assertTrue(defects >= 2);
        float byPriority = 0;
        for (DashboardCount c : db.getPriorityList(host.workspaceId)) byPriority += c.getCount();
        assertTrue(byPriority >= 2);
        // Here the slice counts equal the size of the priority and severity lists, not the
        // non-zero count used for the other pies.
        assertEquals(db.getPriorityList(host.workspaceId).size(), values(priority).size());
        assertEquals(db.getSeverityList(host.workspaceId).size(), values(severity).size());
        // Together the open and closed aging lists must hold at least two defects; only the open
        // list is drawn in this bar chart.
        assertTrue(aging(db.getMultiBarOpenAgeingList(host.workspaceId))
                + aging(db.getMultiBarCloseAgeingList(host.workspaceId)) >= 2);
        assertEquals(aging(db.getMultiBarOpenAgeingList(host.workspaceId)), sum(open), 0f);
        List<LineChartModel> lines = db.getLineChartList(host.workspaceId);
        assertEquals(lines.size(), line.getData().getDataSetCount()); // one line per status
        // The last point of each status line is today, so those points together count every defect
        // once.
        assertEquals(defects, lastPoints(lines), 0f); // today every defect is counted in its status
    }

    @Test
    public void testCaseTabChartsStatusesAndApprovedTrend() throws Exception {
        Fragment page = host.tab(4, "test_case_dashboard");
        PieChart pie = view(page, R.id.chartApproval);
        LineChart line = view(page, R.id.lineChart);
        DashboardHost.swipeToRefresh(page);
        TestCaseDashboardDb db = new TestCaseDashboardDb(host.main);
        AppHost.runUntil(() -> charted(pie, line) && db.getLineChartList(host.workspaceId) != null);

        List<DashboardStatus> counts = db.getStatusList(host.workspaceId);
        assertTrue(nonZero(counts) >= 2); // seed: one New, one Approved
        assertEquals(nonZero(counts), values(pie).size());
        LineChartModel approved = null;
        for (LineChartModel m : db.getLineChartList(host.workspaceId)) {
            // If no line is named "Approved", approved stays null and the next use of it throws
            // NullPointerException.
            if (m.getType().equals("Approved")) approved = m;
        }
        assertEquals(1, line.getData().getDataSetCount());
        List<Float> points = values(line);
        assertEquals(approved.getStatus().size(), points.size());
        // The last point is today's count of approved test cases, which the seed makes at least 1.
        LineChartStatus today = approved.getStatus().get(points.size() - 1);
        assertTrue(today.getCount() >= 1);
        assertEquals(today.getCount(), points.get(points.size() - 1), 0f);
    }

    @Test
    public void releaseTabChartsStatusesAndTrend() throws Exception {
        Fragment page = host.tab(5, "release_dashboard");
        PieChart pie = view(page, R.id.chartApproval);
        LineChart line = view(page, R.id.lineChart);
        DashboardHost.swipeToRefresh(page);
        ReleaseDashboardDb db = new ReleaseDashboardDb(host.main);
        AppHost.runUntil(() -> charted(pie, line) && db.getLineChartList(host.workspaceId) != null);

        List<DashboardStatus> counts = db.getStatusList(host.workspaceId);
        assertTrue(total(counts) >= 1);
        assertEquals(nonZero(counts), values(pie).size());
        List<LineChartModel> lines = db.getLineChartList(host.workspaceId);
        assertEquals(lines.size(), line.getData().getDataSetCount());
        // As for defects, the last points of the trend lines must add up to the status total.
        assertEquals(total(counts), lastPoints(lines), 0f);
    }

    @Test
    public void changeRequestTabChartsStatusesAgingAndTrend() throws Exception {
        Fragment page = host.tab(6, "change_manage_dashboard");
        PieChart pie = view(page, R.id.chartApproval);
        BarChart aging = view(page, R.id.barChartNewAging);
        LineChart line = view(page, R.id.lineChart);
        DashboardHost.swipeToRefresh(page);
        ChangeManageDashboardDb db = new ChangeManageDashboardDb(host.main);
        AppHost.runUntil(() -> charted(pie, aging, line) && db.getLineChartList(host.workspaceId) != null);

        List<DashboardStatus> counts = db.getStatusList(host.workspaceId);
        assertTrue(total(counts) >= 1);
        assertEquals(nonZero(counts), values(pie).size());
        // Every change request is expected in the age stack, so its total equals the status total,
        // and so must the aging bar and today's trend points.
        assertEquals(total(counts), bars(db.getStackChartList(host.workspaceId)), 0f); // in progress or deployed, by age
        assertEquals(total(counts), sum(aging), 0f);
        assertEquals(total(counts), lastPoints(db.getLineChartList(host.workspaceId)), 0f);
    }
}
