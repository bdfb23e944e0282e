/*
 * Shows a release dashboard with a pie chart of status shares and a multi-line trend chart. When
 * the view is created visible, or the fragment later becomes visible, both charts are drawn from
 * JSON cached in ReleaseDashboardDb under the user's default workspace. Swipe-to-refresh fetches
 * both datasets from the server when a network is available, caches the raw JSON and redraws. The
 * users and commonMethods fields set in onCreateView are read by every load path, and the
 * swipeRefresh spinner is shared by both downloads. Two heading rows toggle the chart sections,
 * and opening one section closes the other.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.ReleaseDashboardDb;
import com.welvador.eyeagile.common.db.StatusDataDB;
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

public class ReleaseDashboard extends Fragment implements View.OnClickListener
{
    /**
     * Container that receives the status legend rows built for the pie chart.
     */
    private LinearLayout approvLegends;
    private PieChart approvalChart;
    private LineChart lineChart;
    /**
     * Host activity, captured in onCreateView and used as the context for databases, requests,
     * resources and toasts.
     */
    private Activity mContext;
    private LinearLayout approvalLL;
    private LinearLayout workLL;
    private LinearLayout lineLL;
    private LinearLayout headingLL;
    private LinearLayout headingLL2;
    private LinearLayout workLegends;
    private LinearLayout lineLegends;
    private ImageView downArrowApproval;
    private ImageView downArrowWork;
    private ImageView downArrowLine;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Looked up from the user_id intent extra; each load reads its customer id, default workspace,
     * date format and time zone from it.
     */
    private Users users;
    private CommonMethods commonMethods;
    private StatusDataDB statusDataDB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root's layout_* attributes are not applied from a
        // container.
        View rootView = inflater.inflate(R.layout.release_dashboard, null);
        this.mContext = getActivity();
        Intent intent = mContext.getIntent();
        // Falls back to 0 when the activity was started without a user_id extra.
        int userId = intent.getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);
        statusDataDB = new StatusDataDB(mContext);
        // initView must run before the refresh listener is set and before the cached loads,
        // because it assigns swipeRefresh and the charts they use.
        initView(rootView);
        commonMethods = new CommonMethods(mContext);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Both requests start together; each turns the spinner on only if it is not
                // already on, and the response callbacks turn it off.
                if (Utils.isNetworkAvailable(mContext))
                {
                    downloadApprovalData();
                    downloadLineChartData();
                }
                else
                {
                    Utils.showNetworkToast(mContext);
                    // Without this the spinner would keep turning, since no request is sent to
                    // stop it.
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // If the page is not visible yet, setUserVisibleHint draws the cached data when it becomes
        // visible.
        if (getUserVisibleHint())
        {
            offlineApprovalData();
            offlineLineChartData();
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home button closes the host activity; the event still goes on to the superclass,
            // whose result is returned.
            case android.R.id.home:

                mContext.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds every view, sets the spinner colours and marks the approval section's arrow as
     * expanded; both heading rows send clicks to onClick.
     */
    private void initView(View rootView)
    {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        approvalLL = (LinearLayout) rootView.findViewById(R.id.approvalLL);
        workLL = (LinearLayout) rootView.findViewById(R.id.workLL);
        lineLL = (LinearLayout) rootView.findViewById(R.id.lineLL);
        headingLL = (LinearLayout) rootView.findViewById(R.id.headingLL);
        headingLL2= (LinearLayout) rootView.findViewById(R.id.headingLL2);
        downArrowApproval = (ImageView) rootView.findViewById(R.id.downArrowApproval);
        downArrowWork = (ImageView) rootView.findViewById(R.id.downArrowWork);
        downArrowLine = (ImageView) rootView.findViewById(R.id.downArrowLine);
        approvalChart = (PieChart) rootView.findViewById(R.id.chartApproval);
        approvalChart.setNoDataText("");
        lineChart = (LineChart) rootView.findViewById(R.id.lineChart);
        lineChart.setNoDataText("");
        approvLegends = (LinearLayout) rootView.findViewById(R.id.approvLegends);
        workLegends = (LinearLayout) rootView.findViewById(R.id.workLegends);
        lineLegends = (LinearLayout) rootView.findViewById(R.id.lineLegends);
        headingLL.setOnClickListener(this);
        headingLL2.setOnClickListener(this);
        // getDrawable(int) on Resources is used without a theme.
        downArrowApproval.setImageDrawable(mContext.getResources()
                .getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
    }

    /**
     * Builds one legend entry per Release status configured for the customer, taking the colour
     * from that status and the count from the first server status with the same name, ignoring
     * case. Counts are then turned into percentages of their total and entries with no items are
     * dropped, e.g. counts 3, 1 and 0 give a total of 4 and the list 75 and 25. Server statuses
     * missing from the configured list are not drawn.
     */
    private void setDataOnChart(List<DashboardStatus> statuses, PieChart pieChart)
    {
        ArrayList<LegendModel> legeds = new ArrayList<>();
        List<Status> allStatusList = statusDataDB
                .getStatusList(users.getCustomer().getId(), "Release");

        for (int i = 0; i < allStatusList.size(); i++)
        {
            Status allStatus = allStatusList.get(i);
            LegendModel legendModel = new LegendModel();
            legendModel.setStatus(allStatus.getDisplayName());
            // Colour codes may contain HTML entities, so they are decoded before Color.parseColor,
            // which throws IllegalArgumentException on a string it cannot read.
            if (allStatus.getColorCode() != null && !allStatus.getColorCode().isEmpty())
            {
                String colorCode = Html.fromHtml(allStatus.getColorCode()).toString();
                int color = Color.parseColor(colorCode);
                // The colour is kept as the decimal text of the packed ARGB int.
                legendModel.setColor(color + "");
            }
            else
            {
                // Fallback colour for statuses configured without a colour code.
                int color = Color.parseColor("#c3bebd");
                legendModel.setColor(color + "");
            }
            // Stays 0 when the server returned no count for this status, which drops the entry
            // below.
            legendModel.setCount(0);
            for (int j = 0; j < statuses.size(); j++)
            {
                DashboardStatus statusDB = statuses.get(j);
                if (allStatus.getStatus().equalsIgnoreCase(statusDB.getStatus()))
                {
                    legendModel.setCount(statusDB.getCount());
                    break;
                }
            }
            legeds.add(legendModel);
        }
        ArrayList<LegendModel> processedList = new ArrayList<>();
        // A double total makes the share a floating-point division instead of an integer one.
        double sum = 0;
        for (LegendModel data : legeds)
            sum = sum + data.getCount();
        for (LegendModel legData : legeds)
        {
            // Only nonzero counts are divided, so if every count is 0 the total is 0, nothing is
            // divided and an empty list goes to the chart.
            if (legData.getCount() != 0)
            {
                legData.setCount((legData.getCount() / sum) * 100);
                processedList.add(legData);
            }
        }
        // The chart gets the percentages and also the raw server statuses; the legend is built
        // separately from the customer id and module name.
        commonMethods.setUpPieChart(pieChart, processedList, "Release", users, statuses);
        commonMethods.addLegends(users.getCustomer().getId(), "Release", approvLegends);
    }

    @Override
    public void onClick(View v)
    {
        // Works as an accordion: opening either section collapses the other and flips both arrows,
        // while closing one leaves both closed. The work section and its arrow are not touched
        // here.
        switch (v.getId())
        {
            case R.id.headingLL:
                if (approvalLL.getVisibility() == View.GONE)
                {
                    approvalLL.setVisibility(View.VISIBLE);
                    lineLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                }
                else
                {
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL2:
                if (lineLL.getVisibility() == View.GONE)
                {
                    approvalLL.setVisibility(View.GONE);
                    lineLL.setVisibility(View.VISIBLE);
                    downArrowApproval.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                }
                else
                {
                    lineLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
        }
    }

    private void downloadApprovalData()
    {
        // Both downloads call this, so the check keeps a second call from restarting a spinner
        // that is already on.
        if (!swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(true);
        RequestHandler.getInstance(mContext)
                .sendGetRequestAsync("rest/ReleaseManagement/StatusCounts", new Callback()
                {
                    @Override
                    public void onResult(Object object, boolean status)
                    {
                        // The result is text in both cases: the JSON body on success, the message
                        // to show on failure.
                        String result = (String) object;
                        // Stops the spinner as soon as the status counts arrive, whether or not
                        // the trend request has answered.
                        swipeRefresh.setRefreshing(false);
                        if (status)
                        {
                            ReleaseDashboardDb db = new ReleaseDashboardDb(mContext);
                            // Caches the raw status JSON under the default workspace, passing null
                            // for the trend slot; the trend callback passes the opposite pair.
                            db.saveModuleJsonData(users.getUserConfig().getDefaultWorkspace().getId(), result, null);
                            // The anonymous subclass keeps the generic element type at runtime, so
                            // Gson builds DashboardStatus objects instead of maps.
                            Type type = new TypeToken<ArrayList<DashboardStatus>>()
                            {
                            }.getType();
                            Gson gson = new Gson();
                            List<DashboardStatus> statuses;
                            statuses = gson.fromJson(result, type);
                            // A null or empty list clears the chart and shows the no-data message
                            // instead of leaving stale slices.
                            if (statuses != null && statuses.size() > 0)
                                setDataOnChart(statuses, approvalChart);
                            else
                            {
                                approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                                // Clearing the data, then notifyDataSetChanged and invalidate,
                                // makes the chart redraw empty with the new message.
                                approvalChart.setData(null);
                                approvalChart.notifyDataSetChanged();
                                approvalChart.invalidate();
                            }
                        }
                        else
                        {
                            // The server reports an expired session by returning that exact
                            // string, which triggers a logout; any other failure text is shown as
                            // a long toast.
                            if (mContext.getResources().getString(R.string.session_expired)
                                    .equals(result))
                            {
                                Toast.makeText(mContext
                                        , mContext.getResources()
                                                .getString(R.string.session_expired)
                                        , Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            }
                            else Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void progressCount(int count)
                    {

                    }
                });
    }

    /**
     * Fetches the per-status trend series and draws them as a multi-line chart, with x labels
     * taken from the series' dates in the user's format and time zone.
     */
    private void downloadLineChartData()
    {
        if (!swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(true);
        RequestHandler.getInstance(mContext)
                .sendGetRequestAsync("rest/ReleaseManagement/trendGraphMob", new Callback()
                {
                    @Override
                    public void onResult(Object object, boolean status)
                    {
                        String result = (String) object;
                        if (status)
                        {
                            Type type = new TypeToken<ArrayList<LineChartModel>>()
                            {
                            }.getType();
                            Gson gson = new Gson();
                            ArrayList<LineChartModel> lineChartList;
                            // Parsed before caching; the raw JSON goes into the trend slot under
                            // the default workspace, with null for the status slot.
                            lineChartList = gson.fromJson(result, type);
                            ReleaseDashboardDb db = new ReleaseDashboardDb(mContext);
                            db.saveModuleJsonData(users.getUserConfig().getDefaultWorkspace().getId(), null, result);
                            ArrayList<String> xDate = null;
                            if (lineChartList != null && lineChartList.size() > 0)
                            {
                                // xDate is rebuilt for each series, so only the last series' dates
                                // become the x-axis labels, e.g. with two series of three points
                                // each, the labels are the second series' three dates.
                                for (int i = 0; i < lineChartList.size(); i++)
                                {
                                    List<LineChartStatus> statuses = lineChartList.get(i)
                                            .getStatus();
                                    xDate = new ArrayList();
                                    for (LineChartStatus lineStatus : statuses)
                                    {
                                        // Each date is a numeric string parsed as a long; text
                                        // that is not a number throws NumberFormatException inside
                                        // the callback.
                                        xDate.add(Utils.longToDate(Long.parseLong(lineStatus.getDate())
                                                , users.getUserConfig().getDateFormat()
                                                , users.getUserConfig().getTimeZone()));
                                    }
                                }
                                // The same labels serve every series drawn on the chart.
                                commonMethods.setUpMultiLineChart(lineChart, lineChartList, xDate, "lineChart");
                            }
                            else
                            {
                                // Turned off here because no chart setup follows on this path.
                                swipeRefresh.setRefreshing(false);
                                lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                                lineChart.setData(null);
                                lineChart.notifyDataSetChanged();
                                lineChart.invalidate();
                            }
                        }
                        else
                        {
                            // Any failure stops the spinner before the session check, which
                            // matches the status-count callback.
                            swipeRefresh.setRefreshing(false);
                            if (mContext.getResources().getString(R.string.session_expired)
                                    .equals(result))
                            {
                                Toast.makeText(mContext
                                        , mContext.getResources()
                                                .getString(R.string.session_expired)
                                        , Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            }
                            else Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void progressCount(int count)
                    {

                    }
                });
    }

    /**
     * Draws the pie chart from the status list cached for the default workspace, with no network
     * call; an empty or missing cache shows the no-data message.
     */
    private void offlineApprovalData()
    {
        ReleaseDashboardDb db = new ReleaseDashboardDb(mContext);
        List<DashboardStatus> statuses = db
                .getStatusList(users.getUserConfig().getDefaultWorkspace().getId());
        if (statuses != null && statuses.size() > 0)
            setDataOnChart(statuses, approvalChart);
        else
        {
            approvalChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            approvalChart.setData(null);
            approvalChart.notifyDataSetChanged();
            approvalChart.invalidate();
        }
    }

    private void offlineLineChartData()
    {
        ArrayList<LineChartModel> lineChartList;
        ReleaseDashboardDb db = new ReleaseDashboardDb(mContext);
        // Reads back the trend JSON cached by downloadLineChartData and builds the same series and
        // labels as the online path.
        lineChartList = db.getLineChartList(users.getUserConfig().getDefaultWorkspace().getId());
        ArrayList<String> xDate = null;
        if (lineChartList != null && lineChartList.size() > 0)
        {
            for (int i = 0; i < lineChartList.size(); i++)
            {
                List<LineChartStatus> statuses = lineChartList.get(i).getStatus();
                // As online, labels are rebuilt for each series, so the last series' dates are the
                // ones used.
                xDate = new ArrayList<>();
                for (LineChartStatus status : statuses)
                {
                    xDate.add(Utils.longToDate(Long.parseLong(status.getDate())
                            , users.getUserConfig().getDateFormat()
                            , users.getUserConfig().getTimeZone()));
                }
            }
            commonMethods.setUpMultiLineChart(lineChart, lineChartList, xDate, "lineChart");
        }
        else
        {
            // Also stops the spinner, since this path can run while a refresh is showing.
            swipeRefresh.setRefreshing(false);
            lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            lineChart.setData(null);
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }

    /**
     * The framework may call this before onCreateView, while approvalChart is still null; the
     * check skips drawing until the views exist. Each time the page becomes visible, both charts
     * are redrawn from the cache.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && approvalChart != null)
        {
            offlineApprovalData();
            offlineLineChartData();
        }
    }
}
