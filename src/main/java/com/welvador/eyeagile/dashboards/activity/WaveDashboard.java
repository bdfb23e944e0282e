/*
 * Shows three charts for a selected wave (efforts per item, velocity with three averages, and
 * progress) and fills a spinner with wave names, either from a local database cache or from REST
 * calls. A swipe-to-refresh downloads the wave names, and picking a wave starts a chain of three
 * requests, effort then velocity then progress. Each step starts the next only after it succeeds,
 * and the progress step clears the refresh indicator. Results for spinner position 0 are written
 * to WaveDashboardDb. The offline path replays the same three-step chain from that cache when
 * position 0 is picked without fetching.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.WaveDashboardDb;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.dashboards.CommonMethods;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.VelocityDashboardStatus;
import com.welvador.eyeagile.dashboards.models.WaveEfforts;
import com.welvador.eyeagile.dashboards.models.WaveModel;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment expects onCreateView to run before any spinner or chart work, because the database,
 * CommonMethods and all views are created there; setUserVisibleHint can be called earlier and
 * guards against that.
 */
public class WaveDashboard extends Fragment implements View.OnClickListener {

    /**
     * Host activity captured in onCreateView; it serves as the Context for the database, the
     * requests, the toasts and resource lookups.
     */
    private Activity mContext;
    private HorizontalBarChart progressChart;
    private BarChart velocityChart , effortChart;
    private SwipeRefreshLayout swipeRefresh;
    private MaterialSpinner wavespin;
    private Button applyBtn;
    private TextView lastTv, bestTv, worstTv;
    private TextView effort_hours;

