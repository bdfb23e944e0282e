/*
 * Shows a ticket dashboard made of five charts, each in its own collapsible section: a pie of
 * ticket counts per status, a trend bar chart, a criticality bar chart, and open-aging and
 * closure-aging bar charts. When the view is created, and whenever the page becomes visible, the
 * charts are drawn from a local cache keyed by the user's default workspace id. Pull-to-refresh
 * starts five asynchronous GET requests. Each callback stores its raw JSON in that cache and then
 * redraws its own chart, using CommonMethods for both the chart and its legend row. The resolved
 * user, the workspace id, the two database helpers and the chart views are shared fields, so
 * initView and the CommonMethods instance must exist before any draw runs.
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.TicketDashboardDb;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.dashboards.CommonMethods;
import com.welvador.eyeagile.dashboards.models.AgingChartModel;
import com.welvador.eyeagile.dashboards.models.AgingDataModel;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LegendModel;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides being the dashboard fragment, it is the click listener for the five section headings
 * that initView registers, and onClick dispatches on the heading's view id.
 */
public class TicketDashboard extends Fragment implements View.OnClickListener {

    private Activity mContext;
    private SwipeRefreshLayout swipeRefresh;
    private PieChart approvalChart;
    private BarChart barChart, chartCriticalty, chartAging, chartClosuerAging;
    private LineChart lineChart;
    private CommonMethods commonMethods;
    private Users users;
    /**
     * Id of the user's default workspace, read once in onCreateView. Every cache save and cache
     * read in this class uses it as the key, so cached charts always belong to the workspace that
     * was current when the view was built.
     */
    private int workStatusId;
    /**
     * The five chart sections and the five heading rows that toggle them in onClick. headingLL
     * through headingLL5 map in order to approvalLL, workLL, criticaltyLL, agingLL and
     * closuerAgingLL.
     */
    private LinearLayout approvalLL, workLL, criticaltyLL, agingLL, closuerAgingLL, headingLL, headingLL2, headingLL3, headingLL4, headingLL5;
    /**
     * The arrow on an expanded section points up and the arrow on a collapsed section points down.
     * No code in this class sets downArrowLine to the up arrow.
     */
    private ImageView downArrowApproval, downArrowWork, downArrowCriticalty, downArrowLine, downArrowAging, downArrowClosureAging;
    /**
     * Legend rows that CommonMethods fills after each chart is drawn. The pie and trend legends
     * use the Ticket status legend; the criticality and both aging legends use the priority
     * legend.
     */
    private LinearLayout approvLegends, workLegends, criticalityLegends, agingLegends, agingClosuerLegends;
    private TicketDashboardDb ticketDashboardDb;
    private StatusDataDB statusDataDB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root layout params in the XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.ticket_dashboard, null);

        mContext = getActivity();
        ticketDashboardDb = new TicketDashboardDb(mContext);
        // The user id comes from the host activity's intent extra "user_id" and defaults to 0 when
        // the extra is absent.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        // The workspace id is fixed here; later saves and reads do not look it up again.
        workStatusId = users.getUserConfig().getDefaultWorkspace().getId();
        statusDataDB = new StatusDataDB(mContext);

        // initView must run before the refresh listener fires or any draw happens, because it
        // binds swipeRefresh, the charts and the legend rows that those paths touch.
        initView(view);

        // Created before drawCachedCharts below runs, because every chart draw goes through this
        // instance.
        commonMethods = new CommonMethods(mContext);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts all five downloads back to back; they run concurrently. Without
                // a network it only shows a toast and stops the spinner, and the charts already on
                // screen stay as they are.
                if (Utils.isNetworkAvailable(mContext)) {
                    downloadApprovalData();
                    downloadTrendsData();
                    downloadStackBarCriticalityData();
                    downloadStackBarOpenAgingData();
                    downloadStackBarClosureAgingData();
                } else {
                    Utils.showNetworkToast(mContext);
                    swipeRefresh.setRefreshing(false);
                }

            }
        });
        // Draws from the cache only if the fragment is already the visible page. Otherwise the
        // draw waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            drawCachedCharts();
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // approvalChart is non-null only after initView has run. The visibility hint can
            // arrive before the view exists; onCreateView then draws. Only cached data is drawn
            // here; the network is never contacted.
            if (approvalChart != null) {
                drawCachedCharts();
            }
        }
    }

    /** Draws every chart from the data cached for the workspace. */
    private void drawCachedCharts() {
        offlineApprovalData();
        offlineStackBarCriticalityData();
        offlineStackBarData();
        offlineStackBarOpenAgingData();
        offlineStackBarClosureAgingData();
    }

    /**
     * Fetches ticket counts per status, caches the raw JSON and redraws the pie chart. The spinner
     * is started if it is not already running. When data arrives, this path leaves the spinner
     * running, because setDataOnChart never calls setRefreshing; the empty and failure paths stop
     * it.
     */
    private void downloadApprovalData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        // onResult receives the response body as an Object plus a success flag, and the body is
        // cast to String in both outcomes.
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Ticket/StatusCounts", new Callback() {

            @Override
            public void onResult(Object object, boolean status) {
                String response = (String) object;
                if (status) {
                    // The raw response is saved before it is parsed, so the cache is updated even
                    // when the parsed list is empty. The status-count JSON goes in the first of
                    // the five JSON slots, and the other four are passed null.
                    ticketDashboardDb.saveModuleJsonData(workStatusId, response, null, null, null, null);

                    Type listType = new TypeToken<List<DashboardStatus>>() {
                    }.getType();
                    List<DashboardStatus> dashboardStatusList = new Gson().fromJson(response, listType);

                    // A null or empty list clears the pie. It then shows the localized no-data
                    // text instead of the blank text set in initView.
                    if (dashboardStatusList != null && dashboardStatusList.size() > 0) {
                        setDataOnChart(dashboardStatusList, approvalChart);
                    } else {
                        approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        approvalChart.setData(null);
                        approvalChart.notifyDataSetChanged();
                        approvalChart.invalidate();
                        swipeRefresh.setRefreshing(false);
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    // The error body is compared exactly with the localized session-expired
                    // string. A match shows a short toast and logs out; any other text is shown as
                    // a long toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Applies the same pie rule as downloadApprovalData, but it reads the status counts cached for
     * workStatusId instead of calling the server.
     */
    private void offlineApprovalData() {

        List<DashboardStatus> dashboardStatusList = ticketDashboardDb.getStatusList(workStatusId);
        if (dashboardStatusList != null && dashboardStatusList.size() > 0) {
            setDataOnChart(dashboardStatusList, approvalChart);
        } else {
            approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            approvalChart.setData(null);
            approvalChart.notifyDataSetChanged();
            approvalChart.invalidate();
            swipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Builds one legend entry for each Ticket status configured for the customer, in the
     * configured order. Each entry's count comes from the first server entry whose status matches
     * case-insensitively, or stays 0 when none matches. Server statuses with no configured match
     * are ignored. The counts are then turned into percent shares before the pie is set up.
     */
    private void setDataOnChart(List<DashboardStatus> dashboardStatusList, PieChart chart) {
        ArrayList<LegendModel> legends = new ArrayList<>();
        List<Status> statusList = statusDataDB.getStatusList(users.getCustomer().getId(), "Ticket");

        for (int i = 0; i < statusList.size(); i++) {
            Status st = statusList.get(i);
            LegendModel legendModel = new LegendModel();
            legendModel.setStatus(st.getDisplayName());
            try {
                // The stored color code goes through Html.fromHtml and is then parsed. If either
                // step throws, a fixed fallback color is used. The color is kept as the decimal
                // string of the packed int.
                legendModel.setColor("" + Color.parseColor(Html.fromHtml(st.getColorCode()).toString()));
            } catch (Exception e) {
                e.printStackTrace();
                legendModel.setColor("" + Color.parseColor("#c3bebd"));
            }

            legendModel.setCount(0.0);
            for (int j = 0; j < dashboardStatusList.size(); j++) {
                DashboardStatus dashboardStatus = dashboardStatusList.get(j);
                // Only the first match counts, thanks to the break; a second server entry with the
                // same status adds nothing.
                if (st.getStatus().equalsIgnoreCase(dashboardStatus.getStatus())) {
                    legendModel.setCount(dashboardStatus.getCount());
                    break;
                }
            }
            legends.add(legendModel);
        }

        ArrayList<LegendModel> legendModels = new ArrayList<>();
        double total = 0;
        // The total covers every configured status. If nothing matched, the total is 0, but every
        // count is then 0 too, so the next loop never divides.
        for (LegendModel l : legends) {
            total = total + l.getCount();
        }

        // convert counts to percentages, dropping empty statuses
        for (LegendModel l : legends) {
            if (l.getCount() != 0) {
                // For example, counts 3, 1 and 0 give a total of 4. The first two become 75 and
                // 25, and the zero entry is left out of legendModels.
                double per = (l.getCount() / total) * 100;
                l.setCount(per);
                legendModels.add(l);
            }
        }

        // The percentage entries drive the slices, and the raw server list is passed along as
        // well. The legend row below is built from the customer id and the module name, not from
        // these entries.
        commonMethods.setUpPieChart(chart, legendModels, "Ticket", users, dashboardStatusList);

        commonMethods.addLegends(users.getCustomer().getId(), "Ticket", approvLegends);
    }

    /**
     * Fetches the trend series, caches it, and redraws the trend bar chart with date labels. The
     * spinner is stopped on every outcome of this callback.
     */
    private void downloadTrendsData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Ticket/trendGraphMob", new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String response = (String) object;
                if (status) {
                    Type type = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    ArrayList<BarChartModel> barChartModels = new Gson().fromJson(response, type);
                    // The trend JSON goes in the third JSON slot. It is saved after parsing but
                    // before the emptiness check, so an empty list is cached as well.
                    ticketDashboardDb.saveModuleJsonData(workStatusId, null, null, response, null, null);
                    if (barChartModels != null && barChartModels.size() > 0) {
                        // Each model's type is parsed as a long timestamp and formatted with the
                        // user's date format and time zone. A type that fails to parse adds no
                        // label, so the labels can be fewer than the models and later labels shift
                        // left.
                        ArrayList<String> label = new ArrayList<String>();
                        for (int i = 0; i < barChartModels.size(); i++) {
                            try {
                                label.add(Utils.longToDate(Long.parseLong(barChartModels.get(i).getType()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The module tag passed here is "Aging", the same tag the two aging charts
                        // pass.
                        commonMethods.setUpMultiBarChartNew(barChart, barChartModels, label, users, "Aging");

                        commonMethods.addLegends(users.getCustomer().getId(), "Ticket", workLegends);
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        barChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        barChart.setData(null);
                        barChart.notifyDataSetChanged();
                        barChart.invalidate();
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
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Applies the same trend drawing as downloadTrendsData to the series cached for workStatusId,
     * including the same label rule and the same empty handling.
     */
    private void offlineStackBarData() {
        ArrayList<BarChartModel> barChartModels = ticketDashboardDb.getTrendsList(workStatusId);
        if (barChartModels != null && barChartModels.size() > 0) {
            ArrayList<String> label = new ArrayList<>();
            for (int i = 0; i < barChartModels.size(); i++) {
                try {
                    label.add(Utils.longToDate(Long.parseLong(barChartModels.get(i).getType()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            commonMethods.setUpMultiBarChartNew(barChart, barChartModels, label, users, "Aging");

            commonMethods.addLegends(users.getCustomer().getId(), "Ticket", workLegends);
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            barChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            barChart.setData(null);
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        }
    }

    /**
     * Fetches ticket types by criticality, caches them in the second JSON slot, and redraws
     * chartCriticalty with the priority legend. The spinner is stopped on every outcome of this
     * callback.
     */
    private void downloadStackBarCriticalityData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Ticket/TicketTypeByCriticality", new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String response = (String) object;
                if (status) {
                    ticketDashboardDb.saveModuleJsonData(workStatusId, null, response, null, null, null);
                    Type listType = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    ArrayList<BarChartModel> barChartModels = new Gson().fromJson(response, listType);

                    if (barChartModels != null && barChartModels.size() > 0) {
                        ArrayList<String> label = new ArrayList<String>();

                        for (BarChartModel k : barChartModels) {
                            // Html.fromHtml turns any markup or entities in the type into plain
                            // text for the axis label. Every model gets a label, so the label and
                            // model counts always match.
                            label.add("" + Html.fromHtml(k.getType()));
                        }

                        commonMethods.setUpBarChart(chartCriticalty, barChartModels, label, users, "Criticality");

                        commonMethods.addPriorityLegends(users.getCustomer().getId(), criticalityLegends);

                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        chartCriticalty.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        chartCriticalty.setData(null);
                        chartCriticalty.notifyDataSetChanged();
                        chartCriticalty.invalidate();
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
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Draws chartCriticalty from the criticality list cached for workStatusId, using the same
     * labels and the same empty handling as the download.
     */
    private void offlineStackBarCriticalityData() {
        ArrayList<BarChartModel> barChartModels = ticketDashboardDb.getCriticalList(workStatusId);
        if (barChartModels != null && barChartModels.size() > 0) {
            ArrayList<String> label = new ArrayList<>();
            for (BarChartModel k : barChartModels) {
                label.add("" + Html.fromHtml(k.getType()));
            }

            commonMethods.setUpBarChart(chartCriticalty, barChartModels, label, users, "Criticality");

            commonMethods.addPriorityLegends(users.getCustomer().getId(), criticalityLegends);

            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            chartCriticalty.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            chartCriticalty.setData(null);
            chartCriticalty.notifyDataSetChanged();
            chartCriticalty.invalidate();
        }
    }

    /**
     * Fetches open-aging data as a list of groups. Each group that has data redraws chartAging and
     * its legend, and each empty group clears it. After the loop the chart therefore reflects the
     * last group. A null or empty response list leaves the chart untouched and does not stop the
     * spinner.
     */
    private void downloadStackBarOpenAgingData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Ticket/ticketOpenAgingByPriorityGraphMob", new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String response = (String) object;
                if (status) {
                    Type type = new TypeToken<List<AgingChartModel>>() {
                    }.getType();
                    // The open-aging JSON goes in the fourth JSON slot and is saved before
                    // parsing.
                    ticketDashboardDb.saveModuleJsonData(workStatusId, null, null, null, response, null);
                    ArrayList<AgingChartModel> list = new Gson().fromJson(response, type);
                    for (int i = 0; list != null && i < list.size(); i++) {
                        ArrayList<AgingDataModel> barChartModels = list.get(i).getData();
                        if (barChartModels != null && barChartModels.size() > 0) {
                            ArrayList<String> label = new ArrayList<String>();

                            for (AgingDataModel k : barChartModels) {
                                label.add("" + Html.fromHtml(k.getType()));
                            }

                            commonMethods.setUpMultiBarChart(chartAging, barChartModels, label, users, "Aging");

                            commonMethods.addPriorityLegends(users.getCustomer().getId(), agingLegends);

                            swipeRefresh.setRefreshing(false);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            chartAging.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                            chartAging.setData(null);
                            chartAging.notifyDataSetChanged();
                            chartAging.invalidate();
                        }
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
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Draws chartAging from the groups cached for workStatusId, following the same last-group-wins
     * rule as the download. The list is iterated without a null check, so getOpenAgeingList must
     * return a list, even an empty one.
     */
    private void offlineStackBarOpenAgingData() {
        ArrayList<AgingChartModel> chartModelList = ticketDashboardDb.getOpenAgeingList(workStatusId);
        for (int i = 0; i < chartModelList.size(); i++) {
            ArrayList<AgingDataModel> barChartModels = chartModelList.get(i).getData();
            if (barChartModels != null && barChartModels.size() > 0) {
                ArrayList<String> label = new ArrayList<String>();

                for (AgingDataModel k : barChartModels) {
                    label.add("" + Html.fromHtml(k.getType()));
                }

                commonMethods.setUpMultiBarChart(chartAging, barChartModels, label, users, "Aging");

                commonMethods.addPriorityLegends(users.getCustomer().getId(), agingLegends);

                swipeRefresh.setRefreshing(false);
            } else {
                swipeRefresh.setRefreshing(false);
                chartAging.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                chartAging.setData(null);
                chartAging.notifyDataSetChanged();
                chartAging.invalidate();
            }
        }
    }

    /**
     * Works like downloadStackBarOpenAgingData but for closure aging. The JSON goes in the fifth
     * JSON slot, and each group redraws chartClosuerAging and fills agingClosuerLegends.
     */
    private void downloadStackBarClosureAgingData() {
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Ticket/ticketCloseAgingByPriorityGraphMob", new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String response = (String) object;
                if (status) {
                    Type type = new TypeToken<List<AgingChartModel>>() {
                    }.getType();
                    ticketDashboardDb.saveModuleJsonData(workStatusId, null, null, null, null, response);
                    ArrayList<AgingChartModel> list = new Gson().fromJson(response, type);

                    // The null guard sits in the loop condition, so an unparseable-to-null
                    // response simply skips drawing.
                    for (int i = 0; list != null && i < list.size(); i++) {
                        ArrayList<AgingDataModel> barChartModels = list.get(i).getData();
                        if (barChartModels != null && barChartModels.size() > 0) {
                            ArrayList<String> label = new ArrayList<String>();

                            for (AgingDataModel k : barChartModels) {
                                label.add("" + Html.fromHtml(k.getType()));
                            }

                            commonMethods.setUpMultiBarChart(chartClosuerAging, barChartModels, label, users, "Aging");

                            commonMethods.addPriorityLegends(users.getCustomer().getId(), agingClosuerLegends);

                            swipeRefresh.setRefreshing(false);
                        } else {
                            swipeRefresh.setRefreshing(false);
                            chartClosuerAging.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                            chartClosuerAging.setData(null);
                            chartClosuerAging.notifyDataSetChanged();
                            chartClosuerAging.invalidate();
                        }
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
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Draws chartClosuerAging from the groups cached for workStatusId, with the same per-group
     * rule. getCloseAgeingList must return a non-null list.
     */
    private void offlineStackBarClosureAgingData() {
        ArrayList<AgingChartModel> chartModelList = ticketDashboardDb.getCloseAgeingList(workStatusId);
        for (int i = 0; i < chartModelList.size(); i++) {
            ArrayList<AgingDataModel> barChartModels = chartModelList.get(i).getData();
            if (barChartModels != null && barChartModels.size() > 0) {
                ArrayList<String> label = new ArrayList<String>();

                for (AgingDataModel k : barChartModels) {
                    label.add("" + Html.fromHtml(k.getType()));
                }

                commonMethods.setUpMultiBarChart(chartClosuerAging, barChartModels, label, users, "Aging");

                commonMethods.addPriorityLegends(users.getCustomer().getId(), agingClosuerLegends);

                swipeRefresh.setRefreshing(false);
            } else {
                swipeRefresh.setRefreshing(false);
                chartClosuerAging.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                chartClosuerAging.setData(null);
                chartClosuerAging.notifyDataSetChanged();
                chartClosuerAging.invalidate();
            }
        }
    }

    /**
     * Binds every view field, sets the refresh spinner colors and registers the heading clicks. It
     * must run before any draw or click handler.
     */
    private void initView(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);

        approvalLL = (LinearLayout) view.findViewById(R.id.approvalLL);
        workLL = (LinearLayout) view.findViewById(R.id.workLL);
        criticaltyLL = (LinearLayout) view.findViewById(R.id.criticaltyLL);
        agingLL = (LinearLayout) view.findViewById(R.id.agingLL);
        closuerAgingLL = (LinearLayout) view.findViewById(R.id.closuerAgingLL);

        headingLL = (LinearLayout) view.findViewById(R.id.headingLL);
        headingLL2 = (LinearLayout) view.findViewById(R.id.headingLL2);
        headingLL3 = (LinearLayout) view.findViewById(R.id.headingLL3);
        headingLL4 = (LinearLayout) view.findViewById(R.id.headingLL4);
        headingLL5 = (LinearLayout) view.findViewById(R.id.headingLL5);
        downArrowApproval = (ImageView) view.findViewById(R.id.downArrowApproval);
        downArrowWork = (ImageView) view.findViewById(R.id.downArrowWork);
        downArrowCriticalty = (ImageView) view.findViewById(R.id.downArrowCriticalty);
        downArrowAging = (ImageView) view.findViewById(R.id.downArrowAging);
        downArrowClosureAging = (ImageView) view.findViewById(R.id.downArrowClosureAging);
        downArrowLine = (ImageView) view.findViewById(R.id.downArrowLine);
        approvalChart = (PieChart) view.findViewById(R.id.chartApproval);
        // Setting empty no-data text keeps each chart blank, instead of showing the library's
        // default message, until real data or the localized no-data text is set.
        approvalChart.setNoDataText("");
        barChart = (BarChart) view.findViewById(R.id.chartTrend);
        barChart.setNoDataText("");
        chartCriticalty = (BarChart) view.findViewById(R.id.chartCriticalty);
        chartCriticalty.setNoDataText("");
        chartAging = (BarChart) view.findViewById(R.id.chartAging);
        chartAging.setNoDataText("");
        chartClosuerAging = (BarChart) view.findViewById(R.id.chartClosuerAging);
        chartClosuerAging.setNoDataText("");
        lineChart = (LineChart) view.findViewById(R.id.lineChart);
        lineChart.setNoDataText("");

        // Pinch zoom is disabled and value-selection listeners are cleared on the trend,
        // criticality and open-aging charts only. The closure-aging and pie charts keep their
        // defaults.
        barChart.setPinchZoom(false);
        chartCriticalty.setPinchZoom(false);
        chartAging.setPinchZoom(false);

        barChart.setOnChartValueSelectedListener(null);
        chartCriticalty.setOnChartValueSelectedListener(null);
        chartAging.setOnChartValueSelectedListener(null);
        approvLegends = (LinearLayout) view.findViewById(R.id.approvLegends);
        workLegends = (LinearLayout) view.findViewById(R.id.workLegends);
        agingLegends = (LinearLayout) view.findViewById(R.id.agingLegends);
        agingClosuerLegends = (LinearLayout) view.findViewById(R.id.agingClosuerLegends);
        criticalityLegends = (LinearLayout) view.findViewById(R.id.criticalityLegends);

        headingLL.setOnClickListener(this);
        headingLL2.setOnClickListener(this);
        headingLL3.setOnClickListener(this);
        headingLL4.setOnClickListener(this);
        headingLL5.setOnClickListener(this);

        // Every section starts expanded, with only the approval arrow pointing up. Because of
        // that, the first tap on any heading collapses its section rather than opening it
        // exclusively.
        criticaltyLL.setVisibility(View.VISIBLE);
        workLL.setVisibility(View.VISIBLE);
        approvalLL.setVisibility(View.VISIBLE);
        agingLL.setVisibility(View.VISIBLE);
        closuerAgingLL.setVisibility(View.VISIBLE);
        downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
    }

    /**
     * Works as an accordion toggle. Tapping a collapsed section shows it, hides the other four,
     * points its arrow up and turns every other arrow down. Tapping an expanded section only hides
     * it and turns its arrow down. For example, from the start state, tapping headingLL2 collapses
     * the trend section, and tapping it again reopens it while collapsing the other four.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headingLL:
                if (approvalLL.getVisibility() == View.GONE) {
                    approvalLL.setVisibility(View.VISIBLE);
                    workLL.setVisibility(View.GONE);
                    criticaltyLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    closuerAgingLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowCriticalty.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowClosureAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL4:
                if (agingLL.getVisibility() == View.GONE) {
                    agingLL.setVisibility(View.VISIBLE);
                    criticaltyLL.setVisibility(View.GONE);
                    workLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    closuerAgingLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowCriticalty.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowClosureAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {
                    agingLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL5:
                if (closuerAgingLL.getVisibility() == View.GONE) {
                    closuerAgingLL.setVisibility(View.VISIBLE);
                    criticaltyLL.setVisibility(View.GONE);
                    workLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    downArrowClosureAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowCriticalty.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {
                    closuerAgingLL.setVisibility(View.GONE);
                    downArrowClosureAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;

            case R.id.headingLL2:
                if (workLL.getVisibility() == View.GONE) {
                    workLL.setVisibility(View.VISIBLE);
                    approvalLL.setVisibility(View.GONE);
                    criticaltyLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    closuerAgingLL.setVisibility(View.GONE);
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowCriticalty.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowClosureAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {
                    workLL.setVisibility(View.GONE);
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL3:

                if (criticaltyLL.getVisibility() == View.GONE) {
                    criticaltyLL.setVisibility(View.VISIBLE);
                    agingLL.setVisibility(View.GONE);
                    workLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    closuerAgingLL.setVisibility(View.GONE);
                    downArrowCriticalty.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowClosureAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {
                    criticaltyLL.setVisibility(View.GONE);
                    downArrowCriticalty.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
        }
    }
}
