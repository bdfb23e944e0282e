/*
 * Shows a defect dashboard tab with three pie charts (by status, priority and severity), two
 * grouped bar charts of open and closed aging, and a daily cumulative trend line chart, each
 * inside a collapsible section. Each chart has two feeds. drawCachedCharts reads JSON cached per
 * workspace in DefectDashboardDb, and a pull-to-refresh sends six asynchronous GET requests whose
 * successful replies are saved into that cache and then drawn. The user and that user's default
 * workspace id are loaded in onCreateView and must exist before any draw or download, because
 * every cache key and every colour or legend lookup uses them. Pie counts are turned into
 * percentages here, while CommonMethods renders the charts and fills most legends.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.DefectDashboardDb;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.SeverityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.dashboards.CommonMethods;
import com.welvador.eyeagile.dashboards.models.AgingChartModel;
import com.welvador.eyeagile.dashboards.models.AgingDataModel;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardCount;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LegendModel;
import com.welvador.eyeagile.dashboards.models.LineChartModel;
import com.welvador.eyeagile.dashboards.models.LineChartStatus;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the click listener for the six section headers registered in initView; onClick
 * tells them apart by view id.
 */
public class DefectDashboard extends Fragment implements View.OnClickListener{

    /**
     * Pies for defects by status, by priority and by severity. They stay null until initView
     * assigns them, and setUserVisibleHint relies on that to know whether the view exists yet.
     */
    private PieChart approvalChart, priorityChart, severityChart;
    /**
     * Header rows that toggle sections when tapped, plus the legend containers that CommonMethods
     * or addSeverityLegends fill. headingLL6 is bound to the trend header id, which onClick
     * matches as headingLLTrend.
     */
    private LinearLayout headingLL, headingLL2, headingLL3,headingLL4,headingLL6,headingLLClose,
            agingCloseLegends, agingLegends, approvLegends, defBySeverity, defByPriority, lineLegends;
    /**
     * barChart shows open aging and barChartClose shows closed aging. Both the multi-bar download
     * methods and the cache methods draw into them.
     */
    private BarChart barChart,barChartClose;
    /**
     * Hosting activity, captured in onCreateView. It is the context for databases, resources,
     * toasts and inflaters, and it is what the home menu item finishes.
     */
    private Activity mContext;
    /**
     * Collapsible section bodies. onClick treats GONE as closed and any other visibility as open.
     */
    private LinearLayout approvalLL, workLL, severityLL, agingLL,agingCloseLL,lineLL;
    /**
     * Arrow icons beside the headers: up while the matching section is open, down once it is
     * closed.
     */
    private ImageView downArrowApproval, downArrowWork, downArrowSeverity, downArrowAging, downArrowCloseAging, downArrowLine;
    private StatusDataDB statusDataDB;
    private Users users;
    /**
     * Id of the user's default workspace. Every cache save and read in DefectDashboardDb is keyed
     * by it, so data from different workspaces stays apart.
     */
    private int workStatusId;
    /**
     * One indicator shared by all six requests. Each request turns it on if it is off, and
     * callbacks turn it off when their replies arrive, so it goes off when the first of them does.
     */
    private SwipeRefreshLayout swipeRefresh;
    private LineChart lineChart;
    /**
     * Created only after initView in onCreateView. Every chart and legend draw goes through it, so
     * nothing may be drawn before this field is set.
     */
    private CommonMethods commonMethods;
    private DefectDashboardDb defectDashboardDb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so nothing is attached here; the fragment framework attaches
        // the returned view.
        View view = inflater.inflate(R.layout.defect_dashboard, null);
        Logger.e("isVisibleToUser 2", "true");
        mContext = getActivity();
        defectDashboardDb = new DefectDashboardDb(mContext);
        // A missing extra gives user id 0. The user is read from the local UserDB and the next
        // lines read its config and workspace, so a stored user must exist for that id.
        int intValue = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(intValue);
        workStatusId = users.getUserConfig().getDefaultWorkspace().getId();
        statusDataDB = new StatusDataDB(mContext);
        // initView must run first, because every draw method reads the chart and legend fields it
        // assigns, and drawCachedCharts below needs those as well as commonMethods.
        initView(view);
        commonMethods = new CommonMethods(mContext);
        // A pull-to-refresh fetches from the server. Cached data is drawn when the tab is or
        // becomes visible.
        swipeRefresh.setOnRefreshListener(() -> {
            refreshAllData();
        });
        if (getUserVisibleHint()) {
            drawCachedCharts();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager calls this as the tab is shown or hidden. Hiding does nothing, so the charts
        // keep their last data until the tab is shown again.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            Logger.e("isVisibleToUser 1", "" + isVisibleToUser);
            // Charts exist only once the view has been created; show cached data
            if (approvalChart != null && priorityChart != null && severityChart != null) {
                drawCachedCharts();
            }
        }
    }

    /** Draws every chart from the data cached for the workspace. */
    private void drawCachedCharts() {
        // The order only decides which chart is drawn first. Each call writes its own chart and
        // legend, and the aging calls also switch off the refresh indicator.
        offlinePriorityData();
        offlineSeverityData();
        offlineStatusData();
        offlineMultiBarClosureAgingData();
        offlineMultiBarOpenAgingData();
        offlineLineChartData();
    }

    private void initView(View view) {
        // Binds every view field the rest of the class uses. Any chart, legend or header added to
        // the layout must be bound here before a draw or click method touches it.
        swipeRefresh =  view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1,
                R.color.progress_2,
                R.color.progress_3);
        approvalLL = view.findViewById(R.id.approvalLL);
        workLL = view.findViewById(R.id.workLL);
        severityLL = view.findViewById(R.id.severityLL);
        agingLL = view.findViewById(R.id.agingLL);
        lineLL = view.findViewById(R.id.lineLL);
        agingCloseLL =view.findViewById(R.id.agingCloseLL);
        headingLL = view.findViewById(R.id.headingLL);
        headingLL2 = view.findViewById(R.id.headingLL2);
        headingLL3 = view.findViewById(R.id.headingLL3);
        headingLL4 = view.findViewById(R.id.headingLL4);
        headingLLClose = view.findViewById(R.id.headingLLClose);
        headingLL6 = view.findViewById(R.id.headingLLTrend);
        downArrowApproval =view.findViewById(R.id.downArrowApproval);
        downArrowWork = view.findViewById(R.id.downArrowWork);
        downArrowSeverity = view.findViewById(R.id.downArrowSeverity);
        downArrowAging = view.findViewById(R.id.downArrowAging);
        downArrowCloseAging = view.findViewById(R.id.downArrowCloseAging);
        downArrowLine = view.findViewById(R.id.downArrowLine);
        approvalChart = view.findViewById(R.id.chartApproval);
        // A blank no-data text keeps empty charts silent at first. The no_chart_data string is set
        // only after a load returns nothing.
        approvalChart.setNoDataText("");
        priorityChart = view.findViewById(R.id.chartWork);
        priorityChart.setNoDataText("");
        severityChart = view.findViewById(R.id.severityChart);
        severityChart.setNoDataText("");
        barChart = view.findViewById(R.id.barChart);
        barChart.setNoDataText("");
        barChartClose=view.findViewById(R.id.barChartClose);
        barChartClose.setNoDataText("");
        lineChart = view.findViewById(R.id.lineChart);
        lineChart.setNoDataText("");
        approvLegends = view.findViewById(R.id.approvLegends);
        defByPriority = view.findViewById(R.id.defByPriority);
        defBySeverity = view.findViewById(R.id.defBySeverity);
        agingLegends =view.findViewById(R.id.agingLegends);
        agingCloseLegends=view.findViewById(R.id.agingCloseLegends);
        lineLegends= view.findViewById(R.id.lineLegends);
        headingLL.setOnClickListener(this);
        headingLL2.setOnClickListener(this);
        headingLL3.setOnClickListener(this);
        headingLL4.setOnClickListener(this);
        headingLLClose.setOnClickListener(this);
        headingLL6.setOnClickListener(this);
        // Passing null means tapping a bar or a point on these charts triggers no handler in this
        // class.
        barChart.setOnChartValueSelectedListener(null);
        barChartClose.setOnChartValueSelectedListener(null);
        lineChart.setOnChartValueSelectedListener(null);
        // Only the status section's arrow is set at start-up, using the same up icon that onClick
        // uses for an open section.
        downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));

    }

    /**
     * Fires all six downloads one after another without waiting, so their callbacks run in
     * whatever order the replies arrive. With no network it only shows a toast and switches off
     * the indicator the pull gesture turned on.
     */
    void refreshAllData(){
        if(Utils.isNetworkAvailable(mContext)) {

            downloadStatusData();
            downloadPriorityData();
            downloadSeverityData();
            downloadMultiBarOpenAgingData();
            downloadMultiBarClosureAgingData();
            downloadLineChartData();
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Fetches defect counts per status, caches the raw reply and redraws the status pie with its
     * legend.
     */
    private void downloadStatusData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/StatusCounts", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                // The callback result is treated as a String on both paths: JSON on success, and a
                // message text on failure.
                String json = (String) result;
                swipeRefresh.setRefreshing(false);
                if (isSuccess) {
                    // The raw reply is saved before it is parsed, so even an empty list is cached.
                    // The JSON goes in the second argument, and null is passed for the other five.
                    defectDashboardDb.saveModuleJsonData(workStatusId,json,null,null,null,null,null);
                    Type type = new TypeToken<List<DashboardStatus>>() {
                    }.getType();
                    List<DashboardStatus> list = new Gson().fromJson(json, type);
                    // An empty or null list clears the chart's data and shows the no-data text, so
                    // old slices are not left on screen.
                    if (list != null && list.size() > 0) {
                        setDataOnChart(list, approvalChart, approvLegends);
                    } else {
                        approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        approvalChart.setData(null);
                        approvalChart.notifyDataSetChanged();
                        approvalChart.invalidate();
                    }
                } else {
                    // The failure text is compared exactly with the session_expired resource. On a
                    // match the user is logged out after a short toast; any other text is shown as
                    // it is in a long toast.
                    if(mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }
    /**
     * Fetches defect counts per priority, caches them and redraws the priority pie.
     */
    private void downloadPriorityData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/getDefectPriorityCountsTab", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                swipeRefresh.setRefreshing(false);
                if (isSuccess) {
                    // Priority JSON goes in the third argument; the other slots get null.
                    defectDashboardDb.saveModuleJsonData(workStatusId,null,json,null,null,null,null);
                    Type type = new TypeToken<List<DashboardCount>>() {
                    }.getType();
                    List<DashboardCount> statusList = new Gson().fromJson(json, type);
                    // Turns name/count rows into DashboardStatus so the pie code can take the same
                    // input type as the status pie; each row's name becomes the status.
                    List<DashboardStatus> list = new ArrayList<>();
                    for (DashboardCount dashboardCount : statusList) {
                        DashboardStatus dashboardStatus = new DashboardStatus();
                        dashboardStatus.setCount(dashboardCount.getCount());
                        dashboardStatus.setStatus(dashboardCount.getName());
                        list.add(dashboardStatus);
                    }
                    // list was created just above, so only its size decides whether the pie is
                    // drawn or cleared.
                    if (list != null && list.size() > 0) {
                        setDataOnPriorityChart(list, priorityChart);

                    } else {
                        priorityChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        priorityChart.setData(null);
                        priorityChart.notifyDataSetChanged();
                        priorityChart.invalidate();
                    }
                } else {
                    if(mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void progressCount(int progress) {
            }
        });
    }

    /**
     * Fetches defect counts per severity, caches them and redraws the severity pie and its legend.
     */
    private void downloadSeverityData(){
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/getDefectSeverityCountsTab", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                swipeRefresh.setRefreshing(false);
                if (isSuccess) {
                    // Severity JSON goes in the fourth argument; the other slots get null.
                    defectDashboardDb.saveModuleJsonData(workStatusId,null,null,json,null,null,null);
                    Type type = new TypeToken<List<DashboardCount>>() {
                    }.getType();
                    List<DashboardCount> statusList = new Gson().fromJson(json, type);
                    List<DashboardStatus> list = new ArrayList<>();
                    for (DashboardCount dashboardCount : statusList) {
                        DashboardStatus dashboardStatus = new DashboardStatus();
                        dashboardStatus.setCount(dashboardCount.getCount());
                        dashboardStatus.setStatus(dashboardCount.getName());
                        list.add(dashboardStatus);
                    }
                    if (list != null && list.size() > 0) {
                        setDataOnSeverityChart(list, severityChart);

                    } else {
                        severityChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        severityChart.setData(null);
                        severityChart.notifyDataSetChanged();
                        severityChart.invalidate();
                    }
                } else {
                    if(mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Reads the open-aging reply as flat BarChartModel rows, uses each row's type as a bar label
     * and draws a single-series chart into barChart. Nothing is cached on this path.
     */
    private void downloadOpenAgeingData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/openAgingByPriorityGraphMob", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                if (isSuccess) {
                    Type type = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    ArrayList<BarChartModel> list = new Gson().fromJson(json, type);
                    if (list != null && list.size() > 0) {
                        ArrayList<String> labelsList = new ArrayList<>();
                        for (BarChartModel barModel : list) {
                            labelsList.add(barModel.getType());
                        }
                        // The last argument tells CommonMethods which chart is being built.
                        commonMethods.setUpBarChart(barChart, list, labelsList, users, "def_open_aging");
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        barChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        barChart.setData(null);
                        barChart.notifyDataSetChanged();
                        barChart.invalidate();
                    }

                }
                else {
                    swipeRefresh.setRefreshing(false);
                    if(mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Same flow as downloadOpenAgeingData, but for closed aging into barChartClose; nothing is
     * cached.
     */
    private void downloadCloseAgeingData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/closeAgingByPriorityGraphMob", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                if (isSuccess) {
                    Type type = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    ArrayList<BarChartModel> list = new Gson().fromJson(json, type);
                    if (list != null && list.size() > 0) {
                        ArrayList<String> labelsList = new ArrayList<>();
                        for (BarChartModel barModel : list) {
                            labelsList.add(barModel.getType());
                        }
                        commonMethods.setUpBarChart(barChartClose, list, labelsList, users, "def_close_aging");
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        barChartClose.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        barChartClose.setData(null);
                        barChartClose.notifyDataSetChanged();
                        barChartClose.invalidate();
                    }

                }
                else {
                    swipeRefresh.setRefreshing(false);
                    if(mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Calls the same open-aging endpoint as downloadOpenAgeingData, but parses the reply as
     * AgingChartModel groups, each with its own list of AgingDataModel bars.
     */
    private void downloadMultiBarOpenAgingData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/openAgingByPriorityGraphMob", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                if (isSuccess) {
                    Type type = new TypeToken<List<AgingChartModel>>() {
                    }.getType();
                    ArrayList<AgingChartModel> list = new Gson().fromJson(json, type);
                    // Saved in the fifth argument, the slot that offlineMultiBarOpenAgingData
                    // reads back through getMultiBarOpenAgeingList.
                    defectDashboardDb.saveModuleJsonData(workStatusId,null,null,null,json,null,null);
                    // Each group redraws the same barChart, so when there are several groups the
                    // last one decides what stays on screen. An empty group list draws nothing and
                    // leaves the chart as it was.
                    for (int i = 0; i < list.size(); i++) {
                        AgingChartModel agingChartModel = list.get(i);
                        ArrayList<AgingDataModel> agingChartModelData = agingChartModel.getData();
                        if (agingChartModelData != null && agingChartModelData.size() > 0) {
                            ArrayList<String> labelsList = new ArrayList<>();
                            for (AgingDataModel barModel : agingChartModelData) {
                                // Types can contain HTML markup or entities; Html.fromHtml turns
                                // them into plain text for the axis labels.
                                labelsList.add(Html.fromHtml(barModel.getType()) + "");
                            }
                            commonMethods.setUpMultiBarChart(barChart, agingChartModelData,
                                    labelsList, users, "Aging");
                            // The legend is built from the customer's priority list, not from the
                            // reply, so its entries do not depend on which bars came back.
                            commonMethods.addPriorityLegends(users.getCustomer().getId(), agingLegends);
                            swipeRefresh.setRefreshing(false);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            barChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                            barChart.setData(null);
                            barChart.notifyDataSetChanged();
                            barChart.invalidate();
                        }
                    }

                } else {
                    swipeRefresh.setRefreshing(false);
                    if(mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Replays the success path of downloadMultiBarOpenAgingData on the cached groups, so a cached
     * drawing looks the same as a fresh one.
     */
    private void offlineMultiBarOpenAgingData() {
        ArrayList<AgingChartModel> list = defectDashboardDb.getMultiBarOpenAgeingList(workStatusId);
        for (int i = 0; i < list.size(); i++) {
            AgingChartModel agingChartModel = list.get(i);
            ArrayList<AgingDataModel> agingChartModelData = agingChartModel.getData();
            if (agingChartModelData != null && agingChartModelData.size() > 0) {
                ArrayList<String> labelsList = new ArrayList<>();
                for (AgingDataModel barModel : agingChartModelData) {
                    labelsList.add(Html.fromHtml(barModel.getType()) + "");
                }
                commonMethods.setUpMultiBarChart(barChart, agingChartModelData,
                        labelsList, users, "Aging");
                commonMethods.addPriorityLegends(users.getCustomer().getId(), agingLegends);
                // Switches off the indicator even though no request is made on this path.
                swipeRefresh.setRefreshing(false);
            }
            else {
                swipeRefresh.setRefreshing(false);
                barChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                barChart.setData(null);
                barChart.notifyDataSetChanged();
                barChart.invalidate();
            }
        }
    }

    /**
     * Closed-aging counterpart of downloadMultiBarOpenAgingData, drawing into barChartClose with
     * the closed-aging legend. The callback acts only when isSuccess is true.
     */
    private void downloadMultiBarClosureAgingData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/closeAgingByPriorityGraphMob", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                if (isSuccess) {
                    Type type = new TypeToken<List<AgingChartModel>>() {
                    }.getType();
                    ArrayList<AgingChartModel> list = new Gson().fromJson(json, type);
                    // Saved in the sixth argument, read back by getMultiBarCloseAgeingList.
                    defectDashboardDb.saveModuleJsonData(workStatusId,null,null,null,null,json,null);
                    for (int i = 0; i < list.size(); i++) {
                        AgingChartModel agingChartModel = list.get(i);
                        ArrayList<AgingDataModel> agingChartModelData = agingChartModel.getData();
                        if (agingChartModelData != null && agingChartModelData.size() > 0) {
                            ArrayList<String> labelsList = new ArrayList<>();
                            for (AgingDataModel barModel : agingChartModelData) {
                                labelsList.add(Html.fromHtml(barModel.getType()) + "");
                            }
                            commonMethods.setUpMultiBarChart(barChartClose, agingChartModelData,
                                    labelsList, users, "Aging");
                            commonMethods.addPriorityLegends(users.getCustomer().getId(), agingCloseLegends);
                            swipeRefresh.setRefreshing(false);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            barChartClose.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                            barChartClose.setData(null);
                            barChartClose.notifyDataSetChanged();
                            barChartClose.invalidate();
                        }
                    }

                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Replays the closed-aging success path on cached groups, redrawing barChartClose once for
     * each group.
     */
    private void offlineMultiBarClosureAgingData() {
        ArrayList<AgingChartModel> list = defectDashboardDb.getMultiBarCloseAgeingList(workStatusId);
        for (int i = 0; i < list.size(); i++) {
            AgingChartModel agingChartModel = list.get(i);
            ArrayList<AgingDataModel> agingChartModelData = agingChartModel.getData();
            if (agingChartModelData != null && agingChartModelData.size() > 0) {
                ArrayList<String> labelsList = new ArrayList<>();
                for (AgingDataModel barModel : agingChartModelData) {
                    labelsList.add(Html.fromHtml(barModel.getType()) + "");
                }
                commonMethods.setUpMultiBarChart(barChartClose, agingChartModelData,
                        labelsList, users, "Aging");
                commonMethods.addPriorityLegends(users.getCustomer().getId(), agingCloseLegends);
                swipeRefresh.setRefreshing(false);
            } else {
                swipeRefresh.setRefreshing(false);
                barChartClose.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                barChartClose.setData(null);
                barChartClose.notifyDataSetChanged();
                barChartClose.invalidate();
            }
        }
    }

    /**
     * Fetches the daily cumulative defect trend, caches it and draws it as a multi-line chart.
     */
    private void downloadLineChartData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/defectDailyCumulativeTrendMob", new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                if (isSuccess) {
                    Type type = new TypeToken<List<LineChartModel>>() {
                    }.getType();
                    ArrayList<LineChartModel> list = new Gson().fromJson(json, type);
                    // Trend JSON goes in the seventh argument; the other slots get null.
                    defectDashboardDb.saveModuleJsonData(workStatusId,null,null,null,null,null,json);
                    ArrayList<String> labelsList = null;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            LineChartModel lineChartModel = list.get(i);
                            ArrayList<LineChartStatus> lineChartStatus = lineChartModel.getStatus();
                            // A fresh label list is built for each model and replaces the previous
                            // one, so the labels passed on are the status dates of the last model.
                            labelsList = new ArrayList<>();
                            for (LineChartStatus status : lineChartStatus) {
                                // Each date string must parse as a long, or parseLong throws. It
                                // is then formatted with the user's configured date format and
                                // time zone.
                                labelsList.add(Utils.longToDate(Long.parseLong(status.getDate()),
                                        users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                            }
                        }
                        // Every model is passed together with the one label list from the loop. On
                        // this success path the indicator is not switched off here.
                        commonMethods.setUpMultiLineChart(lineChart, list, labelsList, "lineChart");
                    } else {
                        swipeRefresh.setRefreshing(false);
                        lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        lineChart.setData(null);
                        lineChart.notifyDataSetChanged();
                        lineChart.invalidate();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    if(mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Draws the trend chart from the cached line-chart list, building labels the same way as
     * downloadLineChartData.
     */
    private void offlineLineChartData() {
        ArrayList<String> labelsList = null;
        ArrayList<LineChartModel> list = defectDashboardDb.getLineChartList(workStatusId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LineChartModel lineChartModel = list.get(i);
                ArrayList<LineChartStatus> lineChartStatus = lineChartModel.getStatus();
                labelsList = new ArrayList<>();
                for (LineChartStatus status : lineChartStatus) {
                    labelsList.add(Utils.longToDate(Long.parseLong(status.getDate()),
                            users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                }
            }
            commonMethods.setUpMultiLineChart(lineChart, list, labelsList, "lineChart");
        } else {
            {
                swipeRefresh.setRefreshing(false);
                lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                lineChart.setData(null);
                lineChart.notifyDataSetChanged();
                lineChart.invalidate();
            }
        }
    }

    /**
     * Draws the status pie from the cache, or shows the no-data text when the cache has no rows.
     */
    private void offlineStatusData() {
        List<DashboardStatus> list = defectDashboardDb.getStatusList(workStatusId);
        if (list != null && list.size() > 0) {
            setDataOnChart(list, approvalChart, approvLegends);
        } else {
            approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            approvalChart.setData(null);
            approvalChart.notifyDataSetChanged();
            approvalChart.invalidate();
        }
    }

    private void offlinePriorityData() {
        List<DashboardCount> statusList = defectDashboardDb.getPriorityList(workStatusId);
        List<DashboardStatus> list = new ArrayList<>();
        // Same name-to-status conversion as downloadPriorityData, so cached and fresh data produce
        // the same pie.
        for (DashboardCount dashboardCount : statusList) {
            DashboardStatus dashboardStatus = new DashboardStatus();
            dashboardStatus.setCount(dashboardCount.getCount());
            dashboardStatus.setStatus(dashboardCount.getName());
            list.add(dashboardStatus);
        }
        if (list != null && list.size() > 0) {
            setDataOnPriorityChart(list, priorityChart);

        } else {
            priorityChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            priorityChart.setData(null);
            priorityChart.notifyDataSetChanged();
            priorityChart.invalidate();
        }
    }

    private void offlineSeverityData() {
        List<DashboardCount> statusList = defectDashboardDb.getSeverityList(workStatusId);
        List<DashboardStatus> list = new ArrayList<>();
        // Same conversion as downloadSeverityData, so the cached severity pie matches a fresh one.
        for (DashboardCount dashboardCount : statusList) {
            DashboardStatus dashboardStatus = new DashboardStatus();
            dashboardStatus.setCount(dashboardCount.getCount());
            dashboardStatus.setStatus(dashboardCount.getName());
            list.add(dashboardStatus);
        }
        if (list != null && list.size() > 0) {
            setDataOnSeverityChart(list, severityChart);

        } else {
            severityChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            severityChart.setData(null);
            severityChart.notifyDataSetChanged();
            severityChart.invalidate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item finishes the hosting activity. The superclass result is still
        // returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Toggles the tapped section. Opening a status, priority or severity section hides only
        // the two aging sections; opening open aging hides every section except closed aging;
        // opening closed aging or the trend hides all the others. Closing hides only the tapped
        // section, and only that section's arrow changes.
        switch (v.getId()) {
            case R.id.headingLL:
                if (approvalLL.getVisibility() == View.GONE) {
                    approvalLL.setVisibility(View.VISIBLE);
                    agingLL.setVisibility(View.GONE);
                    agingCloseLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

            case R.id.headingLLClose:
                if (agingCloseLL.getVisibility() == View.GONE) {
                    agingCloseLL.setVisibility(View.VISIBLE);
                    workLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    severityLL.setVisibility(View.GONE);
                    lineLL.setVisibility(View.GONE);
                    downArrowCloseAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    agingCloseLL.setVisibility(View.GONE);
                    downArrowCloseAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

            case R.id.headingLL4:
                if (agingLL.getVisibility() == View.GONE) {
                    agingLL.setVisibility(View.VISIBLE);
                    workLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    severityLL.setVisibility(View.GONE);
                    lineLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    agingLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

            case R.id.headingLLTrend:
                if (lineLL.getVisibility() == View.GONE) {
                    lineLL.setVisibility(View.VISIBLE);
                    workLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    agingCloseLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    severityLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    lineLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

            case R.id.headingLL2:
                if (workLL.getVisibility() == View.GONE) {
                    workLL.setVisibility(View.VISIBLE);
                    agingLL.setVisibility(View.GONE);
                    agingCloseLL.setVisibility(View.GONE);
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    workLL.setVisibility(View.GONE);
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

            case R.id.headingLL3:
                if (severityLL.getVisibility() == View.GONE) {
                    severityLL.setVisibility(View.VISIBLE);
                    agingLL.setVisibility(View.GONE);
                    agingCloseLL.setVisibility(View.GONE);
                    downArrowSeverity.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    severityLL.setVisibility(View.GONE);
                    downArrowSeverity.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
        }

    }


    /**
     * One legend entry is built for each status configured for the customer's Defect workflow in
     * StatusDataDB, not for each returned row. A returned status that is not configured gets no
     * slice, and a configured status missing from the reply counts 0.
     */
    private void setDataOnChart(List<DashboardStatus> list, PieChart chart, LinearLayout legend) {

        ArrayList<LegendModel> legends = new ArrayList<>();
        List<Status> statusList = statusDataDB.getStatusList(users.getCustomer().getId(), "Defect");
        for (int i = 0; i < statusList.size(); i++) {
            Status status = statusList.get(i);
            LegendModel legend1 = new LegendModel();
            legend1.setStatus(status.getDisplayName());
            // A configured colour code is HTML-decoded and parsed; when there is none, a fixed
            // grey is used. Colours are kept as the decimal text of the packed int that
            // Color.parseColor returns, and an unparsable code makes parseColor throw.
            if (status.getColorCode() !=null && !status.getColorCode().isEmpty() ) {
                String color = "" + Color.parseColor(Html.fromHtml(status.getColorCode()).toString());
                legend1.setColor(color);
            } else {
                legend1.setColor("" + Color.parseColor("#c3bebd"));
            }
            legend1.setCount(0.0);
            for (int j = 0; j < list.size(); j++) {
                DashboardStatus dsPieChart = list.get(j);
                // Names are compared ignoring case, and the first matching row supplies the count.
                if (status.getStatus().equalsIgnoreCase(dsPieChart.getStatus())) {
                    legend1.setCount((double) dsPieChart.getCount());
                    break;
                }
            }
            legends.add(legend1);
        }

        ArrayList<LegendModel> legendsHavingValue = new ArrayList<>();
        // Example: counts 3, 1 and 0 make a total of 4, so the slices become 75 and 25 percent and
        // the zero entry is dropped. If every count is 0, no entry passes the check below, so
        // there is no division by zero and the pie gets an empty list.
        double totalValue = 0;
        for (LegendModel legend1 : legends) {
            totalValue = legend1.getCount() + totalValue;
        }

        for (LegendModel legend1 : legends) {
            if (legend1.getCount() != 0) {
                legend1.setCount((legend1.getCount() / totalValue) * 100);
                legendsHavingValue.add(legend1);
            }
        }
        // The raw list is passed along with the percentage legends.
        commonMethods.setUpPieChart(chart, legendsHavingValue, "Defect", users, list);
        commonMethods.addLegends(users.getCustomer().getId(), "Defect", legend);
    }

    /**
     * Works like setDataOnChart, but the slices follow the customer's priorities from
     * PriorityDataDB, matched by name, and the legend comes from addPriorityLegends.
     */
    private void setDataOnPriorityChart(List<DashboardStatus> list, PieChart chart) {

        ArrayList<LegendModel> legends = new ArrayList<>();
        List<PriorityValue> statusList = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
        for (int i = 0; i < statusList.size(); i++) {
            PriorityValue pv = statusList.get(i);
            LegendModel legend1 = new LegendModel();
            legend1.setStatus(pv.getName());
            if (pv.getColor() != null && !pv.getColor().isEmpty()) {
                String color = "" + Color.parseColor(Html.fromHtml(pv.getColor()).toString());
                legend1.setColor(color);
            } else {
                legend1.setColor("" + Color.parseColor("#c3bebd"));
            }
            // Priorities absent from the reply keep 0 and are filtered out before drawing.
            legend1.setCount(0.0);
            for (int j = 0; j < list.size(); j++) {
                DashboardStatus dsPieChart = list.get(j);
                if (pv.getName().equalsIgnoreCase(dsPieChart.getStatus())) {
                    legend1.setCount((double) dsPieChart.getCount());
                    break;
                }
            }
            legends.add(legend1);
        }

        // Same percentage step as the status pie: each non-zero count is divided by the total and
        // multiplied by 100, and zero entries are dropped.
        ArrayList<LegendModel> legendsHavingValue = new ArrayList<>();
        double totalValue = 0;
        for (LegendModel legend1 : legends) {
            totalValue = legend1.getCount() + totalValue;
        }

        for (LegendModel legend1 : legends) {
            if (legend1.getCount() != 0) {
                legend1.setCount((legend1.getCount() / totalValue) * 100);
                legendsHavingValue.add(legend1);
            }
        }
        commonMethods.setUpPieChart(chart, legendsHavingValue, "Defect", users, list);
        commonMethods.addPriorityLegends(users.getCustomer().getId(), defByPriority);
    }

    /**
     * Unlike the other pies, this one is driven by the server list itself, so every returned
     * severity gets a slice. Colours are fixed for five names matched ignoring case, and these
     * match the colours in setDataOnLegend. Any other name gets a colour seeded from the name.
     */
    private void setDataOnSeverityChart(List<DashboardStatus> list, PieChart chart) {

        ArrayList<LegendModel> legends = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            LegendModel legend1 = new LegendModel();
            // This 0 is replaced by the returned count further down; entries left at 0 are dropped
            // in the percentage step.
            legend1.setCount(0.0);
            DashboardStatus dashboardStatus = list.get(i);
            if (dashboardStatus.getStatus().equalsIgnoreCase("Critical")) {
                legend1.setColor("" + Color.parseColor("#EF7278"));
            } else if (dashboardStatus.getStatus().equalsIgnoreCase("Major")) {
                legend1.setColor("" + Color.parseColor("#FFD857"));
            } else if (dashboardStatus.getStatus().equalsIgnoreCase("Standard")) {
                legend1.setColor("" + Color.parseColor("#A4CF59"));
            } else if (dashboardStatus.getStatus().equalsIgnoreCase("Minor")) {
                legend1.setColor("" + Color.parseColor("#7DCD9F"));
            } else if (dashboardStatus.getStatus().equalsIgnoreCase("Cosmetic")) {
                legend1.setColor("" + Color.parseColor("#585ad6"));
            } else {
                // Seeding with the hash of the lower-cased name gives the same colour for a name
                // however it is cased, and the same colour on every run.
                Random rnd = new Random(dashboardStatus.getStatus().toLowerCase().hashCode());
                // nextInt(255) yields 0..254 per channel. setDataOnLegend seeds the same way, so
                // the legend colour matches the slice.
                String color = Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)) + "";
                legend1.setColor(color);
            }
            legend1.setStatus(dashboardStatus.getStatus());
            legend1.setCount(dashboardStatus.getCount());
            legends.add(legend1);
        }

        // Percentages are computed as in the other pies. A severity that came back with count 0
        // has a colour but gets no slice.
        ArrayList<LegendModel> legendsHavingValue = new ArrayList<>();
        double totalValue = 0;
        for (LegendModel legend1 : legends) {
            totalValue = legend1.getCount() + totalValue;
        }

        for (LegendModel legend1 : legends) {
            if (legend1.getCount() != 0) {
                legend1.setCount((legend1.getCount() / totalValue) * 100);
                legendsHavingValue.add(legend1);
            }
        }
        commonMethods.setUpPieChart(chart, legendsHavingValue, "Defect", users, list);
        // The legend lists the customer's configured severities, which can differ from the slices
        // drawn from the reply.
        addSeverityLegends(defBySeverity);
    }

    /**
     * Rebuilds the severity legend from the customer's SeverityDataDB list, putting two entries in
     * each inflated row and showing the second slot only when there is a second entry.
     */
    public void addSeverityLegends(LinearLayout legend) {
        // Old rows are removed first, so repeated draws do not stack legends.
        legend.removeAllViews();
        List<SeverityValue> severityList = new SeverityDataDB(mContext).getSeverityList(users.getCustomer().getId());
        int cnt = 0;
        // i moves by 2 and cnt by 1 for each entry placed, so at the start of each row they are
        // equal. With five severities: row one takes 0 and 1, row two takes 2 and 3, row three
        // takes 4, and cnt becomes 5, which leaves row three's second slot hidden.
        for (int i = 0; i < severityList.size(); i = i + 2) {
            SeverityValue severityValue = severityList.get(i);
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toAdd = vi.inflate(R.layout.change_all_color_values, null);
            setDataOnLegend(severityValue, toAdd, 1);
            ++cnt;
            if (cnt < severityList.size()) {
                SeverityValue severityValue2 = severityList.get(cnt);
                // The second slot is made visible only when a second entry exists; otherwise it
                // stays hidden.
                toAdd.findViewById(R.id.parentTwo).setVisibility(View.VISIBLE);
                setDataOnLegend(severityValue2, toAdd, 2);
                ++cnt;
            }
            legend.addView(toAdd);
        }
    }

    /**
     * Colours the swatch of slot count (1 or 2) in a legend row, found by the view tags
     * "view1"/"view2", and writes the name into "itemName1"/"itemName2". The five fixed colours
     * and the name-seeded colour match those in setDataOnSeverityChart.
     */
    public void setDataOnLegend(SeverityValue severityValue, View toAdd, int count) {
        try{
            if (severityValue.getName().equalsIgnoreCase("Critical")) {
                toAdd.findViewWithTag("view" + count).setBackgroundColor(Color.parseColor("#EF7278"));
            } else if (severityValue.getName().equalsIgnoreCase("Major")) {
                toAdd.findViewWithTag("view" + count).setBackgroundColor(Color.parseColor("#FFD857"));
            } else if (severityValue.getName().equalsIgnoreCase("Standard")) {
                toAdd.findViewWithTag("view" + count).setBackgroundColor(Color.parseColor("#A4CF59"));
            } else if (severityValue.getName().equalsIgnoreCase("Minor")) {
                toAdd.findViewWithTag("view" + count).setBackgroundColor(Color.parseColor("#7DCD9F"));
            } else if (severityValue.getName().equalsIgnoreCase("Cosmetic")) {
                toAdd.findViewWithTag("view" + count).setBackgroundColor(Color.parseColor("#585ad6"));
            } else {
                // Same seeding and nextInt(255) channels as the severity pie, so a legend swatch
                // matches its slice.
                Random rnd = new Random(severityValue.getName().toLowerCase().hashCode());
                int color = Color.rgb(rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255));
                toAdd.findViewWithTag("view" + count).setBackgroundColor(color);
            }
        } catch (Exception e){
            e.printStackTrace();
            toAdd.findViewWithTag("view" + count).setBackgroundColor(Color.parseColor("#c3bebd"));
        }
        ((TextView) toAdd.findViewWithTag("itemName" + count)).setText(Html.fromHtml(severityValue.getName()));
    }

}