    private CommonMethods commonMethods;
    /**
     * Default workspace id of the logged-in user; every cache read and write is keyed by it.
     */
    private int workSpaceId;
    /**
     * Logged-in user record, loaded once and passed to the effort chart setup.
     */
    private Users users;
    private WaveDashboardDb waveDashboardDb;
    private ArrayAdapter<String> adapter;
    /**
     * Wave list behind the spinner. A spinner position is used directly as an index into it, so it
     * must stay in the same order as the adapter's name array. It is replaced whenever the names
     * are reloaded, and the selection listeners read the current field each time.
     */
    private List<WaveModel> waveList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wave_dashboard, null);
        mContext = getActivity();
        // The user id comes from the host activity's intent; if the extra is absent it defaults to
        // 0.
        final int userId = mContext.getIntent().getIntExtra("user_id", 0);
        final UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);

        // Requires the user to have a config with a default workspace; a null anywhere in this
        // chain throws while the view is being created.
        workSpaceId = users.getUserConfig().getDefaultWorkspace().getId();
        initView(view);
        waveDashboardDb = new WaveDashboardDb(mContext);
        commonMethods = new CommonMethods(mContext);

        // With no network the indicator is switched off right away, so the spinner does not keep
        // turning.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(mContext)) {
                    setFragmentData();
                } else {
                    Utils.showNetworkToast(mContext);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        return view;
    }

    /**
     * Binds every chart, spinner, button and label used by the other methods; later code assumes
     * these fields are non-null.
     */
    private void initView(View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);

        progressChart = view.findViewById(R.id.chartProgress);
        // Empty no-data text keeps the charts blank until data arrives; the empty-result branches
        // later replace it with the no_chart_data string.
        progressChart.setNoDataText("");
        effortChart = view.findViewById(R.id.chartEffort);
        effortChart.setNoDataText("");
        effortChart.setOnChartValueSelectedListener(null);
        velocityChart = view.findViewById(R.id.chartVelocity);
        velocityChart.setNoDataText("");
        velocityChart.setOnChartValueSelectedListener(null);
        wavespin = view.findViewById(R.id.spinWaveModule);
        applyBtn = view.findViewById(R.id.applyWaveBtn);

        worstTv = view.findViewById(R.id.worstTv);
        bestTv = view.findViewById(R.id.bestTv);
        lastTv = view.findViewById(R.id.lastTv);

        velocityChart.setOnChartValueSelectedListener(null);
        progressChart.setOnChartValueSelectedListener(null);

        velocityChart.setPinchZoom(false);
        progressChart.setPinchZoom(false);

        applyBtn.setOnClickListener(this);
        // The apply button gets this fragment as its click listener but starts hidden.
        applyBtn.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The view may not exist yet when this is called, since the fields are only bound in
            // onCreateView; the null check skips the cache load in that case.
            if(wavespin != null){
                //get offline waveList and set Data
                setOfflineDataOnSpin();
            }
        }
    }

    /**
     * Builds the spinner from the cached wave list. In the listener set here, position 0 takes the
     * offline chart chain and every other position downloads fresh data.
     */
    private void setOfflineDataOnSpin(){
        //get Data from Db
        waveList = waveDashboardDb.getWaveList(workSpaceId);
        // A missing cache becomes an empty list, so the size checks and the adapter below never
        // see null.
        if (waveList == null) {
            waveList = new ArrayList<>();
        }

        String[] listofModule = new String[0];
        if (waveList != null && waveList.size() > 0) {
            listofModule = new String[waveList.size()];
            for (int i = 0; i < waveList.size(); i++) {
                // Converting the Spanned result to a String drops the HTML markup, so a stored
                // name such as "A &amp; B" shows as "A & B".
                String str = Html.fromHtml(waveList.get(i).getName()) + "";
                listofModule[i] = str;
            }
        }
        adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, listofModule);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wavespin.setAdapter(adapter);

        // When at least one wave is listed, preselects position 1 with animation off.
        if(waveList.size() > 0) {
            wavespin.setSelection(1, false);
        }

        wavespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (waveList != null && i >= 0) {
                    // Position 0 is the only position whose chart data the download methods cache,
                    // so it is the only one that can be drawn offline.
                    if(i == 0){
                        offlineEffortChartData();
                    } else {
                        // The spinner position is the waveList index; the wave's id picks the
                        // server records for all three charts.
                        int id = waveList.get(i).getId();
                        if (Utils.isNetworkAvailable(mContext)) {
                            downloadEffortChartData(id, i);
                        } else {
                            Utils.showNetworkToast(mContext);
                            // Clears any refresh indicator left running, because no download will
                            // start to clear it.
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Online reload of the wave names. It rebuilds the spinner and installs a listener that always
     * downloads. It does not redraw the charts itself; that happens when a wave is selected.
     */
    private void setFragmentData() {

        if(!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }

        String url = "rest/Wave/GetWaveNames?&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean success) {
                // Read as a String for both outcomes; on failure this text is what the toast
                // shows.
                String response = object.toString();
                // The indicator is cleared as soon as the names arrive; a later selection turns it
                // back on for the chart chain.
                swipeRefresh.setRefreshing(false);
                if (success) {
                    //save data
                    waveDashboardDb.saveData(workSpaceId,response,null, null,null);

                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<WaveModel>>() {
                    }.getType();

                    // Malformed JSON is printed and treated as an empty list, which leaves an
                    // empty spinner instead of throwing.
                    try {
                        waveList = gson.fromJson(response, listType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        waveList = null;
                    }
                    if (waveList == null) {
                        waveList = new ArrayList<>();
                    }

                    String[] listofModule = new String[0];
                    if (waveList != null && waveList.size() > 0) {
                        listofModule = new String[waveList.size()];
                        for (int i = 0; i < waveList.size(); i++) {
                            String str = Html.fromHtml(waveList.get(i).getName()) + "";
                            listofModule[i] = str;
                        }
                    }
                    adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, listofModule);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    wavespin.setAdapter(adapter);
                    // Same preselection of position 1 as in the offline build.
                    if(waveList.size() > 0) {
                        wavespin.setSelection(1, false);
                    }

                    // Unlike the offline listener, position 0 also downloads here, which refreshes
                    // the cached chart data for that position.
                    wavespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            if (waveList != null && i >= 0) {
                                int id = waveList.get(i).getId();
                                if (Utils.isNetworkAvailable(mContext)) {
                                    downloadEffortChartData(id, i);
                                } else {
                                    Utils.showNetworkToast(mContext);
                                }
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                } else {
                    // The failure payload is compared with the session_expired string; an exact
                    // match logs the user out, and any other text is shown as a long toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(object)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });

    }

    /**
     * First step of the online chart chain. It draws the effort chart and then calls the velocity
     * step with the same id and position. The position only decides whether results are cached.
     */
    private void downloadEffortChartData(int id, final int position) {
        try {
            // Turned on here and left on through the velocity step; only the progress step, a
            // failure, or a caught exception in the later callbacks clears it.
            if(!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }

            String url = "rest/Sprint/WaveTotalEffortsGraph/" + id;
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object object, boolean success) {
                    // The result must be a String; this cast sits outside any try in the callback.
                    String response = (String) object;
                    if (success) {
                        //save data in Effort Chart Data
                        if(position == 0) {
                            waveDashboardDb.saveData(workSpaceId, null, null, response, null);
                        }
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<WaveEfforts>>() {
                        }.getType();
                        ArrayList<WaveEfforts> effortsList;
                        // On a parse error the indicator is cleared and the method returns, so
                        // velocity and progress are not fetched.
                        try {
                            effortsList = gson.fromJson(response, listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            swipeRefresh.setRefreshing(false);
                            return;
                        }
                        // An empty or null list takes the else branch, which clears the chart
                        // instead of drawing it.
                        if (effortsList != null && effortsList.size() > 0) {
                            ArrayList<String> labels = new ArrayList<>();
                            BarChartModel barChartModel;
                            ArrayList<BarChartModel> chartModels = new ArrayList<>();

                            for (WaveEfforts efforts : effortsList) {
                                barChartModel = new BarChartModel();
                                // Each item's wsId, stripped of HTML, is both the model type and
                                // the axis label, so models and labels stay in the same order.
                                barChartModel.setType("" + Html.fromHtml(efforts.getWsId()));
                                labels.add("" + Html.fromHtml(efforts.getWsId()));

                                List<DashboardStatus> statusList = new ArrayList<>();
                                DashboardStatus planned_sp_data = new DashboardStatus();
                                // A missing total counts as 0, so each bar group always has
                                // exactly three values.
                                if (efforts.getTotalPlannedTime() != null) {
                                    planned_sp_data.setCount(efforts.getTotalPlannedTime().floatValue());
                                } else {
                                    planned_sp_data.setCount(0.0f);
                                }
                                DashboardStatus actual_sp_data = new DashboardStatus();
                                if (efforts.getTotalActualTime() != null) {
                                    actual_sp_data.setCount(efforts.getTotalActualTime().floatValue());
                                } else {
                                    actual_sp_data.setCount(0.0f);
                                }
                                DashboardStatus remaining_sp_data = new DashboardStatus();
                                if (efforts.getTotalRemainingTime() != null) {
                                    remaining_sp_data.setCount(efforts.getTotalRemainingTime().floatValue());
                                } else {
                                    remaining_sp_data.setCount(0.0f);
                                }
                                // The order planned, actual, remaining is the order in which the
                                // three values reach setUpBarChart.
                                statusList.add(planned_sp_data);
                                statusList.add(actual_sp_data);
                                statusList.add(remaining_sp_data);
                                barChartModel.setStatus(statusList);
                                chartModels.add(barChartModel);
                            }
                            // The user and the "Effort" string go to the shared bar-chart helper
                            // along with the models and labels.
                            commonMethods.setUpBarChart(effortChart, chartModels, labels, users, "Effort");
                        } else {
                            // The chart is cleared and redrawn with no data so that values from a
                            // previously selected wave do not stay on screen.
                            effortChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                            effortChart.setData(null);
                            effortChart.notifyDataSetChanged();
                            effortChart.invalidate();
                        }
                        // The chain continues even when the effort list is empty; only a request
                        // failure or a parse error stops it.
                        downloadVelocityChartData(id,position);
                    } else {
                        // A failed request ends the chain, so the indicator is cleared here.
                        swipeRefresh.setRefreshing(false);
                        if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        }else {
                            Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void progressCount(int i) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain. It fills the three average labels and the velocity chart, then
     * calls the progress step.
     */
    private void downloadVelocityChartData(int id, final int position) {
        String url = "rest/Sprint/VelocityBarGraphByWaveIdForTab/" + id;
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean success) {
                // A non-String result or a parse failure is printed, the indicator is cleared,
                // and the chain stops here.
                try {
                    String data = (String) object;
                    if (success) {
                        // Position 0 results go to the velocity slot, which getVelocity reads back
                        // offline.
                        if(position == 0) {
                            waveDashboardDb.saveData(workSpaceId, null,data, null, null);
                        }

                        // Parsing happens inside the try, so malformed JSON goes to the catch
                        // below and stops the chain.
                        VelocityDashboardStatus status = new Gson().fromJson(data, VelocityDashboardStatus.class);

                        ArrayList<String> labels = new ArrayList<>();

                        if (status != null && status.getStatus() != null && status.getStatus().size() > 0) {
                            List<DashboardStatus> dataList = status.getStatus();
                            // The "#.##" pattern shows at most two decimals and drops trailing
                            // zeros: 3.14159 shows as 3.14, 7.5 as 7.5 and 10.0 as 10.
                            DecimalFormat decim = new DecimalFormat("#.##");
                            lastTv.setText(mContext.getResources().getString(R.string.last_3) + " " + decim.format(status.getAvgLastThree()));
                            // The best label shows the all-project average from the response.
                            bestTv.setText(mContext.getResources().getString(R.string.best_3) + " " + decim.format(status.getAvgAllProject()));
                            worstTv.setText(mContext.getResources().getString(R.string.worst_3) + " " + decim.format(status.getAvgWorstThree()));


                            for (DashboardStatus obj : dataList) {
                                labels.add(Html.fromHtml(obj.getWsId()).toString());
                            }
                            commonMethods.setupVerticalBarChart(velocityChart, dataList, labels);

                        } else {
                            // With no velocity data, all three labels show 0 and the chart is
                            // cleared, but the chain still goes on to progress.
                            lastTv.setText(mContext.getResources().getString(R.string.last_3) + " 0");
                            bestTv.setText(mContext.getResources().getString(R.string.best_3) + " 0");
                            worstTv.setText(mContext.getResources().getString(R.string.worst_3) + " 0");

                            velocityChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                            velocityChart.setData(null);
                            velocityChart.notifyDataSetChanged();
                            velocityChart.invalidate();
                        }
                        // The same id and position go to the last step, so it can also decide
                        // whether to cache.
                        downloadProgressChartData(id,position);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        if (mContext.getResources().getString(R.string.session_expired).equals(data)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            Toast.makeText(mContext,data , Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * Last step of the chain. It draws the progress chart and clears the refresh indicator in
     * every outcome, including a caught exception.
     */
    private void downloadProgressChartData(int id, final int position) {

        String url = "rest/Sprint/WaveByProgress/" + id;
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean success) {
                try {
                    String data = (String) object;
                    if (success) {
                        // As with effort and velocity, progress is cached only for position 0.
                        if(position == 0) {
                            // Position 0 results go to the progress slot, which
                            // getProgressDataList reads back offline.
                            waveDashboardDb.saveData(workSpaceId, null,null, null,data);
                        }

                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<DashboardStatus>>() {
                        }.getType();
                        // Malformed JSON throws into the catch below, which clears the indicator.
                        ArrayList<DashboardStatus> statusList = gson.fromJson(data, listType);
                        if (statusList != null && statusList.size() > 0) {
                            ArrayList<String> labels = new ArrayList<>();
                            for (DashboardStatus status : statusList) {
                                // The progress records take their labels from getWsid, not the
                                // getWsId used for effort and velocity.
                                labels.add("" + Html.fromHtml(status.getWsid()));
                            }
                            commonMethods.setupHorizontalBarChart(progressChart, statusList, labels);
                            // The refresh indicator started in the effort step ends here on
                            // success.
                            swipeRefresh.setRefreshing(false);
                        } else {
                            progressChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                            progressChart.setData(null);
                            progressChart.notifyDataSetChanged();
                            progressChart.invalidate();
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        swipeRefresh.setRefreshing(false);
                        if (mContext.getResources().getString(R.string.session_expired).equals(data)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            Toast.makeText(mContext, data, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * Offline replay of the chart chain for position 0. It draws effort from the cache, then
     * velocity, then progress, building the same models as the download path.
     */
    private void offlineEffortChartData() {
        try {
            //get Data from Db
            List<WaveEfforts> efforts = waveDashboardDb.getEffortsList(workSpaceId);

            if (efforts != null && efforts.size() > 0) {
                ArrayList<String> labels = new ArrayList<>();

                BarChartModel barChartModel;
                ArrayList<BarChartModel> chartModels = new ArrayList<>();

                // Same model building as the online effort step: one model and label per item,
                // each holding planned, actual and remaining, with 0 for any missing total.
                for (WaveEfforts efforts2 : efforts) {
                    barChartModel = new BarChartModel();
                    barChartModel.setType("" + Html.fromHtml(efforts2.getWsId()));
                    labels.add("" + Html.fromHtml(efforts2.getWsId()));

                    List<DashboardStatus> statusList = new ArrayList<>();
                    DashboardStatus planned_sp_data = new DashboardStatus();
                    if (efforts2.getTotalPlannedTime() != null) {
                        planned_sp_data.setCount(efforts2.getTotalPlannedTime().floatValue());
                    } else {
                        planned_sp_data.setCount(0.0f);
                    }
                    DashboardStatus actual_sp_data = new DashboardStatus();
                    if (efforts2.getTotalActualTime() != null) {
                        actual_sp_data.setCount(efforts2.getTotalActualTime().floatValue());
                    } else {
                        actual_sp_data.setCount(0.0f);
                    }
                    DashboardStatus remaining_sp_data = new DashboardStatus();
                    if (efforts2.getTotalRemainingTime() != null) {
                        remaining_sp_data.setCount(efforts2.getTotalRemainingTime().floatValue());
                    } else {
                        remaining_sp_data.setCount(0.0f);
                    }
                    statusList.add(planned_sp_data);
                    statusList.add(actual_sp_data);
                    statusList.add(remaining_sp_data);
                    barChartModel.setStatus(statusList);
                    chartModels.add(barChartModel);
                }
                commonMethods.setUpBarChart(effortChart, chartModels, labels, users, "Effort");
            } else {
                effortChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                effortChart.setData(null);
                effortChart.notifyDataSetChanged();
                effortChart.invalidate();
            }
            // Runs even when no efforts are cached, so the other two charts are still refreshed
            // from the cache.
            offlineVelocityChartData();
        } catch (Exception e) {
            // An exception anywhere above, the cache read included, is printed, and the velocity
            // and progress charts are left as they were.
            e.printStackTrace();
        }
    }

    /**
     * Offline velocity step: fills the labels and chart from the cached velocity data, formatted
     * the same way as the download path, then runs the progress step.
     */
    private void offlineVelocityChartData() {
        try {
            //get Data from Db
            VelocityDashboardStatus status = waveDashboardDb.getVelocity(workSpaceId);
            ArrayList<String> labels = new ArrayList<>();

            // A missing cache or an empty status list resets the three labels to 0 and clears the
            // chart.
            if (status != null && status.getStatus() != null && status.getStatus().size() > 0) {
                List<DashboardStatus> dataList = status.getStatus();
                DecimalFormat decim = new DecimalFormat("#.##");
                lastTv.setText(mContext.getResources().getString(R.string.last_3)+" "+decim.format(status.getAvgLastThree()));
                bestTv.setText(mContext.getResources().getString(R.string.best_3) + " "+decim.format(status.getAvgAllProject()));
                worstTv.setText(mContext.getResources().getString(R.string.worst_3) + " "+decim.format(status.getAvgWorstThree()));

                for (DashboardStatus obj : dataList) {
                    labels.add(Html.fromHtml(obj.getWsId()).toString());
                }
                commonMethods.setupVerticalBarChart(velocityChart, dataList, labels);
            } else {
                lastTv.setText(mContext.getResources().getString(R.string.last_3)+" 0");
                bestTv.setText(mContext.getResources().getString(R.string.best_3) +" 0");
                worstTv.setText(mContext.getResources().getString(R.string.worst_3) +" 0");

                velocityChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                velocityChart.setData(null);
                velocityChart.notifyDataSetChanged();
                velocityChart.invalidate();
            }
            offlineProgressChartData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline end of the chain: draws progress from the cache and clears the refresh indicator
     * whether or not data was found.
     */
    private void offlineProgressChartData() {
        try {
            //get Data from Db
            ArrayList<DashboardStatus> statusList = waveDashboardDb.getProgressDataList(workSpaceId);

            if (statusList != null && statusList.size() > 0) {
                ArrayList<String> labels = new ArrayList<>();
                for (DashboardStatus status : statusList) {
                    // Same getWsid label source as the online progress step, so labels match
                    // between the online and cached views.
                    labels.add("" + Html.fromHtml(status.getWsid()));
                }
                commonMethods.setupHorizontalBarChart(progressChart, statusList, labels);
                swipeRefresh.setRefreshing(false);
            } else {
                progressChart.setNoDataText(mContext.getResources().getString(R.string.no_chart_data));
                progressChart.setData(null);
                progressChart.notifyDataSetChanged();
                progressChart.invalidate();
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

}
