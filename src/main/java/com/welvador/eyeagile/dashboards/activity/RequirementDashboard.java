/*
 * Shows a requirements dashboard: aging and backlog bar charts and an approved-items trend line
 * for a chosen requirement module. On creation it loads the user from local storage and fills the
 * module spinner from the per-workspace cache. Picking a module either redraws the charts from
 * that cache (first entry, offline listener) or fetches three datasets from REST endpoints,
 * handing each result to CommonMethods for drawing. Results fetched for spinner position 0 are
 * written back to the cache so the offline path can reuse them. Pull-to-refresh downloads the
 * module list again, and header taps open one chart section while collapsing the others.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.welvador.eyeagile.common.db.ReqDashboardDb;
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
import com.welvador.eyeagile.idea.bean.RequirementModule;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that listens for its own header taps; every collapsible section and chart is looked up
 * once in initView and kept in the fields below.
 */
public class RequirementDashboard extends Fragment implements View.OnClickListener {
    /**
     * Section bodies and header rows for the accordion in onClick; the download methods also make
     * agingLL and backlogLL visible whatever the accordion state.
     */
    private LinearLayout approvalLL, workLL, agingLL, headingLL, headingLL2, headingLL4, backlogLL, lineLL;
    private BarChart chartAging, chartBackLog;
    private LineChart lineChart;
    private CommonMethods commonMethods;
    private Activity mContext;
    /**
     * Modules shown in the spinner, in the same order as its adapter, so a spinner position
     * indexes straight into this list. It comes from the cache at start and is replaced whenever
     * the online module list loads.
     */
    private List<RequirementModule> requirementModules;
    /**
     * Name of the module last picked in the spinner, or null when the listener gets no usable
     * selection; the download methods take it as a parameter rather than reading this field.
     */
    private String approvalModule;
    private ImageView downArrowApproval, downArrowWork, downArrowAging, downArrowBacklog, downArrowLine;
    private LinearLayout approvLegends, workLegends, agingLegends, backlogLegends;
    private ReqDashboardDb reqDashBoardDb;
    private Users users;
    /**
     * Id of the user's default workspace; it keys every cached module list and chart response in
     * ReqDashboardDb.
     */
    private int workSpaceId;
    private StatusDataDB statusDataDB;
    private SwipeRefreshLayout swipeRefresh;
    private MaterialSpinner spinModule;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the fragment container does not apply its
        // layout parameters during inflation.
        View view = inflater.inflate(R.layout.req_dashboard_eye, null);
        mContext = getActivity();
        reqDashBoardDb = new ReqDashboardDb(mContext);
        // A missing "user_id" extra falls back to 0, and the lookup result is dereferenced
        // straight away on the next line.
        int usrId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(usrId);
        workSpaceId = users.getUserConfig().getDefaultWorkspace().getId();
        statusDataDB = new StatusDataDB(mContext);
        // initView must run before setOfflineDataOnSpin, because that method uses spinModule and
        // swipeRefresh, which are assigned only in initView.
        initView(view);
        // commonMethods must exist before the spinner listener can draw anything, so it is created
        // before the spinner is filled.
        commonMethods = new CommonMethods(mContext);
        setOfflineDataOnSpin();
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });
        return view;
    }


    /**
     * Looks up every view this fragment touches and wires the header click handlers; all later
     * methods assume these fields are set.
     */
    private void initView(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1,
                R.color.progress_2,
                R.color.progress_3);
        spinModule = view.findViewById(R.id.spinModule);
        approvalLL = view.findViewById(R.id.approvalLL);
        workLL = view.findViewById(R.id.workLL);
        agingLL = view.findViewById(R.id.workLLAging);
        headingLL = view.findViewById(R.id.headingLL);
        headingLL2 = view.findViewById(R.id.headingLL2);
        backlogLL = view.findViewById(R.id.workLLBacklog);
        headingLL4 = view.findViewById(R.id.headingLL4);
        lineLL = view.findViewById(R.id.lineLL);
        downArrowApproval = view.findViewById(R.id.downArrowApproval);
        downArrowWork = view.findViewById(R.id.downArrowWork);
        downArrowBacklog = view.findViewById(R.id.downArrowWorkBacklog);
        downArrowLine = view.findViewById(R.id.downArrowLine);
        downArrowAging = view.findViewById(R.id.downArrowWorkAging);
        chartAging = view.findViewById(R.id.barChartAging);
        chartBackLog = view.findViewById(R.id.barChartBacklog);
        lineChart = view.findViewById(R.id.lineChart);
        // Blank no-data text keeps the empty charts quiet until data arrives; the download and
        // offline methods later put in the no_chart_data string when a response turns out empty.
        chartAging.setNoDataText("");
        chartBackLog.setNoDataText("");
        lineChart.setNoDataText("");
        approvLegends = view.findViewById(R.id.approvLegends);
        workLegends = view.findViewById(R.id.workLegends);
        agingLegends = view.findViewById(R.id.workLegendsAging);
        backlogLegends = view.findViewById(R.id.workLegendsBacklog);
        headingLL.setOnClickListener(this);
        headingLL2.setOnClickListener(this);
        headingLL4.setOnClickListener(this);
        // These two headers are not kept in fields; only their click routing in onClick needs
        // them.
        view.findViewById(R.id.headingLL2Backlog).setOnClickListener(this);
        view.findViewById(R.id.headingLL2Aging).setOnClickListener(this);
        // No value-selection listener is set on any chart, so tapping a bar or point triggers no
        // code here.
        chartAging.setOnChartValueSelectedListener(null);
        chartBackLog.setOnChartValueSelectedListener(null);
        lineChart.setOnChartValueSelectedListener(null);
    }

    /**
     * The toolbar home button finishes the host activity; super is still called afterwards for
     * every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                mContext.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds pie slices for the "Requirement" status set: one legend entry per configured status,
     * with its count taken from the first dashboard entry whose status matches it
     * case-insensitively. Counts are then turned into percentages of the total. For example,
     * counts 3, 1 and 0 give a total of 4, so the slices are 75 and 25, and the zero entry is
     * dropped.
     */
    private void setDataOnChart(List<DashboardStatus> dashboardStatuses, PieChart approvChart) {
        approvalLL.setVisibility(View.VISIBLE);
        ArrayList<LegendModel> legendModels = new ArrayList<>();
        List<com.welvador.eyeagile.idea.bean.Status> statusList = statusDataDB.getStatusList(users.getCustomer().getId(), "Requirement");
        for (int i = 0; i < statusList.size(); i++) {
            com.welvador.eyeagile.idea.bean.Status status = statusList.get(i);
            LegendModel legendModel = new LegendModel();
            legendModel.setStatus(status.getDisplayName());
            // The stored colour code is HTML-decoded first, then parsed, and the resulting ARGB
            // int is kept as its decimal string form.
            if (status.getColorCode() != null && !status.getColorCode().isEmpty()) {
                String mStr = Html.fromHtml(status.getColorCode()).toString();
                int colorStr = Color.parseColor(mStr);
                legendModel.setColor(colorStr + "");
            } else {
                // Statuses with no colour code get this fixed fallback colour, so every legend
                // entry has one.
                String mStr1 = "#c3bebd";
                int colorStr1 = Color.parseColor(mStr1);
                legendModel.setColor(colorStr1 + "");
            }
            // Statuses with no matching dashboard entry keep a count of 0 and are dropped from the
            // pie further down.
            legendModel.setCount(0);
            for (int j = 0; j < dashboardStatuses.size(); j++) {
                DashboardStatus dashboardStatus = dashboardStatuses.get(j);
                if (status.getStatus().equalsIgnoreCase(dashboardStatus.getStatus())) {
                    legendModel.setCount(dashboardStatus.getCount());
                    break;
                }
            }
            legendModels.add(legendModel);
        }
        ArrayList<LegendModel> modelArrayList = new ArrayList<>();
        double total = 0;
        // The total is summed over all entries before any count is overwritten, so every
        // percentage is taken against the same base.
        for (LegendModel m : legendModels) {
            total += m.getCount();
        }
        for (LegendModel m : legendModels) {
            // Only non-zero counts are divided by the total; when every count is 0, nothing
            // reaches the division and the pie gets an empty list.
            if (m.getCount() != 0) {
                double per = (m.getCount() / total) * 100;
                m.setCount(per);
                modelArrayList.add(m);
            }
        }
        commonMethods.setUpPieChart(approvChart, modelArrayList, "Requirement", users, dashboardStatuses);
        // Legends come from the customer's configured statuses, not from modelArrayList, so
        // statuses with zero share still get a legend.
        commonMethods.addLegends(users.getCustomer().getId(), "Requirement", approvLegends);
    }

    /**
     * Same count-to-percentage scheme as setDataOnChart, but for the "BacklogImplement" status set
     * and the work section.
     */
    private void setDataOnChartWork(List<DashboardStatus> dashboardStats, PieChart workChart) {
        workLL.setVisibility(View.VISIBLE);
        ArrayList<LegendModel> legendModelArrayList = new ArrayList<>();
        List<com.welvador.eyeagile.idea.bean.Status> statusList1 = statusDataDB.getStatusList(users.getCustomer().getId(), "BacklogImplement");
        for (int i = 0; i < statusList1.size(); i++) {
            com.welvador.eyeagile.idea.bean.Status status = statusList1.get(i);
            LegendModel legendModel = new LegendModel();
            legendModel.setStatus(status.getDisplayName());
            // Unlike setDataOnChart, there is no fallback here: the colour code goes straight to
            // Html.fromHtml and Color.parseColor.
            String mStr = Html.fromHtml(status.getColorCode()).toString();
            int colorStr = Color.parseColor(mStr);
            legendModel.setColor(colorStr + "");
            legendModel.setCount(0);
            for (int k = 0; k < dashboardStats.size(); k++) {
                DashboardStatus dashboardStatus = dashboardStats.get(k);
                if (status.getStatus().equalsIgnoreCase(dashboardStatus.getStatus())) {
                    legendModel.setCount(dashboardStatus.getCount());
                    break;
                }
            }
            legendModelArrayList.add(legendModel);
        }
        ArrayList<LegendModel> workModelArrayList = new ArrayList<>();
        double totals = 0;
        for (LegendModel ms : legendModelArrayList) {
            totals += ms.getCount();
        }
        for (LegendModel ms : legendModelArrayList) {
            if (ms.getCount() != 0) {
                double percs = (ms.getCount() / totals) * 100;
                ms.setCount(percs);
                workModelArrayList.add(ms);
            }
        }
        commonMethods.setUpPieChart(workChart, workModelArrayList, "BacklogImplement", users, dashboardStats);
        commonMethods.addLegends(users.getCustomer().getId(), "BacklogImplement", workLegends);
    }

    /**
     * Online path for pull-to-refresh: it fetches the module list, stores it in the cache,
     * rebuilds the spinner, and attaches a listener that downloads all three charts for whichever
     * module is picked.
     */
    private void setDataOnSpin() {
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        // Asks for up to 1000 modules with createdTime greater than 0, most recently modified
        // first, starting at offset 0.
        String url = "rest/RequirementModule/search?_s=createdTime=gt=0" + "&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {

            @Override
            public void onResult(Object object, boolean isSuccess) {
                String resObj = object.toString();
                // The refresh indicator is stopped as soon as the response arrives, before the
                // chart downloads triggered by a selection start it again.
                swipeRefresh.setRefreshing(false);
                if (isSuccess) {
                    // Only the module-list slot of the cache row is filled here; the three chart
                    // slots are passed as null and are written separately by the download
                    // callbacks.
                    reqDashBoardDb.saveModuleJsonData(workSpaceId, resObj, null, null, null,null,null);
                    Type type = new TypeToken<List<RequirementModule>>() {
                    }.getType();
                    // Gson returns null for an empty body, which the next check turns into an
                    // empty list so the size checks below stay valid.
                    requirementModules = new Gson().fromJson(resObj, type);
                    if (requirementModules == null)
                        requirementModules = new ArrayList<>();
                    String[] mStringArray = {};
                    if (requirementModules != null && requirementModules.size() > 0) {
                        mStringArray = new String[requirementModules.size()];
                        for (int i = 0; i < requirementModules.size(); i++) {
                            // Module names may hold HTML entities, so they are decoded to plain
                            // text for display; the raw name is what gets sent to the server
                            // later.
                            mStringArray[i] = Html.fromHtml(requirementModules.get(i).getName()).toString();
                        }
                    }
                    adapter = new ArrayAdapter<>(mContext,
                            R.layout.simple_list_item_custom, mStringArray);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // The selection is set before the item listener is attached.
                    spinModule.setAdapter(adapter);
                    if (requirementModules.size() > 0) {
                        spinModule.setSelection(1, false);
                    }
                    spinModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // Unlike the offline listener, every position, including 0, triggers a
                            // download here; position is passed on only so the callbacks know
                            // whether to cache the result.
                            if (requirementModules != null && position >= 0) {
                                RequirementModule m = requirementModules.get(position);
                                approvalModule = m.getName();
                                if (Utils.isNetworkAvailable(mContext)) {
                                    downloadMultipleBarAgingData(approvalModule, position);
                                    downloadStackBarDataForSpecBacklog(approvalModule, position);
                                    downloadLineChartData(approvalModule, position);
                                } else {
                                    Utils.showNetworkToast(mContext);
                                }
                            } else {
                                // A negative position leaves no module selected, so the name is
                                // cleared.
                                approvalModule = null;
                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                } else {
                    Toast.makeText(mContext, resObj, Toast.LENGTH_LONG).show();
                    // The session-expired case is detected by comparing the response text with the
                    // localized session_expired string; on a match the user is logged out after
                    // the toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(resObj)) {
                        Utils.logout(mContext);
                }
            }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Offline start-up path: it fills the spinner from the cached module list for this workspace.
     * Position 0 redraws all three charts from cached responses, while any other position
     * downloads fresh data when a network is present.
     */
    private void setOfflineDataOnSpin() {
        ReqDashboardDb reqDashboardDb = new ReqDashboardDb(mContext);
        // A new ReqDashboardDb is opened here rather than reusing reqDashBoardDb; both read the
        // same workspace id.
        requirementModules = reqDashboardDb.getModuleList(workSpaceId);
        if (requirementModules == null)
            requirementModules = new ArrayList<>();
        String[] mStringArray = {};
        if (requirementModules != null && requirementModules.size() > 0) {
            mStringArray = new String[requirementModules.size()];
            for (int i = 0; i < requirementModules.size(); i++) {
                mStringArray[i] = Html.fromHtml(requirementModules.get(i).getName()).toString();
            }
        }
        adapter = new ArrayAdapter<>(mContext,
                R.layout.simple_list_item_custom, mStringArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinModule.setAdapter(adapter);
        if (requirementModules.size() > 0) {
            spinModule.setSelection(1, false);
        }
        spinModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (requirementModules != null && position >= 0) {
                        // Position 0 is the only one whose chart responses are ever cached (see
                        // the position == 0 checks in the download callbacks), so only it can be
                        // drawn without a network.
                        if (position == 0) {
                            offlineMultipleBarAgingData();
                            offlineStackBarDataForSpecBacklog();
                            offLineLineChartData();
                        } else {
                            RequirementModule m = requirementModules.get(position);
                            approvalModule = m.getName();
                            if (Utils.isNetworkAvailable(mContext)) {
                                downloadMultipleBarAgingData(approvalModule, position);
                                downloadStackBarDataForSpecBacklog(approvalModule, position);
                                downloadLineChartData(approvalModule, position);
                            } else {
                                Utils.showNetworkToast(mContext);
                            }
                        }
                } else {
                    approvalModule = null;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Fetches the approval-status aging data for one module and draws it as a multi-bar chart with
     * dates as labels. When position is 0, the raw JSON is also stored as the cached aging data.
     */
    private void downloadMultipleBarAgingData(final String approvalModule, final int position) {
        // Three downloads start together on a selection, and each turns the shared indicator on
        // only if it is not already on. Each callback turns it off, so the first response to
        // arrive hides it.
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        agingLL.setVisibility(View.VISIBLE);
        // The module name goes into the query string percent-encoded.
        String UrlEndPoint = "rest/Requirement/approvalStatusMob?&modulename=" + Uri.encode(approvalModule);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(UrlEndPoint, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {
                String resObj = (String) object;
                if (isSuccess) {
                    Type type;
                    type = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    if (position == 0) {
                        // The aging JSON goes in the last slot of saveModuleJsonData, the slot
                        // offlineMultipleBarAgingData later reads back through getMultiChartList.
                        reqDashBoardDb.saveModuleJsonData(workSpaceId, null, null, null, null, null, resObj);
                    }
                    Gson gson = new Gson();
                    ArrayList<BarChartModel> mulStatusChartModels = gson.fromJson(resObj, type);
                    if (mulStatusChartModels != null && mulStatusChartModels.size() > 0) {
                        ArrayList<String> monthList = new ArrayList<>();
                        for (int i = 0; i < mulStatusChartModels.size(); i++) {
                            try {
                                // Each bar group's type field is read as epoch milliseconds and
                                // formatted with the user's date format and time zone; entries
                                // that fail to parse are skipped, so monthList can end up shorter
                                // than the model list.
                                monthList.add(Utils.longToDate(Long.parseLong(mulStatusChartModels.get(i).getType()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The aging chart uses the "Requirement" status legends, while the backlog
                        // chart uses "BacklogImplement".
                        commonMethods.setUpMultiBarChartNew(chartAging, mulStatusChartModels, monthList, users, "Aging");
                        commonMethods.addLegends(users.getCustomer().getId(), "Requirement", agingLegends);
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        chartAging.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        // Clearing the data and invalidating makes the chart redraw with the
                        // no_chart_data text instead of a previous module's bars.
                        chartAging.setData(null);
                        chartAging.notifyDataSetChanged();
                        chartAging.invalidate();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    if (mContext.getResources().getString(R.string.session_expired).equals(resObj)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resObj, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Fetches the work-status data for one module and draws it as a stacked bar chart; the
     * position 0 response is cached for offlineStackBarDataForSpecBacklog.
     */
    private void downloadStackBarDataForSpecBacklog(final String approvalModule, final int position) {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        backlogLL.setVisibility(View.VISIBLE);
        String UrlEndPoint = "rest/Requirement/workStatusMob?&modulename=" + Uri.encode(approvalModule);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(UrlEndPoint, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {
                String resObj = (String) object;
                if (isSuccess) {
                    Type type;
                    type = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    if (position == 0) {
                        // Work-status JSON takes the sixth slot of saveModuleJsonData, one before
                        // the aging slot.
                        reqDashBoardDb.saveModuleJsonData(workSpaceId, null, null, null, null, resObj, null);
                    }
                    Gson gson = new Gson();
                    ArrayList<BarChartModel> stackChartModels = gson.fromJson(resObj, type);
                    if (stackChartModels != null && stackChartModels.size() > 0) {
                        ArrayList<String> monthList = new ArrayList<>();
                        for (BarChartModel m : stackChartModels) {
                            // Here, unlike the aging method, the date parse has no try/catch
                            // around it.
                            monthList.add(Utils.longToDate(Long.parseLong(m.getType()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                        }
                        commonMethods.setUpBarChart(chartBackLog, stackChartModels, monthList, users, "RequirementDate");
                        commonMethods.addLegends(users.getCustomer().getId(), "BacklogImplement", backlogLegends);
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        chartBackLog.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        chartBackLog.setData(null);
                        chartBackLog.notifyDataSetChanged();
                        chartBackLog.invalidate();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    if (mContext.getResources().getString(R.string.session_expired).equals(resObj)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resObj, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Redraws the aging chart from the cached position 0 response, using the same label building
     * and empty-data handling as the download callback.
     */
    private void offlineMultipleBarAgingData() {
        agingLL.setVisibility(View.VISIBLE);
        ArrayList<BarChartModel> backlogArrayList = reqDashBoardDb.getMultiChartList(workSpaceId);
        if (backlogArrayList != null && backlogArrayList.size() > 0) {
            ArrayList<String> monthList = new ArrayList<>();
            for (int i = 0; i < backlogArrayList.size(); i++) {
                try {
                    monthList.add(Utils.longToDate(Long.parseLong(backlogArrayList.get(i).getType()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            commonMethods.setUpMultiBarChartNew(chartAging, backlogArrayList, monthList, users, "Aging");
            commonMethods.addLegends(users.getCustomer().getId(), "Requirement", agingLegends);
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
     * Redraws the backlog stack chart from the cached position 0 work-status response.
     */
    private void offlineStackBarDataForSpecBacklog() {
        backlogLL.setVisibility(View.VISIBLE);
        ArrayList<BarChartModel> stackChartModels = reqDashBoardDb.getStackChartList(workSpaceId);
        if (stackChartModels != null && stackChartModels.size() > 0) {
            ArrayList<String> monthList = new ArrayList<>();
            for (BarChartModel m : stackChartModels) {
                monthList.add(Utils.longToDate(Long.parseLong(m.getType()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }
            commonMethods.setUpBarChart(chartBackLog, stackChartModels, monthList, users, "RequirementDate");
            commonMethods.addLegends(users.getCustomer().getId(), "BacklogImplement", backlogLegends);
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            chartBackLog.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            chartBackLog.setData(null);
            chartBackLog.notifyDataSetChanged();
            chartBackLog.invalidate();
        }
    }

    /**
     * Fetches trend data for one module and plots one series, picked as described below; the
     * position 0 response is cached in the fifth slot for offLineLineChartData.
     */
    private void downloadLineChartData(final String approvalModule, final int position) {
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);
        String UrlEndPoint = "rest/Requirement/trendGraphMob?&modulename=" + Uri.encode(approvalModule);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(UrlEndPoint, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {
                String resObj = (String) object;
                if (isSuccess) {
                    ArrayList<String> lineDatePost = new ArrayList<>();
                    ArrayList<LineChartModel> lineChartModelArrayList = new ArrayList<>();
                    Type type = new TypeToken<List<LineChartModel>>() {
                    }.getType();
                    if (position == 0) {
                        reqDashBoardDb.saveModuleJsonData(workSpaceId, null, null, null, resObj, null, null);
                    }
                    Gson gson = new Gson();
                    ArrayList<LineChartModel> lineChartModels = gson.fromJson(resObj, type);
                    if (lineChartModels != null && lineChartModels.size() > 0) {
                        // only the first "Approved" series is plotted
                        for (int i = 0; i < lineChartModels.size(); i++) {
                            LineChartModel lineChartModel = lineChartModels.get(i);
                            ArrayList<LineChartStatus> lineChartStatuses = lineChartModel.getStatus();
                            // The match is a case-sensitive substring test on the series type. If
                            // no series matches, both lists stay empty and are still passed to
                            // setUpMultiLineChart.
                            if (lineChartModels.get(i).getType().contains("Approved")) {
                                lineDatePost = new ArrayList<>();
                                lineChartModelArrayList.add(lineChartModels.get(i));
                                if (lineChartStatuses.size() > 0) {
                                    for (LineChartStatus lineChartStatus : lineChartStatuses) {
                                        // Each point's date string is read as epoch milliseconds
                                        // and formatted with the user's settings to become that
                                        // point's x-axis label.
                                        lineDatePost.add(Utils.longToDate(Long.parseLong(lineChartStatus.getDate()),
                                                users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                                    }
                                }
                                break;
                            }
                        }
                        commonMethods.setUpMultiLineChart(lineChart, lineChartModelArrayList, lineDatePost, "lineChart");
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                        lineChart.setData(null);
                        lineChart.notifyDataSetChanged();
                        lineChart.invalidate();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    if (mContext.getResources().getString(R.string.session_expired).equals(resObj)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resObj, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Redraws the trend line from the cached position 0 response, picking the series the same way
     * as downloadLineChartData. The indicator is stopped only in the empty branch.
     */
    private void offLineLineChartData() {
        ArrayList<String> lineDatePost = new ArrayList<>();
        ArrayList<LineChartModel> lineChartModelArrayList = new ArrayList<>();
        Type type = new TypeToken<List<LineChartModel>>() {
        }.getType();
        ArrayList<LineChartModel> lineChartModels = reqDashBoardDb.getLineChartList(workSpaceId);
        if (lineChartModels != null && lineChartModels.size() > 0) {
            for (int i = 0; i < lineChartModels.size(); i++) {
                LineChartModel lineChartModel = lineChartModels.get(i);
                ArrayList<LineChartStatus> charts = lineChartModel.getStatus();
                if (lineChartModels.get(i).getType().contains("Approved")) {
                    lineDatePost = new ArrayList<>();
                    lineChartModelArrayList.add(lineChartModels.get(i));
                    if (charts.size() > 0) {
                        for (LineChartStatus lineChartStatus : charts) {
                            lineDatePost.add(Utils.longToDate(Long.parseLong(lineChartStatus.getDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
                        }
                    }
                    break;
                }
            }
            commonMethods.setUpMultiLineChart(lineChart, lineChartModelArrayList, lineDatePost, "lineChart");
        } else {
            swipeRefresh.setRefreshing(false);
            lineChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
            lineChart.setData(null);
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }

    /**
     * Accordion behaviour: tapping a closed section's header opens it, hides the other sections
     * and sets its arrow up and the others down. Tapping an open section's header only hides that
     * section.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headingLL2:
                // GONE is the only state counted as closed, so a section that is merely INVISIBLE
                // would be hidden again on tap instead of opened.
                if (workLL.getVisibility() == View.GONE) {
                    workLL.setVisibility(View.VISIBLE);
                    agingLL.setVisibility(View.GONE);
                    approvalLL.setVisibility(View.GONE);
                    backlogLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowBacklog.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    workLL.setVisibility(View.GONE);
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL:
                if (approvalLL.getVisibility() == View.GONE) {
                    approvalLL.setVisibility(View.VISIBLE);
                    workLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    backlogLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowBacklog.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {
                    approvalLL.setVisibility(View.GONE);
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL2Aging:
                if (agingLL.getVisibility() == View.GONE) {
                    agingLL.setVisibility(View.VISIBLE);
                    approvalLL.setVisibility(View.GONE);
                    workLL.setVisibility(View.GONE);
                    backlogLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowBacklog.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                } else {
                    agingLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL2Backlog:
                if (backlogLL.getVisibility() == View.GONE) {
                    backlogLL.setVisibility(View.VISIBLE);
                    approvalLL.setVisibility(View.GONE);
                    workLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowBacklog.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    backlogLL.setVisibility(View.GONE);
                    downArrowBacklog.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
            case R.id.headingLL4:
                // The trend section hides the four others when opened, but none of the other
                // headers touch lineLL, so it can stay open alongside one of them.
                if (lineLL.getVisibility() == View.GONE) {
                    lineLL.setVisibility(View.VISIBLE);
                    approvalLL.setVisibility(View.GONE);
                    workLL.setVisibility(View.GONE);
                    agingLL.setVisibility(View.GONE);
                    backlogLL.setVisibility(View.GONE);
                    downArrowAging.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowApproval.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowWork.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowBacklog.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                } else {
                    lineLL.setVisibility(View.GONE);
                    downArrowLine.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                }
                break;
        }
    }

    /**
     * Pull-to-refresh handler: with a network it reloads the module list through setDataOnSpin;
     * without one it shows the network toast and stops the indicator at once, because no callback
     * would stop it.
     */
    void onRefreshData() {
        if (Utils.isNetworkAvailable(mContext)) {
            setDataOnSpin();
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        // Stopping the refresh animation on pause keeps the indicator from still spinning when the
        // fragment returns, since a pending callback may never turn it off.
        super.onPause();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

}
