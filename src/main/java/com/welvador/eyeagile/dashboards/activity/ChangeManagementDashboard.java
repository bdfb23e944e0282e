/*
 * Shows a change-management dashboard in a fragment with three collapsible sections: a pie chart
 * of status counts, a stacked bar chart of aging, and a multi-line trend chart. onCreateView loads
 * the user, binds the views and, if the page is visible, draws all three charts from JSON cached
 * per workspace by ChangeManageDashboardDb. A pull-to-refresh starts three REST requests at once.
 * Each response is cached, parsed with Gson and handed to CommonMethods to draw, and all three
 * requests share one refresh spinner. mContext, users, commonMethods and the views must be set
 * before any load method runs.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.ChangeManageDashboardDb;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.dashboards.CommonMethods;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LegendModel;
import com.welvador.eyeagile.dashboards.models.LineChartModel;
import com.welvador.eyeagile.dashboards.models.LineChartStatus;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChangeManagementDashboard extends Fragment implements View.OnClickListener {

    /**
     * Host activity, taken from getActivity in onCreateView; every callback, toast, resource
     * lookup and database helper uses it as context.
     */
    private Activity mContext;
    /**
     * User record looked up by the id in the activity intent; its default workspace id keys the
     * cached chart JSON and its customer id selects status definitions and legends.
     */
    private Users users;
    private PieChart approvalChart;
    private BarChart barChart, chartAging, barChartClose;
    private LineChart lineChart;
    /**
     * approvalLL, agingLL and lineLL are the collapsible bodies that onClick shows and hides; the
     * heading rows are the tap targets, and the *Legends layouts receive legend rows built by
     * commonMethods.
     */
    private LinearLayout approvalLL,agingLL, headingLL, headingLL4, headingLL5, headingLL6,
            approvLegends, agingLegends, lineLegends,lineLL;

    /**
     * Each arrow mirrors its section's state: the up drawable marks an open section and the down
     * drawable a closed one.
     */
    private ImageView downArrowApproval, downArrowAging, downArrowLine;
    /**
     * One spinner shared by every load: each loader turns it on only if it is not already
     * spinning, so overlapping requests do not restart it.
     */
    private SwipeRefreshLayout swipeRefresh;
    private CommonMethods commonMethods;
    /**
     * Source of the configured status definitions (display name, code, colour) that setDataOnChart
     * walks to build pie slices.
     */
    private StatusDataDB statusDataDB;

    /**
     * Fetches status counts, caches the raw JSON for the default workspace and redraws the pie
     * chart; unlike the other loaders it stops the spinner as soon as any response arrives, before
     * parsing.
     */
    private void downloadApprovalData() {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);

        // The request is asynchronous, so the chart is only touched inside onResult, after the
        // fragment's views were bound by initView.
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/ChangeManagement/StatusCounts", new Callback() {
            @Override
            public void onResult(Object obj, boolean success) {
                String resonse = (String) obj;
                swipeRefresh.setRefreshing(false);
                if (success) {
                    ChangeManageDashboardDb changeManageDashboardDb = new ChangeManageDashboardDb(mContext);
                    // The raw response is cached before parsing, so offlineApprovalData later
                    // rebuilds the chart from the same text; this loader passes its response in
                    // the first position and null in the other two.
                    changeManageDashboardDb.saveModuleJsonData(users.getUserConfig().getDefaultWorkspace().getId(), resonse,null,null);
                    // The anonymous TypeToken subclass keeps the generic element type that Gson
                    // needs to build a list of DashboardStatus rather than untyped maps.
                    Type listType = new TypeToken<List<DashboardStatus>>() {
                    }.getType();
                    List<DashboardStatus> dashboards = new Gson().fromJson(resonse, listType);
                    // A null or empty list shows the no-data message and clears the data;
                    // notifyDataSetChanged and invalidate force a redraw so slices from an earlier
                    // load disappear.
                    if (dashboards != null && dashboards.size() > 0) {
                        setDataOnChart(dashboards, approvalChart);
                    } else {
                        approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        approvalChart.setData(null);
                        approvalChart.notifyDataSetChanged();
                        approvalChart.invalidate();
                    }
                } else {
                    // On failure obj holds a message; only an exact match with the localized
                    // session-expired text logs the user out, and any other text is shown as a
                    // long toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(resonse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resonse, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });

    }

    /**
     * Fetches aging data, caches it in the second position for the default workspace, and draws
     * the stacked bar chart and its legend.
     */
    private void downloadStackBarData() {

        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        // Opens the aging section when no other section is open, and points its arrow up.
        if (approvalLL.getVisibility() == View.GONE && lineLL.getVisibility() == View.GONE) {
            agingLL.setVisibility(View.VISIBLE);
            downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/ChangeManagement/agingGraphMob", new Callback() {
            @Override
            public void onResult(Object obj, boolean success) {
                String resonse = (String) obj;
                if (success) {
                    ChangeManageDashboardDb changeManageDashboardDb = new ChangeManageDashboardDb(mContext);
                    changeManageDashboardDb.saveModuleJsonData(users.getUserConfig().getDefaultWorkspace().getId(), null,resonse,null);
                    Type listType = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    // Each model's type becomes one x-axis label in list order, so label i belongs
                    // to bar i.
                    ArrayList<BarChartModel> list = new Gson().fromJson(resonse, listType);
                    if (list != null && list.size() > 0) {

                        ArrayList<String> statusList = new ArrayList<>();
                        for (BarChartModel barChartModel : list) {
                            statusList.add(barChartModel.getType());
                        }
                        // Legends come from the customer's status definitions for
                        // "ChangeManagement", not from the response, so a legend can list statuses
                        // that have no bar.
                        commonMethods.setUpBarChart(chartAging, list, statusList, users, "ChangeAging");
                        commonMethods.addChangeLegends(users.getCustomer().getId(),"ChangeManagement", agingLegends);
                        // Here the spinner stops only after chart and legend are built, not when
                        // the response first arrives.
                        swipeRefresh.setRefreshing(false);

                    } else {
                        swipeRefresh.setRefreshing(false);
                        chartAging.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        chartAging.setData(null);
                        chartAging.notifyDataSetChanged();
                        chartAging.invalidate();
                    }

                } else {
                    // Same failure handling as the approval loader: session-expired text logs out,
                    // anything else is toasted.
                    swipeRefresh.setRefreshing(false);
                    if (mContext.getResources().getString(R.string.session_expired).equals(resonse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resonse, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    private void downloadOpenAgeingData() {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);

        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/ChangeManagement/openAgeingGraphMob", new Callback() {
            @Override
            public void onResult(Object obj, boolean success) {
                String resonse = (String) obj;
                if (success) {
                    Type listType = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    ArrayList<BarChartModel> list = new Gson().fromJson(resonse, listType);
                    if (list != null && list.size() > 0) {

                        ArrayList<String> statusList = new ArrayList<>();
                        for (BarChartModel barChartModel : list) {
                            statusList.add(barChartModel.getType());
                        }
                        commonMethods.setUpBarChart(barChart, list, statusList, users, "open_aging");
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
                    if (mContext.getResources().getString(R.string.session_expired).equals(resonse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resonse, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }


    private void downloadCloseAgeingData() {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);


        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/ChangeManagement/closeAgeingGraphMob", new Callback() {
            @Override
            public void onResult(Object obj, boolean success) {
                String resonse = (String) obj;
                if (success) {
                    Type listType = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    ArrayList<BarChartModel> list = new Gson().fromJson(resonse, listType);
                    if (list != null && list.size() > 0) {

                        ArrayList<String> statusList = new ArrayList<>();
                        for (BarChartModel barChartModel : list) {
                            statusList.add(barChartModel.getType());
                        }
                        commonMethods.setUpBarChart(barChartClose, list, statusList, users, "close_aging");
                        swipeRefresh.setRefreshing(false);

                    } else {
                        swipeRefresh.setRefreshing(false);
                        barChartClose.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        barChartClose.setData(null);
                        barChartClose.notifyDataSetChanged();
                        barChartClose.invalidate();

                    }

                } else {
                    swipeRefresh.setRefreshing(false);
                    if (mContext.getResources().getString(R.string.session_expired).equals(resonse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resonse, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }


    /**
     * Fetches trend data, caches it in the third position for the default workspace and draws one
     * line per series.
     */
    private void downloadLineChartData() {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/ChangeManagement/trendGraphMob", new Callback() {
            @Override
            public void onResult(Object obj, boolean success) {
                String resonse = (String) obj;
                if (success) {
                    Type listType = new TypeToken<List<LineChartModel>>() {
                    }.getType();
                    ChangeManageDashboardDb changeManageDashboardDb = new ChangeManageDashboardDb(mContext);
                    changeManageDashboardDb.saveModuleJsonData(users.getUserConfig().getDefaultWorkspace().getId(), null,null,resonse);
                    // Parsing happens after caching, so a response that fails to parse has still
                    // been stored.
                    ArrayList<LineChartModel> list = new Gson().fromJson(resonse, listType);
                    if (list != null && list.size() > 0) {

                        ArrayList<LineChartStatus> statusList;
                        ArrayList<String> dateList = null;
                        // the x-axis labels are taken from the dates of the last series
                        for (int i = 0; i < list.size(); i++) {
                            LineChartModel model = list.get(i);
                            statusList = model.getStatus();
                            dateList = new ArrayList<String>();
                            for (LineChartStatus status : statusList) {
                                // Each point's date is an epoch number sent as text;
                                // Long.parseLong throws NumberFormatException on anything else,
                                // and the value is formatted with the user's date format and time
                                // zone. For example, two series of five points each yield five
                                // labels, all from the second series.
                                String date = Utils.longToDate(Long.parseLong(status.getDate()),
                                        users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                                dateList.add(date);
                            }
                        }

                        // All series share the one label list, so each series is expected to have
                        // as many points as the last one.
                        commonMethods.setUpMultiLineChart(lineChart, list, dateList, "lineChart");
                    } else {
                        swipeRefresh.setRefreshing(false);
                        lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        lineChart.setData(null);
                        lineChart.notifyDataSetChanged();
                        lineChart.invalidate();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    if (mContext.getResources().getString(R.string.session_expired).equals(resonse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resonse, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Binds every view and wires the header listeners; it reads resources through mContext, so it
     * must run after mContext is set and before any loader or offline method.
     */
    private void initView(View rootView) {
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // The refresh spinner cycles through these three colours while it spins.
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        approvalLL = rootView.findViewById(R.id.approvalLL);
        agingLL = rootView.findViewById(R.id.newAgingLL);
        headingLL4 = rootView.findViewById(R.id.headingLL2NewAging);
        lineLL =  rootView.findViewById(R.id.lineLL);
        headingLL = rootView.findViewById(R.id.headingLL);
        headingLL5 = rootView.findViewById(R.id.headingLL5);
        headingLL6 = rootView.findViewById(R.id.headingLL6);
        downArrowApproval = rootView.findViewById(R.id.downArrowApproval);
        downArrowAging = rootView.findViewById(R.id.downArrowNewAging);
        downArrowLine=rootView.findViewById(R.id.downArrowLine);
        approvalChart = rootView.findViewById(R.id.chartApproval);
        barChart = rootView.findViewById(R.id.barChart);
        // No-data text starts empty so charts stay blank until a load runs; the loaders replace it
        // with the no_chart_data message when a result is empty.
        barChart.setNoDataText("");
        chartAging = rootView.findViewById(R.id.barChartNewAging);
        chartAging.setNoDataText("");
        barChartClose = rootView.findViewById(R.id.barChartClose);
        barChartClose.setNoDataText("");
        // Passing null removes any selection listener, so tapping a bar on these two charts
        // triggers no callback here.
        barChart.setOnChartValueSelectedListener(null);
        barChartClose.setOnChartValueSelectedListener(null);
        approvalChart.setNoDataText("");
        lineChart = rootView.findViewById(R.id.lineChart);
        lineChart.setNoDataText("");
        approvLegends = rootView.findViewById(R.id.approvLegends);
        agingLegends = rootView.findViewById(R.id.newAgingLegends);
        lineLegends = rootView.findViewById(R.id.lineLegends);
        // Taps go to onClick, whose switch only has cases for the headingLL, headingLL2NewAging
        // and headingLL6 ids.
        headingLL.setOnClickListener(this);
        headingLL4.setOnClickListener(this);
        headingLL5.setOnClickListener(this);
        headingLL6.setOnClickListener(this);
        agingLL.setOnClickListener(this);
        // The approval arrow starts pointing up, marking the approval section as the open one.
        downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
    }
    /**
     * Redraws the pie chart from the cached status counts for the default workspace without
     * touching the network; empty or missing cache gets the same no-data handling as the online
     * path.
     */
    private void offlineApprovalData() {
        ChangeManageDashboardDb changeManageDashboardDb = new ChangeManageDashboardDb(mContext);
        List<DashboardStatus> dashboards = changeManageDashboardDb.getStatusList(users.getUserConfig().getDefaultWorkspace().getId());

        if (dashboards != null && dashboards.size() > 0) {
            setDataOnChart(dashboards, approvalChart);
        } else {
            approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            approvalChart.setData(null);
            approvalChart.notifyDataSetChanged();
            approvalChart.invalidate();
        }

    }
    /**
     * Redraws the aging bar chart and legend from cache, using the same label derivation as
     * downloadStackBarData, and stops the spinner in both branches.
     */
    private void offlineStackBarData() {
        ChangeManageDashboardDb changeManageDashboardDb = new ChangeManageDashboardDb(mContext);
        ArrayList<BarChartModel> list = changeManageDashboardDb.getStackChartList(users.getUserConfig().getDefaultWorkspace().getId());

        if (list != null && list.size() > 0) {

            ArrayList<String> statusList = new ArrayList<>();
            for (BarChartModel barChartModel : list) {
                statusList.add(barChartModel.getType());
            }
            commonMethods.setUpBarChart(chartAging, list, statusList, users, "ChangeAging");
            commonMethods.addChangeLegends(users.getCustomer().getId(),"ChangeManagement", agingLegends);
            swipeRefresh.setRefreshing(false);

        } else {
            swipeRefresh.setRefreshing(false);
            chartAging.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            chartAging.setData(null);
            chartAging.notifyDataSetChanged();
            chartAging.invalidate();
        }
    }

    /**
     * Redraws the trend chart from cached series, building x-axis labels exactly as
     * downloadLineChartData does.
     */
    private void offlineLineChartData() {
        Type listType = new TypeToken<List<LineChartModel>>() {
        }.getType();
        ChangeManageDashboardDb changeManageDashboardDb = new ChangeManageDashboardDb(mContext);
        ArrayList<LineChartModel> lineChartModels = changeManageDashboardDb.getLineChartList(users.getUserConfig().getDefaultWorkspace().getId());

        if (lineChartModels != null && lineChartModels.size() > 0) {

            ArrayList<LineChartStatus> statusList;
            ArrayList<String> dateList = null;
            // the x-axis labels are taken from the dates of the last series
            for (int i = 0; i < lineChartModels.size(); i++) {
                LineChartModel model = lineChartModels.get(i);
                statusList = model.getStatus();
                dateList = new ArrayList<String>();
                for (LineChartStatus status : statusList) {
                    String date = Utils.longToDate(Long.parseLong(status.getDate()),
                            users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                    dateList.add(date);
                }
            }

            // The cached series go to the same drawing call and key as the online path, so offline
            // and online charts look the same.
            commonMethods.setUpMultiLineChart(lineChart, lineChartModels, dateList, "lineChart");
        } else {
            swipeRefresh.setRefreshing(false);
            lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            lineChart.setData(null);
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }


    /**
     * Builds one legend entry per configured status in StatusDataDB order, fills in its count from
     * the server list, keeps only non-zero entries as percentages, then draws the pie and its
     * legend.
     */
    private void setDataOnChart(List<DashboardStatus> statusList, PieChart pieChart) {
        ArrayList<LegendModel> legendList = new ArrayList<>();

        List<Status> status = statusDataDB.getStatusList(users.getCustomer().getId(),"ChangeManagement");

        for (int j = 0; j < status.size(); j++) {
            Status state = status.get(j);
            LegendModel legend = new LegendModel();
            legend.setStatus(state.getDisplayName());

            // HTML entities in the stored colour are decoded before Color.parseColor, which throws
            // IllegalArgumentException on a format it does not recognize; a missing or empty code
            // falls back to a fixed grey.
            if (state.getColorCode() != null && !state.getColorCode().isEmpty()) {
                String colorCode = Html.fromHtml(state.getColorCode()).toString();
                int color = Color.parseColor(colorCode);
                // The colour is stored as its packed ARGB int written in decimal, not as the hex
                // text it was parsed from.
                legend.setColor(color + "");
            } else {
                int color = Color.parseColor("#c3bebd");
                legend.setColor(color + "");
            }

            // Count defaults to zero for statuses the server did not return; matching ignores
            // case, and break keeps the first match if a status code appears twice.
            legend.setCount(0.0);
            for (int i = 0; i < statusList.size(); i++) {
                DashboardStatus dashboardStatus = statusList.get(i);

                if (state.getStatus().equalsIgnoreCase(dashboardStatus.getStatus())) {
                    legend.setCount(dashboardStatus.getCount());
                    break;
                }
            }
            legendList.add(legend);
        }

        // keep only non-empty statuses, with counts turned into percentages
        ArrayList<LegendModel> dataList = new ArrayList<>();
        // Sum of all counts, including statuses that matched nothing and stayed at zero.
        double total = 0;
        for (LegendModel dashboard : legendList) {
            total += dashboard.getCount();
        }
        for (LegendModel dashboard : legendList) {
            double val = dashboard.getCount();
            // Zero counts are dropped before dividing, so a zero total never reaches the division.
            // For example, counts 3, 1 and 0 give a total of 4, then 75 and 25 percent, and the
            // third status gets no slice.
            if (val != 0.0) {
                double value = (val / total) * 100;
                dashboard.setCount(value);
                dataList.add(dashboard);
            }
        }
        // The raw server list is passed too, alongside the percentage list, for CommonMethods to
        // use when drawing the pie.
        commonMethods.setUpPieChart(pieChart, dataList, "ChangeManagement", users, statusList);
        commonMethods.addLegends(users.getCustomer().getId(), "ChangeManagement", approvLegends);
    }

    /**
     * Works the three sections as an accordion: opening one closes the other two and points their
     * arrows down, while tapping an open section's header just closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headingLL:

                if (approvalLL.getVisibility() == View.GONE) {
                    approvalLL.setVisibility(View.VISIBLE);
                    agingLL.setVisibility(View.GONE);
                    lineLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));

                } else {
                    // Closing leaves the other sections as they are, so all three can end up
                    // closed, which is the state downloadStackBarData checks before reopening
                    // aging.
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }

                break;
            case R.id.headingLL2NewAging:
                if (agingLL.getVisibility() == View.GONE) {
                    agingLL.setVisibility(View.VISIBLE);
                    lineLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    agingLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }

                break;
            case R.id.headingLL6:
                if (lineLL.getVisibility() == View.GONE) {
                    lineLL.setVisibility(View.VISIBLE);
                    agingLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    lineLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }

                break;
        }
    }

    /**
     * Inflates the layout, loads the user, binds views and sets up the refresh listener, in an
     * order where each step needs the one before; it draws from cache only if the page is already
     * visible.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against the container.
        View rootView = inflater.inflate(R.layout.changerequest_dashboard, null);
        mContext = getActivity();
        Intent intent = mContext.getIntent();
        // A missing extra falls back to id 0, which is then looked up like any other id.
        int userId = intent.getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        statusDataDB = new StatusDataDB(mContext);
        initView(rootView);
        commonMethods = new CommonMethods(mContext);

        // With a network, all three downloads start together and share the spinner; without one, a
        // toast is shown and the spinner is stopped right away, since nothing else would stop it.
        swipeRefresh.setOnRefreshListener(() -> {
            if (Utils.isNetworkAvailable(mContext)) {
                downloadApprovalData();
                downloadStackBarData();
                downloadLineChartData();
            } else {
                Utils.showNetworkToast(mContext);
                swipeRefresh.setRefreshing(false);
            }
        });
        // Cached charts are drawn here only if the page is visible now; otherwise
        // setUserVisibleHint draws them once it becomes visible.
        if (getUserVisibleHint()) {
            offlineApprovalData();
            offlineStackBarData();
            offlineLineChartData();
        }
        return rootView;
    }

    /**
     * The toolbar home button finishes the host activity; the superclass is still called and its
     * result returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Can be called before onCreateView, so the null check on approvalChart skips drawing until
     * the views exist; each time the page becomes visible the charts are redrawn from cache, not
     * from the network.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (approvalChart != null) {
                offlineApprovalData();
                offlineStackBarData();
                offlineLineChartData();
            }
        }
    }
}
