/*
 * Shows a testcase dashboard with two collapsible sections: a pie chart of status shares and a
 * line chart of one trend series. When the fragment is visible, both charts are drawn from a
 * per-workspace cache in TestCaseDashboardDb. A swipe-to-refresh calls refreshData, which, when
 * online, fetches both endpoints, saves each response to that cache and redraws. The pie path
 * matches raw server counts to the customer's known testcase statuses, turns them into percentages
 * and hands them to CommonMethods. onCreateView must set the context, user, DB helpers and views
 * before any render method runs, because every method here reads them.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.TestCaseDashboardDb;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.dashboards.CommonMethods;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LegendModel;
import com.welvador.eyeagile.dashboards.models.LineChartModel;
import com.welvador.eyeagile.dashboards.models.LineChartStatus;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs to be hosted in an activity whose intent carries "user_id", since that id picks the user
 * whose workspace and customer ids key all cached and status data.
 */
public class TestcaseDashboard extends Fragment implements View.OnClickListener {
    /**
     * The host activity, set in onCreateView. It supplies resources, the request handler, the DB
     * helpers and Toast.
     */
    private Activity mContext;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout approvalLL, headingLL, headingLL6, lineLL, approvLegends;
    private ImageView downArrowLine, downArrowApproval;
    private PieChart approvalChart;
    private LineChart lineChart;
    private CommonMethods commonMethods;
    private StatusDataDB statusDataDB;
    /**
     * Loaded once in onCreateView. The default workspace id keys the chart cache, and the customer
     * id keys the status list and legends.
     */
    private Users users;
    /* It download Approval status data from server and call setDataOnChart method which set downloaded data on chart*/
    private void downloadApprovalData() {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        // The callback runs later, so it reads the fields again then rather than the values they
        // had when the request was sent.
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Testcase/StatusCounts", new Callback() {
            @Override
            public void onResult(Object result, boolean status) {
                String response = (String) result;
                // The spinner is stopped on every result, success or failure, so this call can end
                // a refresh while the line-chart request is still running.
                swipeRefresh.setRefreshing(false);
                if (status) {
                    // The approval JSON is passed as the first payload and null as the second; the
                    // line-chart download fills the second slot from its own callback.
                    new TestCaseDashboardDb(mContext).saveModuleJsonData(users.getUserConfig().getDefaultWorkspace().getId(),response,null);
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds a List of DashboardStatus rather than raw maps.
                    Type type = new TypeToken<List<DashboardStatus>>() {
                    }.getType();
                    List<DashboardStatus> statusList =  new Gson().fromJson(response, type);

                    // Gson yields null for an empty or "null" body, so both null and an empty list
                    // fall to the no-data branch.
                    if (statusList != null && statusList.size() >0)
                        setDataOnChart(statusList, approvalChart);
                    else {
                        approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        // Clearing data and invalidating removes a previously drawn pie, so stale
                        // numbers are not left on screen.
                        approvalChart.setData(null);
                        approvalChart.notifyDataSetChanged();
                        approvalChart.invalidate();

                    }
                } else {
                    // Session expiry is recognised only by the response text equalling the
                    // localized session_expired string; any other failure text is shown as is.
                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }
    /* It download line chart data from server and render Line chart*/
    private void downloadLineChartData() {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Testcase/trendGraphMob", new Callback() {
            @Override
            public void onResult(Object result, boolean status) {
                String response = (String) result;
                if (status) {
                    ArrayList<String> dateLabels = new ArrayList<>();
                    ArrayList<LineChartModel> dataList = new ArrayList<>();
                    Type lineType = new TypeToken<List<LineChartModel>>() {}.getType();
                    ArrayList<LineChartModel> statusList = new Gson().fromJson(response, lineType);
                    // Unlike the approval download, the cache is written after parsing, so
                    // malformed JSON that makes Gson throw is never saved.
                    new TestCaseDashboardDb(mContext).saveModuleJsonData(users.getUserConfig().getDefaultWorkspace().getId(),null,response);
                    if (statusList != null && statusList.size() > 0) {
                        // set Date On X axis
                        for (int i = 0; i < statusList.size(); i++) {
                            ArrayList<LineChartStatus> lineChartStatuses = statusList.get(i).getStatus();
                            // Only the first series whose type contains "Approved" is plotted, and
                            // the loop breaks there, so dataList holds at most one series. For
                            // types ["Draft", "Approved", "Approved Late"], only index 1 is used.
                            if (statusList.get(i).getType().contains("Approved")) {
                                dateLabels = new ArrayList<>();
                                dataList.add(statusList.get(i));
                                if (lineChartStatuses.size() > 0)
                                    for (LineChartStatus lineChartStatus : lineChartStatuses)
                                        dateLabels.add(Utils.longToDate( Long.parseLong(lineChartStatus.getDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));

                                break;
                            }
                        }
                        // When no type matches, empty lists are still passed, so CommonMethods
                        // decides how an empty chart looks.
                        commonMethods.setUpMultiLineChart(lineChart, dataList, dateLabels, "lineChart");
                    }
                    else {
                        swipeRefresh.setRefreshing(false);
                        lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        lineChart.setData(null);
                        lineChart.notifyDataSetChanged();
                        lineChart.invalidate();
                    }

                } else {
                    swipeRefresh.setRefreshing(false);
                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }
    private void initView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        approvalLL = (LinearLayout) view.findViewById(R.id.approvalLL);
        headingLL = (LinearLayout) view.findViewById(R.id.headingLL);
        headingLL6 = (LinearLayout) view.findViewById(R.id.headingLL6);
        lineLL = (LinearLayout) view.findViewById(R.id.lineLL);
        downArrowLine = (ImageView) view.findViewById(R.id.downArrowLine);
        downArrowApproval = (ImageView) view.findViewById(R.id.downArrowApproval);
        approvalChart = (PieChart) view.findViewById(R.id.chartApproval);
        lineChart = (LineChart) view.findViewById(R.id.lineChart);
        // The empty no-data text keeps charts blank before the first render; it is replaced with
        // no_chart_data only when a load finds nothing.
        lineChart.setNoDataText("");
        approvalChart.setNoDataText("");
        approvLegends = (LinearLayout) view.findViewById(R.id.approvLegends);
        headingLL.setOnClickListener(this);
        headingLL6.setOnClickListener(this);
        lineChart.setOnChartValueSelectedListener(null);
        // The approval section starts expanded, so its arrow points up; onClick keeps the arrows
        // in step with visibility afterwards.
        downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
    }
    /* It get ApprovalStatus data from cache and pass to method setDataOnChart() which set data on chart */
    private void offlineApprovalData() {
        // render data on chart
        List<DashboardStatus> statusList =new TestCaseDashboardDb(mContext).getStatusList(users.getUserConfig().getDefaultWorkspace().getId());
        if (statusList != null && statusList.size() >0)
            setDataOnChart(statusList, approvalChart);
        else {
            approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            approvalChart.setData(null);
            approvalChart.notifyDataSetChanged();
            approvalChart.invalidate();
        }

    }
    /* It get Linechart data from cache and render chart  */
    private void offlineLineChartData() {

        // render data on chart
        ArrayList<String> dateLabels = new ArrayList<>();
        ArrayList<LineChartModel> dataList = new ArrayList<>();
        Type lineType = new TypeToken<List<LineChartModel>>() {}.getType();
        // The same single-series selection as the online path, applied to the cached list.
        ArrayList<LineChartModel> statusList = new TestCaseDashboardDb(mContext).getLineChartList(users.getUserConfig().getDefaultWorkspace().getId());
        if (statusList != null && statusList.size() > 0) {
            // set Date On X axis
            for (int i = 0; i < statusList.size(); i++) {
                ArrayList<LineChartStatus> lineChartStatuses = statusList.get(i).getStatus();
                if (statusList.get(i).getType().contains("Approved")) {
                    dateLabels = new ArrayList<>();
                    dataList.add(statusList.get(i));
                    if (lineChartStatuses.size() > 0)
                        for (LineChartStatus lineChartStatus : lineChartStatuses)
                            dateLabels.add(Utils.longToDate( Long.parseLong(lineChartStatus.getDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                    break;
                }
            }
            commonMethods.setUpMultiLineChart(lineChart, dataList, dateLabels, "lineChart");
        }
        else {
            // This also stops a spinner left running, because the success path of the line
            // download never stops it itself.
            swipeRefresh.setRefreshing(false);
            lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            lineChart.setData(null);
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }
    /* It builds legend entries with percentage counts per status and renders them on the pie chart */
    private void setDataOnChart(List<DashboardStatus> statusList, PieChart chart) {
        ArrayList<LegendModel> legendList = new ArrayList<>();
        // The stored statuses for this customer and the "Testcase" module fix the legend order,
        // names and colours. Server entries whose status is not in this list are ignored.
        List<Status> status = statusDataDB.getStatusList(users.getCustomer().getId(), "Testcase");
        for (int i = 0; i < status.size(); i++) {
            Status statusItem = status.get(i);
            LegendModel legendModel = new LegendModel();
            legendModel.setStatus(statusItem.getDisplayName());
            // A missing or blank colour code falls back to a fixed grey. The colour is kept as the
            // decimal string of the packed int.
            if (statusItem.getColorCode() == null || statusItem.getColorCode().isEmpty())
                legendModel.setColor("" + Color.parseColor("#c3bebd"));
            else
                legendModel.setColor("" + Color.parseColor("" + Html.fromHtml(statusItem.getColorCode())));
            legendModel.setCount(0);

            for (int j = 0; j < statusList.size(); j++) {
                DashboardStatus statusData = statusList.get(j);
                // Matching ignores case, and the first matching server entry wins, so a status
                // left unmatched keeps count 0.
                if (statusItem.getStatus().equalsIgnoreCase(statusData.getStatus())) {
                    legendModel.setCount(statusData.getCount());
                    break;
                }
            }
            legendList.add(legendModel);
        }
        ArrayList<LegendModel> newList = new ArrayList<>();
        double totalCount = 0;
        for (LegendModel legendModel : legendList)
            totalCount += legendModel.getCount();
        for (LegendModel legendModel : legendList) {
            // Skipping zero counts also avoids dividing when the total is 0: every count is then
            // 0, so nothing divides and newList stays empty.
            if (legendModel.getCount() != 0) {
                legendModel.setCount((legendModel.getCount() / totalCount) * 100);
                newList.add(legendModel);
            }
        }
        // The raw server list is passed alongside the percentage list.
        commonMethods.setUpPieChart(chart, newList, "Testcase", users, statusList);
        commonMethods.addLegends(users.getCustomer().getId(), "Testcase", approvLegends);

    }

    /**
     * It check internet connectivity status and download fresh chart data, or show a network message when offline
     */
    void refreshData() {
        // Both downloads start together; each turns the spinner on if needed, and whichever
        // callback stops it first ends the indicator.
        if (Utils.isNetworkAvailable(mContext)) { // check Internet
            downloadApprovalData();
            downloadLineChartData();
        } else {
            Utils.showNetworkToast(mContext);
            // Offline, the spinner that the swipe gesture started is stopped at once, and cached
            // charts stay as they are.
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The sections behave like an accordion: opening one collapses the other, while
            // closing the open one leaves both collapsed.
            case R.id.headingLL: // On click on AppprovalStatus heading
                if (approvalLL.getVisibility() == View.GONE) {
                    lineLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.VISIBLE);
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));

                } else {
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

            case R.id.headingLL6: // on click on line chart heading
                if (lineLL.getVisibility() == View.GONE) {
                    lineLL.setVisibility(View.VISIBLE);
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    lineLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent returns the layout unattached, and the fragment manager
        // adds it to the container itself.
        View view = inflater.inflate(R.layout.testcase_dashboard, null);
        mContext = getActivity();
        // A missing extra gives id 0, and the lookup's result on that id decides the user every
        // later method dereferences.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        statusDataDB = new StatusDataDB(mContext);
        initView(view);
        commonMethods = new CommonMethods(mContext);
        // Pull-to-refresh is the only trigger for network downloads; otherwise data comes from the
        // cache.
        swipeRefresh.setOnRefreshListener(() -> refreshData());
        // The cached charts are drawn here only if the fragment is already marked visible;
        // otherwise setUserVisibleHint draws them when it becomes visible.
        if (getUserVisibleHint()) {
            offlineApprovalData();
            offlineLineChartData();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // approvalChart is null until onCreateView has run initView, so a visibility hint
            // arriving before the view exists does nothing, and onCreateView's own check covers
            // that first draw.
            if (approvalChart != null) {
                offlineApprovalData();
                offlineLineChartData();

            }
        }
    }
}
