/*
 * Builds and styles MPAndroidChart charts for dashboard screens (stacked bars, grouped bars,
 * lines, pie, horizontal and vertical bars) and fills LinearLayout legends with colored name rows.
 * Each public setUp method first sets the chart's look, axes and formatters, then passes the model
 * lists to a private builder that turns them into data sets and attaches them to the chart. Bar
 * and legend colors mostly come from status or priority records that StatusDataDB and
 * PriorityDataDB load for the user's customer, matched by name against each model entry. The
 * Context given to the constructor is the one shared state, used for those databases, resources,
 * asset fonts and legend inflation. Stored color strings are usually passed through Html.fromHtml
 * before Color.parseColor, and a parse failure falls back to a fixed color.
 */
package com.welvador.eyeagile.dashboards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.dashboards.models.AgingDashboardStatus;
import com.welvador.eyeagile.dashboards.models.AgingDataModel;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LegendModel;
import com.welvador.eyeagile.dashboards.models.LineChartModel;
import com.welvador.eyeagile.dashboards.models.LineChartStatus;
import com.welvador.eyeagile.dashboards.utils.MyAxisValueFormatter;
import com.welvador.eyeagile.dashboards.utils.XValueFormater;
import com.welvador.eyeagile.dashboards.utils.XValueFormaterAging;
import com.welvador.eyeagile.dashboards.utils.XValueFormaterAgingReq;
import com.welvador.eyeagile.dashboards.utils.XValueFormaterLine;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs an instance rather than static helpers because every database lookup, resource read, font
 * load and inflation goes through the stored Context.
 */
public class CommonMethods {
    /**
     * Used by every StatusDataDB and PriorityDataDB created here, by resource and asset lookups,
     * and to get the LayoutInflater for legend rows.
     */
    private Context context;
    /**
     * Fallback palette for line series that carry no color of their own, picked by series position
     * modulo its length.
     */
    private String[] mLineColors = new String[]{"#FCDE62", "#4FA8AE"};

    public CommonMethods(Context context) {
        this.context = context;
    }
    /**
     * Returns one color per DashboardStatus in model order, found by comparing the status text
     * case-insensitively with the display names of the "BacklogImplement" statuses. A status with
     * no match adds no color, so the list can hold fewer colors than the model has statuses.
     */
    private ArrayList<Integer> getBarChartColorsForBacklog(Users users,
                                                           BarChartModel barChartModel) {
        ArrayList<Integer> col = new ArrayList<>();
        StatusDataDB statusDataDB = new StatusDataDB(context);
        // Status definitions are scoped by customer id and a module key; only this key differs
        // between the backlog and trend lookups.
        List<Status> statusList = statusDataDB.getStatusList(users.getCustomer().getId(), "BacklogImplement");
        List<DashboardStatus> dashboardStatusList = barChartModel.getStatus();
        for (int i = 0; i < dashboardStatusList.size(); i++) {
            DashboardStatus dashboardStatus = dashboardStatusList.get(i);
            // The try sits inside the outer loop, so one bad color string or null status only
            // replaces that entry's color with the fallback and the loop goes on to the next
            // status.
            try {
                for (int j = 0; j < statusList.size(); j++) {
                    Status status = statusList.get(j);
                    if (dashboardStatus.getStatus().equalsIgnoreCase(status.getDisplayName())) {
                        if (status.getColorCode() != null && !status.getColorCode().equals("")) {
                            // Html.fromHtml turns any markup or entities in the stored code into
                            // plain text before Color.parseColor reads it as #RRGGBB or #AARRGGBB.
                            String color = Html.fromHtml(status.getColorCode()).toString();
                            col.add(Color.parseColor(color));
                        } else {
                            // A matched status with no stored color gets #82000000, which is black
                            // with alpha 0x82, about half transparent.
                            col.add(Color.parseColor("#82000000"));
                        }
                        // Stops at the first match so each dashboard status adds at most one
                        // color, even if two definitions share a name.
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Colors are added to the list in the catch as well, so a failing entry still
                // takes its place in the order.
                col.add(Color.parseColor("#C70039"));
            }
        }
        return col;
    }
    /**
     * Change colors use two fixed rules: an entry named exactly "Deployed" takes the color of the
     * status whose display name is "Production", and an entry named "In Progress" always gets
     * #4FA8AE. Other names add no color.
     */
    private ArrayList<Integer> getBarChartColorsForChange(Users users,
                                                          BarChartModel barChartModel) {
        ArrayList<Integer> col = new ArrayList<>();
        StatusDataDB statusDataDB = new StatusDataDB(context);
        List<Status> statusList = statusDataDB.getStatusList(users.getCustomer().getId(), "ChangeManagement");
        List<DashboardStatus> dashboardStatusList = barChartModel.getStatus();
        for (int i = 0; i < dashboardStatusList.size(); i++) {
            DashboardStatus dashboardStatus = dashboardStatusList.get(i);
            try {
                for (int j = 0; j < statusList.size(); j++) {
                    Status status = statusList.get(j);
                    // The "Deployed" test is case-sensitive while the "Production" test ignores
                    // case; addChangeLegends applies the same renaming so the legend and bars
                    // agree.
                    if (dashboardStatus.getStatus().equals("Deployed") && "Production".equalsIgnoreCase(status.getDisplayName())) {
                        if (status.getColorCode() != null && !status.getColorCode().equals("")) {
                            String color = Html.fromHtml(status.getColorCode()).toString();
                            col.add(Color.parseColor(color));
                        } else {
                            col.add(Color.parseColor("#82000000"));
                        }
                        break;
                    }
                }
                // Runs after the inner loop and does not depend on it, so "In Progress" gets its
                // color even when the status list is empty.
                if (dashboardStatus.getStatus().equals("In Progress")) {
                    col.add(Color.parseColor("#4FA8AE"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                col.add(Color.parseColor("#C70039"));
            }
        }
        return col;
    }
    /**
     * Same matching scheme as the status lookups but against the customer's priority list,
     * compared case-insensitively with the priority name and using the priority's own color field.
     */
    private ArrayList<Integer> getBarChartColorsPriority(Users users,
                                                         BarChartModel barChartModel) {
        ArrayList<Integer> col = new ArrayList<>();
        PriorityDataDB priorityDataDB = new PriorityDataDB(context);
        List<PriorityValue> priorityValueList = priorityDataDB.getPriorityList(users.getCustomer().getId());
        List<DashboardStatus> dashboardStatusList = barChartModel.getStatus();
        for (int i = 0; i < dashboardStatusList.size(); i++) {
            DashboardStatus dashboardStatus = dashboardStatusList.get(i);
            try {
                for (int j = 0; j < priorityValueList.size(); j++) {
                    PriorityValue priorityValue = priorityValueList.get(j);
                    if (dashboardStatus.getStatus().equalsIgnoreCase(priorityValue.getName())) {
                        if (priorityValue.getColor() != null && !priorityValue.getColor().equals("")) {
                            String color = Html.fromHtml(priorityValue.getColor()).toString();
                            col.add(Color.parseColor(color));
                        } else {
                            col.add(Color.parseColor("#82000000"));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                col.add(Color.parseColor("#C70039"));
            }
        }
        return col;
    }
    /**
     * Trend colors come from the "Ticket" statuses and, unlike the backlog lookup, compare against
     * each status's raw status value, not its display name.
     */
    private ArrayList<Integer> getBarChartColorsTrend(Users users,
                                                      BarChartModel barChartModel) {
        ArrayList<Integer> col = new ArrayList<>();
        StatusDataDB statusDataDB = new StatusDataDB(context);
        List<Status> statusList = statusDataDB.getStatusList(users.getCustomer().getId(), "Ticket");
        List<DashboardStatus> dashboardStatusList = barChartModel.getStatus();
        for (int i = 0; i < dashboardStatusList.size(); i++) {
            DashboardStatus dashboardStatus = dashboardStatusList.get(i);
            try {
                for (int j = 0; j < statusList.size(); j++) {
                    Status status = statusList.get(j);
                    if (dashboardStatus.getStatus().equalsIgnoreCase(status.getStatus())) {
                        if (status.getColorCode() != null && !status.getColorCode().equals("")) {
                            String color = Html.fromHtml(status.getColorCode()).toString();
                            col.add(Color.parseColor(color));
                        } else {
                            col.add(Color.parseColor("#82000000"));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                col.add(Color.parseColor("#C70039"));
            }
        }
        return col;
    }
    /**
     * Same case-insensitive match on the raw status value for any module key, but with no
     * try/catch, so a bad color string throws to the caller instead of falling back.
     */
    private List<Integer> getColorList(List<DashboardStatus> dashboardStatusList, String status, Users users) {
        List<Integer> col = new ArrayList<Integer>();
        StatusDataDB statusDataDB = new StatusDataDB(context);
        List<Status> stateList = statusDataDB.getStatusList(users.getCustomer().getId(), status);

        for (int i = 0; i < dashboardStatusList.size(); i++) {
            DashboardStatus stateObj = dashboardStatusList.get(i);
            for (int j = 0; j < stateList.size(); j++) {
                Status data = stateList.get(j);
                if (data.getStatus().equalsIgnoreCase(stateObj.getStatus())) {
                    if (data.getColorCode() != null && !data.getColorCode().equals("")) {
                        String ColorCode = Html.fromHtml(data.getColorCode()).toString();
                        col.add(Color.parseColor(ColorCode));
                    } else {
                        col.add(Color.parseColor("#82000000"));
                    }
                    break;
                }
            }
        }
        return col;
    }
    /**
     * Builds one BarDataSet per model, each holding one stacked BarEntry at x equal to the model's
     * index, with the stack made of that model's status counts in order and the model type as
     * entry data. Example: two models with counts [3, 0, 2] and [1, 4] give entries at x=0 with
     * stack [3, 0, 2] and x=1 with stack [1, 4].
     */
    private ArrayList<IBarDataSet> getData(List<BarChartModel> barChartModels,
                                           Users users, String param) {
        int size = barChartModels.size();
        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            List<BarEntry> entries = new ArrayList<>();
            BarChartModel barChartModel = barChartModels.get(i);
            List<DashboardStatus> dashboardStatusList = barChartModel.getStatus();
            // One slot per status keeps stack positions aligned with the per-status color lists
            // built below.
            float counts[] = new float[dashboardStatusList.size()];
            for (int j = 0; j < dashboardStatusList.size(); j++) {
                DashboardStatus dashboardStatus = dashboardStatusList.get(j);
                // Slots start at 0f, so zero or negative counts stay 0 and add no visible segment.
                if (dashboardStatus.getCount() > 0) {
                    counts[j] = dashboardStatus.getCount();
                }
            }
            BarEntry entry = new BarEntry(i, counts,
                    barChartModel.getType());
            entries.add(entry);
            BarDataSet set = new BarDataSet(entries, "");
            // Tests run in this order and the first one that fits wins; a param matching none of
            // them keeps the BarDataSet's default color.
            if (param.equalsIgnoreCase("Trend")) {
                set.setColors(getBarChartColorsTrend(users, barChartModel));
            } else if (param.equalsIgnoreCase("Criticality")) {
                set.setColors(getBarChartColorsPriority(users, barChartModel));
            } else if (param.equalsIgnoreCase("Effort")) {
                set.setColors(getEffortColors());
            } else if (param.equalsIgnoreCase("Backlog") || param.equalsIgnoreCase("RequirementDate")) {
                set.setColors(getBarChartColorsForBacklog(users, barChartModel));
            }else if (param.contains("open_aging")) {
                set.setColors(Color.parseColor("#FCDE62"));
            } else if (param.contains("close_aging")) {
                set.setColors(Color.parseColor("#4FA8AE"));
            }else if (param.contains("ChangeAging")) {
                set.setColors(getBarChartColorsForChange(users, barChartModel));
            }
            barDataSets.add(set);
        }
        return barDataSets;
    }
    /**
     * Always returns the same three colors in fixed order, however many statuses the model has;
     * the stack uses them by segment position.
     */
    private ArrayList<Integer> getEffortColors() {
        ArrayList<Integer> colorArray = new ArrayList<>();
        colorArray.add(Color.parseColor("#A3CD58"));
        colorArray.add(Color.parseColor("#F9E05F"));
        colorArray.add(Color.parseColor("#EE707B"));
        return colorArray;
    }
    /**
     * Builds grouped bars: every AgingDashboardStatus of every model becomes its own single-entry
     * BarDataSet at x equal to the model index, colored from the status's own color string. The
     * chart is set, sized, grouped and redrawn inside the model loop, so each pass covers all sets
     * added so far and the last model decides the final bar width.
     */
    private void getMultiBarData(BarChart cChart,
                                 List<AgingDataModel> barChartModels, List<String> days, Users users) {
        try {
            int sizeInput = barChartModels.size();
            BarData data = new BarData();
            for (int i = 0; i < sizeInput; i++) {
                AgingDataModel barChartModel = barChartModels.get(i);
                List<AgingDashboardStatus> dashboardStatusList = barChartModel.getPriorityData();
                for (AgingDashboardStatus status : dashboardStatusList) {
                    List<BarEntry> entries = new ArrayList<>();
                    // One data set per status, not one per model, is what lets groupBars set the
                    // bars side by side, each with its own color.
                    BarEntry entry = new BarEntry(i,
                            status.getCount());
                    entries.add(entry);
                    BarDataSet set1 = new BarDataSet(entries, "");
                    try {
                        if (status.getColor() != null && status.getColor() != "") {
                            String color = Html.fromHtml(status.getColor()).toString();
                            set1.setColor(Color.parseColor(color));
                        } else {
                            // Both the empty-color branch and a parse failure fall back to the
                            // same light gray #c3bebd.
                            set1.setColor(Color.parseColor("#c3bebd"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        set1.setColor(Color.parseColor("#c3bebd"));
                    }
                    data.addDataSet(set1);
                }
                data.setValueFormatter(new LargeValueFormatter());
                // DecimalFormat "###,###,###,##0" has no fraction digits, so values round to whole
                // numbers with grouping separators (1234.6 becomes "1,235") and both branches
                // return the same text; a zero count returns an empty string so no "0" shows on
                // the bar.
                data.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry e, int dataSetIndex,
                                                    ViewPortHandler viewPortHandler) {
                        String amount;
                        DecimalFormat format = new DecimalFormat("###,###,###,##0");
                        if (format.format(value).contains(".")) {
                            amount = "" + format.format(value);
                            if (amount.equalsIgnoreCase("0")) {
                                return "";
                            }
                            return amount;
                        } else {
                            amount = format.format(value);
                            if (amount.equalsIgnoreCase("0")) {
                                return "";
                            }
                            return amount;
                        }
                    }
                });
                // Values are drawn inside the bars (setDrawValueAboveBar(false) in the setup
                // method), so the text is white.
                data.setValueTextColor(Color.WHITE);
                data.setValueTextSize(10f);
                cChart.setData(data);
                // The x range is fixed at 0 to 4 whatever the number of models.
                int startYear = 0;
                int endYear = 4;
                float groupSpace = (float) 0.1;
                float barSpace;
                float barWidth;
                // Width and spacing shrink with the status count so the bars of one group take a
                // fixed share of an x unit. Example: 4 statuses give barSpace 0.025 and barWidth
                // 0.22, and 4 × (0.22 + 0.025) = 0.98 plus the 0.1 group space.
                if (barChartModel.getPriorityData() != null) {
                    barSpace = (float) (0.1 / barChartModel.getPriorityData().size());
                    barWidth = (float) (0.88 / barChartModel.getPriorityData().size());
                } else {
                    barSpace = (float) 0.1;
                    barWidth = (float) 0.88;
                }
                cChart.getBarData().setBarWidth(barWidth);
                cChart.getXAxis().setAxisMinimum(startYear);
                cChart.getXAxis().setAxisMaximum(endYear);
                // groupBars moves the entries from x=0 using the spacing above; it needs the bar
                // width set just before, since it uses the current BarData.
                cChart.groupBars(0f, groupSpace, barSpace);
                cChart.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same grouped-bar build as getMultiBarData, but reads BarChartModel status lists
     * (DashboardStatus count and color) in place of aging priority data.
     */
    private void getMultiBarDataNew(BarChart cChart,
                                    List<BarChartModel> barChartModels, List<String> days, Users users) {
        try {
            int sizeInput = barChartModels.size();
            BarData data = new BarData();
            for (int i = 0; i < sizeInput; i++) {
                BarChartModel barChartModel = barChartModels.get(i);
                List<DashboardStatus> dashboardStatusList = barChartModel.getStatus();
                // Each status again becomes its own single-entry data set at the model's x index,
                // so groupBars can set them side by side.
                for (DashboardStatus status : dashboardStatusList) {
                    List<BarEntry> entries = new ArrayList<>();
                    BarEntry entry = new BarEntry(i,
                            status.getCount());
                    entries.add(entry);
                    BarDataSet set1 = new BarDataSet(entries, "");
                    try {
                        if (status.getColor() != null && status.getColor() != "") {
                            String color = Html.fromHtml(status.getColor()).toString();
                            set1.setColor(Color.parseColor(color));
                        } else {
                            set1.setColor(Color.parseColor("#c3bebd"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        set1.setColor(Color.parseColor("#c3bebd"));
                    }
                    data.addDataSet(set1);
                }
                data.setValueFormatter(new LargeValueFormatter());
                // Whole-number formatting with grouping separators; zero counts are shown as
                // blank, as in the other bar charts.
                data.setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry e, int dataSetIndex,
                                                    ViewPortHandler viewPortHandler) {
                        String amount;
                        DecimalFormat format = new DecimalFormat("###,###,###,##0");
                        if (format.format(value).contains(".")) {
                            amount = "" + format.format(value);
                            if (amount.equalsIgnoreCase("0")) {
                                return "";
                            }
                            return amount;
                        } else {
                            amount = format.format(value);
                            if (amount.equalsIgnoreCase("0")) {
                                return "";
                            }
                            return amount;
                        }
                    }
                });
                data.setValueTextColor(Color.WHITE);
                data.setValueTextSize(10f);
                cChart.setData(data);
                int startYear = 0;
                int endYear = 4;
                float groupSpace = (float) 0.1;
                float barSpace;
                float barWidth;
                // Bar width and space are split by the status count of the model handled in this
                // pass; the last model's count decides the final layout.
                if (barChartModel.getStatus() != null) {
                    barSpace = (float) (0.1 / barChartModel.getStatus().size());
                    barWidth = (float) (0.88 / barChartModel.getStatus().size());
                } else {
                    barSpace = (float) 0.1;
                    barWidth = (float) 0.88;
                }
                cChart.getBarData().setBarWidth(barWidth);
                cChart.getXAxis().setAxisMinimum(startYear);
                cChart.getXAxis().setAxisMaximum(endYear);
                cChart.groupBars(0f, groupSpace, barSpace);
                cChart.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Places bar i at x = i × 10, so with a bar width of 7 each bar has a 3-unit gap. If the chart
     * already has a data set, its values are replaced and the chart is told to recompute;
     * otherwise a new single-color data set is built.
     */
    private void setHorizontalBarChartData(HorizontalBarChart finalChart,
                                           ArrayList<DashboardStatus> values) {
        final ArrayList<BarEntry> barEntries = new ArrayList<>();
        int numberforX = 10;
        for (int i = 0; i < values.size(); i++) {
            // The null entry data is the third BarEntry argument; only the position and count
            // matter here.
            barEntries.add(new BarEntry(i * numberforX, values.get(i).getCount(), null));
        }
        if (finalChart.getData() != null &&
                finalChart.getData().getDataSetCount() > 0) {
            // Reusing data set 0 keeps the chart's existing BarData settings; the color is reset
            // because the values were replaced.
            BarDataSet h_set = (BarDataSet) finalChart.getData().getDataSetByIndex(0);
            h_set.setValues(barEntries);
            ArrayList<Integer> colArray = new ArrayList<>();
            colArray.add(Color.parseColor("#A4D05F"));
            h_set.setColors(colArray);

            // Both notifications are needed: the data recomputes its min and max, and the chart
            // recomputes its axes from them.
            finalChart.getData().notifyDataChanged();
            finalChart.notifyDataSetChanged();

        } else {
            BarDataSet h_set = new BarDataSet(barEntries, "");
            h_set.setDrawIcons(false);
            ArrayList<Integer> colArray = new ArrayList<>();
            colArray.add(Color.parseColor("#A4D05F"));
            h_set.setColors(colArray);
            ArrayList<IBarDataSet> bars = new ArrayList<>();
            bars.add(h_set);
            BarData data = new BarData(bars);
            data.setValueTextSize(12f);
            // Bar width is in x units, so 7 matches the 10-unit spacing of the entries.
            data.setBarWidth(7f);
            finalChart.setData(data);
        }
    }
    /**
     * Adds one slice per legend model from its count, in the same order as the colors list, so
     * colors and legend models must line up index for index.
     */
    private void setPieData(PieChart pieChart, List<Integer> colors,
                            ArrayList<LegendModel> legendModelList) {
        ArrayList<PieEntry> yVals = new ArrayList<>();
        for (int i = 0; i < legendModelList.size(); i++) {
            yVals.add(new PieEntry((float) legendModelList.get(i).getCount()));
        }
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(4f);
        // Icons are turned off above, so this offset only matters if icons are turned back on.
        dataSet.setIconsOffset(new MPPointF(0, 40));

        dataSet.setColors(colors);
        // The slice values sit outside the slices, joined by a two-part line whose sizes are set
        // by these three values.
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueLineColor(context.getResources().getColor(R.color.gray600));
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        //pie set data
        PieData data = new PieData(dataSet);
        // PercentFormatter appends "%"; with setUsePercentValues(true) in setUpPieChart each value
        // is the slice's share of the total.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(13.5f);
        data.setValueTextColor(Color.GRAY);
        // The font is loaded from assets on every call, so Roboto-Regular.ttf must be present in
        // the app's assets.
        data.setValueTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        pieChart.setData(data);
        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();

    }
    /**
     * Places one bar per status at x equal to its index, with the count as height. An existing
     * data set is refilled in place; otherwise a new dark set is created. The settings after the
     * if/else apply in both cases.
     */
    private void setVerticalBarChartData(BarChart barChart,
                                         List<DashboardStatus> dashboardStatusList) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < dashboardStatusList.size(); i = i + 1) {
            yVals.add(new BarEntry(i,
                    dashboardStatusList.get(i).getCount()));
        }

        // The refill path keeps the existing data set's color, so #314A4F is only applied the
        // first time the chart gets data.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet barDataSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            barDataSet.setValues(yVals);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet set1 = new BarDataSet(yVals, "");
            set1.setDrawIcons(false);
            ArrayList<Integer> colArray = new ArrayList<>();
            colArray.add(Color.parseColor("#314A4F"));
            set1.setColors(colArray);
            ArrayList<IBarDataSet> bars = new ArrayList<>();
            bars.add(set1);
            BarData data = new BarData(bars);
            data.setValueTextSize(12f);
            barChart.setData(data);
        }
        barChart.setContentDescription("");
        // Passing null hides the chart description; setContentDescription here is the Android View
        // accessibility text.
        barChart.setDescription(null);
        barChart.animateXY(2000, 2000);
        // getData is non-null here because both branches above leave data on the chart.
        barChart.getData().setHighlightEnabled(false);
        // A bar width of 0.8 with one entry per x unit leaves a 0.2 gap between neighboring bars.
        barChart.getData().setBarWidth(0.8f);
        barChart.invalidate();
    }
    /**
     * Fills the change legend with a fixed teal "In Progress" item first, then every status whose
     * raw status value is "Production", renamed "Deployed", the same names
     * getBarChartColorsForChange colors. Items are laid out two per inflated row.
     */
    public void addChangeLegends(int id, String param, final LinearLayout linearLayoutLegend) {
        StatusDataDB statusDataDB = new StatusDataDB(context);
        List<Status> stateList = statusDataDB.getStatusList(id, param);
        List<Status> stateObjAList = new ArrayList<>();
        Status stateObj = new Status();
        stateObj.setDisplayName("In Progress");
        stateObj.setColorCode("#4FA8AE");
        stateObjAList.add(stateObj);
        for (Status stateObject : stateList) {
            // The match is case-sensitive, and setDisplayName changes the Status objects returned
            // by the database helper.
            if (stateObject.getStatus().equals("Production")) {
                stateObject.setDisplayName("Deployed");
                stateObjAList.add(stateObject);
            }
        }
        // Clears earlier rows so calling this again does not add the legend twice.
        linearLayoutLegend.removeAllViews();
        // each row holds up to two legend items
        for (int i = 0; i < stateObjAList.size(); ) {
            // The loop index moves by one or two per row. Example: three items give two rows, [0,
            // 1] and [2], and the last row fills only slot 1.
            Status statusObjectOdd = stateObjAList.get(i);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.change_all_color_values, null);
            setDataOnLegend(statusObjectOdd, view, 1);
            i++;
            if (i < stateObjAList.size()) {
                Status statusObjectEven = stateObjAList.get(i);
                // The second slot is made visible only when a second item exists for this row.
                view.findViewById(R.id.parentTwo).setVisibility(View.VISIBLE);
                setDataOnLegend(statusObjectEven, view, 2);
                i++;
            }
            linearLayoutLegend.addView(view);
        }
    }
    /**
     * Same two-per-row legend as addChangeLegends, filled straight from the status list for the
     * given customer id and module key, with no fixed or renamed items.
     */
    public void addLegends(int id, String param, final LinearLayout linearLayoutLegend) {
        StatusDataDB statusDataDB = new StatusDataDB(context);
        List<Status> stateList = statusDataDB.getStatusList(id, param);

        linearLayoutLegend.removeAllViews();
        for (int i = 0; i < stateList.size(); ) {
            Status statusObjectOdd = stateList.get(i);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.change_all_color_values, null);
            setDataOnLegend(statusObjectOdd, view, 1);
            i++;
            if (i < stateList.size()) {
                Status statusObjectEven = stateList.get(i);
                view.findViewById(R.id.parentTwo).setVisibility(View.VISIBLE);
                setDataOnLegend(statusObjectEven, view, 2);
                i++;
            }
            linearLayoutLegend.addView(view);
        }
    }
    /**
     * Two-per-row legend for the customer's priority values, using the PriorityValue overload of
     * setDataOnLegend.
     */
    public void addPriorityLegends(int id, final LinearLayout linearLayoutLegend) {
        PriorityDataDB priorityDataDB = new PriorityDataDB(context);
        List<PriorityValue> priorityValueList = priorityDataDB.getPriorityList(id);

        linearLayoutLegend.removeAllViews();
        for (int i = 0; i < priorityValueList.size(); ) {
            PriorityValue valueOdd = priorityValueList.get(i);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.change_all_color_values, null);
            setDataOnLegend(valueOdd, view, 1);
            i++;
            if (i < priorityValueList.size()) {
                PriorityValue valueEven = priorityValueList.get(i);
                view.findViewById(R.id.parentTwo).setVisibility(View.VISIBLE);
                setDataOnLegend(valueEven, view, 2);
                i++;
            }
            linearLayoutLegend.addView(view);
        }
    }
    /**
     * Shortens a label to fit the device: tablets keep labels up to 20 characters, phones up to
     * 10. A longer label keeps one character fewer than the limit and gets "...". Example:
     * "Infrastructure Team" (19 chars) on a phone becomes "Infrastru...". A null label gives an
     * empty string.
     */
    public String getTruncatedString(String label) {
        String text = "";
        if (label != null) {
            // R.bool.isTab is a resource value, so the limit follows the resource set chosen for
            // the current device.
            if (context.getResources().getBoolean(R.bool.isTab)) {
                if (label.length() > 20)
                    text = label.substring(0, 19) + "...";
                else
                    text = label;
            } else {
                if (label.length() > 10)
                    text = label.substring(0, 9) + "...";
                else
                    text = label;
            }
        }
        return text;
    }
    /**
     * Fills slot 1 or 2 of a legend row: the view tagged "view" + item gets the priority color and
     * the TextView tagged "itemName" + item gets the name. The item number must match tags in the
     * inflated layout, or the lookup finds no view.
     */
    public void setDataOnLegend(PriorityValue priorityValue, View view, int item) {
        try {
            if (priorityValue.getColor() != null && priorityValue.getColor() != "") {
                String color = Html.fromHtml(priorityValue.getColor()).toString();
                view.findViewWithTag("view" + item).setBackgroundColor(Color.parseColor(color));

            } else {
                // An empty color and a parse failure both give the same gray #c3bebd as the bar
                // charts.
                view.findViewWithTag("view" + item).setBackgroundColor(Color.parseColor("#c3bebd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.findViewWithTag("view" + item).setBackgroundColor(Color.parseColor("#c3bebd"));
        }
        ((TextView) view.findViewWithTag("itemName" + item)).setText(Html.fromHtml(priorityValue.getName()));
    }
    /**
     * Status overload of the legend slot filler; it uses colorCode for the swatch and displayName
     * for the text.
     */
    public void setDataOnLegend(Status data, View view, int item) {
        try {
            if (data.getColorCode() != null && data.getColorCode() != "") {
                // The local variable named Color hides the android.graphics.Color class, which is
                // why the class is written out in full on the lines below.
                String Color = Html.fromHtml(data.getColorCode()).toString();
                view.findViewWithTag("view" + item).setBackgroundColor(android.graphics.Color.parseColor(Color));

            } else {
                view.findViewWithTag("view" + item).setBackgroundColor(android.graphics.Color.parseColor("#c3bebd"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.findViewWithTag("view" + item).setBackgroundColor(android.graphics.Color.parseColor("#c3bebd"));
        }
        ((TextView) view.findViewWithTag("itemName" + item)).setText(Html.fromHtml(data.getDisplayName()));
    }
    /**
     * Sets up a stacked bar chart with one bar per model, with colors and x labels chosen by
     * param, then attaches the data sets built by getData. The whole-number formatter hides zero
     * values, and values are drawn in white inside the bars.
     */
    public void setUpBarChart(final BarChart chart,
                              ArrayList<BarChartModel> barChartModels, ArrayList<String> labels,
                              Users users, String param) {
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(100);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        // Values are drawn inside the bars, which is why the value text color below is white.
        chart.setDrawValueAboveBar(false);
        chart.setFitBars(true);
        // Highlight is turned off on the data further down, so full-stack highlighting never comes
        // into play.
        chart.setHighlightFullBarEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        leftAxis.setGranularityEnabled(true);
        // A granularity of 1 keeps left-axis labels on whole numbers, since the values are counts.
        leftAxis.setGranularity((float) 1.0);
        leftAxis.setDrawAxisLine(true);
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        // One x label per model label so each stacked bar gets its own label.
        xAxis.setLabelCount(labels.size());
        xAxis.setTextSize(10f);
        xAxis.setGranularity((float) 1.0);
        // contains("aging") is case-sensitive, so "ChangeAging", with a capital A, needs its own
        // test to reach the aging formatter; "open_aging" and "close_aging" match the contains
        // test.
        if (param.contains("aging") || param.equalsIgnoreCase("Backlog") || param.equalsIgnoreCase("ChangeAging")) {
            xAxis.setValueFormatter(new XValueFormaterAging(labels, context));
        } else if (param.contains("RequirementDate")) {
            xAxis.setValueFormatter(new XValueFormaterAgingReq(labels, context));
        } else {
            xAxis.setValueFormatter(new XValueFormater(labels, context));
        }
        // Steep rotation lets long labels fit under narrow bars.
        xAxis.setLabelRotationAngle(-70f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        chart.getLegend().setEnabled(false);
        BarData data = new BarData(getData(barChartModels, users, param));
        // Same whole-number rule as the grouped charts: 1234.6 becomes "1,235" and 0 becomes an
        // empty string, so empty stack segments show no label.
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry e, int dataSetIndex, ViewPortHandler
                    viewPortHandler) {
                String amount;
                DecimalFormat format = new DecimalFormat("###,###,###,##0");
                if (format.format(value).contains(".")) {
                    amount = "" + format.format(value);
                    if (amount.equalsIgnoreCase("0")) {
                        return "";
                    }
                    return amount;
                } else {
                    amount = format.format(value);
                    if (amount.equalsIgnoreCase("0")) {
                        return "";
                    }
                    return amount;
                }
            }
        });
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(10f);
        // Data must be set before the next line, since getData() is null until a BarData is
        // attached.
        chart.setData(data);
        chart.getData().setHighlightEnabled(false);
        // Notifying after setData makes the data and chart recompute ranges and axes before the
        // animation and redraw.
        chart.getData().notifyDataChanged();
        chart.notifyDataSetChanged();
        chart.animateXY(2000, 2000);
        chart.invalidate();
    }
    /**
     * Sets up a grouped bar chart for aging data and then calls getMultiBarData, which fills it.
     * Touch is off, so the chart cannot be zoomed or dragged.
     */
    public void setUpMultiBarChart(BarChart chart,
                                   ArrayList<AgingDataModel> barChartModels, ArrayList<String> labels,
                                   Users users, String param) {
        chart.animateXY(2000, 2000);
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(100);
        chart.setPinchZoom(true);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setFitBars(true);
        chart.setHighlightFullBarEnabled(false);
        YAxis leftAxis = chart.getAxisLeft();
        // LargeValueFormatter shortens large axis values with suffixes such as "k".
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        // 35 percent extra room above the tallest bar keeps the value text clear of the top edge.
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity((float) 1.0);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setDrawGridLines(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity((float) 1.0);
        // Centered labels place each x label in the middle of its interval, under the bar group,
        // not at the group's start.
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new XValueFormaterAging(labels, context));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getLegend().setEnabled(false);
        // Runs after the axis setup because getMultiBarData sets the axis range and calls
        // groupBars, which need the chart already set up.
        getMultiBarData(chart, barChartModels, labels, users);

    }
    /**
     * Same grouped bar setup as setUpMultiBarChart for BarChartModel lists, but with the
     * requirement-date label formatter and no explicit vertical grid line setting;
     * getMultiBarDataNew then adds the data.
     */
    public void setUpMultiBarChartNew(BarChart chart,
                                      List<BarChartModel> barChartModels, ArrayList<String> labels,
                                      Users users, String param) {

        chart.animateXY(2000, 2000);
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(100);
        chart.setPinchZoom(true);
        chart.setTouchEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.setFitBars(true);
        chart.setHighlightFullBarEnabled(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(35f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity((float) 1.0);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setDrawGridLines(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity((float) 1.0);
        xAxis.setCenterAxisLabels(true);
        xAxis.setValueFormatter(new XValueFormaterAgingReq(labels, context));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getLegend().setEnabled(false);
        getMultiBarDataNew(chart, barChartModels, labels, users);

    }
    /**
     * Draws one line per model that has status points. Point j is at x = j with that status's
     * count, and the model type, with its first letter upper-cased, is the series name. Any
     * exception, from a bad color or an empty type for example, is caught and printed, leaving the
     * chart without the new data.
     */
    public void setUpMultiLineChart(LineChart chart, ArrayList<LineChartModel> dateWiseChangeIncidentHashMap,
                                    ArrayList<String> labels,
                                    String param) {
        try {
            chart.setDrawGridBackground(false);
            chart.getDescription().setEnabled(false);
            chart.setDrawBorders(false);
            // Touch is disabled, so the chart cannot be zoomed or dragged and values cannot be
            // highlighted.
            chart.setTouchEnabled(false);
            chart.getAxisLeft().setEnabled(true);
            chart.getAxisRight().setEnabled(false);
            chart.getAxisRight().setDrawAxisLine(false);
            chart.getAxisRight().setDrawGridLines(false);
            chart.getXAxis().setDrawAxisLine(false);
            chart.getXAxis().setDrawGridLines(false);
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            leftAxis.setValueFormatter(new MyAxisValueFormatter());
            leftAxis.setGranularityEnabled(true);
            leftAxis.setGranularity((float) 1.0);
            leftAxis.setDrawAxisLine(true);
            chart.getAxisLeft().setDrawGridLines(true);
            chart.getAxisRight().setEnabled(false);
            XAxis xAxis = chart.getXAxis();
            // One label per entry of the label list; XValueFormaterLine maps axis positions to
            // those labels.
            xAxis.setLabelCount(labels.size());
            xAxis.setTextSize(11f);
            xAxis.setGranularity((float) 1.0);
            xAxis.setValueFormatter(new XValueFormaterLine(labels, context));
            xAxis.setLabelRotationAngle(-70f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            int sizeInput = dateWiseChangeIncidentHashMap.size();
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            for (int i = 0; i < sizeInput; i++) {
                ArrayList<Entry> entries = new ArrayList<>();
                // Models with an empty status list add no series, but the palette below still
                // counts them by model index.
                if (dateWiseChangeIncidentHashMap.get(i).getStatus().size() > 0) {
                    List<LineChartStatus> lineChartStatusList = dateWiseChangeIncidentHashMap.get(i).getStatus();
                    for (int j = 0; j < lineChartStatusList.size(); j++) {
                        LineChartStatus lineChartStatus = lineChartStatusList.get(j);
                        entries.add(new Entry(j, lineChartStatus.getCount()));
                        // The break comes after the add, so a series holds at most 16 points (x =
                        // 0 to 15). Example: 20 statuses draw points 0 to 15 only.
                        if (j == 15) {
                            break;
                        }
                    }
                    String type = dateWiseChangeIncidentHashMap.get(i).getType();
                    // substring(0, 1) needs a type of at least one character; an empty type throws
                    // and ends the whole setup through the outer catch. Example: "incident"
                    // becomes "Incident".
                    LineDataSet lineDataSetFirst = new LineDataSet(entries, type.substring(0, 1).toUpperCase() + type.substring(1));
                    lineDataSetFirst.setLineWidth(2.5f);
                    lineDataSetFirst.setCircleRadius(4f);
                    if (dateWiseChangeIncidentHashMap.get(i).getColor() == null) {
                        // The default palette has only two entries, which later series reuse
                        // in turn.
                        lineDataSetFirst.setColor(Color.parseColor(mLineColors[i % mLineColors.length]));
                        lineDataSetFirst.setCircleColor(Color.parseColor(mLineColors[i % mLineColors.length]));
                    } else {
                        // A model color is parsed as given, without Html.fromHtml, so it must
                        // already be a plain #RRGGBB or #AARRGGBB string.
                        lineDataSetFirst.setColor(Color.parseColor(dateWiseChangeIncidentHashMap.get(i).getColor()));
                        lineDataSetFirst.setCircleColor(Color.parseColor(dateWiseChangeIncidentHashMap.get(i).getColor()));
                    }
                    dataSets.add(lineDataSetFirst); // add the datasets

                }
            }
            // The legend stays enabled for line charts and lists each series name with its color.
            chart.getLegend().setTextSize(13f);
            chart.getLegend().setFormSize(13f);
            chart.getLegend().setTextColor(Color.parseColor("#878787"));
            LineData lineData = new LineData(dataSets);
            // Same whole-number format as the bar charts, but zero is kept, so points with no
            // count show "0".
            lineData.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry e, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    DecimalFormat format = new DecimalFormat("###,###,###,##0");
                    if (format.format(value).contains(".")) {
                        return "" + format.format(value);
                    } else {
                        return format.format(value).toString();
                    }
                }
            });
            lineData.setValueTextColor(Color.BLACK);
            lineData.setValueTextSize(10f);
            chart.setData(lineData);
            chart.getData().setHighlightEnabled(false);
            chart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sets up a donut pie chart showing percent values. Slices and their colors come from the
     * legend models in order; each model's color string is read as a decimal integer and used as a
     * packed ARGB color. The chart's own legend is turned off.
     */
    public void setUpPieChart(PieChart pieChart,
                              ArrayList<LegendModel> legendModelList, final String param,
                              Users users, List<DashboardStatus> dashboardStatusList) {
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        // Extra offsets in dp around the pie (left, top, right, bottom) leave room for the value
        // labels drawn outside the slices.
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setCenterTextTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf"));
        pieChart.setCenterText("");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(120);
        // The hole takes 30 percent of the radius, and a transparent circle radius of 0 means no
        // translucent ring is drawn around it.
        pieChart.setHoleRadius(30f);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // The slices grow in over 1.4 seconds with ease-in-out timing.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        List<LegendEntry> legEntries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        pieChart.getLegend().setEnabled(false);
        for (int i = 0; i < legendModelList.size(); i++) {
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.label = (legendModelList.get(i).getStatus());
            // Integer.parseInt expects a decimal color int, such as "-16711936" for opaque green
            // (0xFF00FF00); a hex string like "#FF0000" throws NumberFormatException, which
            // nothing here catches.
            legendEntry.formColor = Integer.parseInt(legendModelList.get(i).getColor());
            colors.add(Integer.parseInt(legendModelList.get(i).getColor()));
            legEntries.add(legendEntry);
        }
        // Colors are collected before the data is built because setPieData applies them to the
        // data set it creates.
        setPieData(pieChart, colors, legendModelList);
        pieChart.getLegend().setCustom(legEntries);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf"));
        pieChart.setEntryLabelTextSize(12.5f);
    }
    /**
     * Sets up a horizontal bar chart whose bars sit 10 units apart, with labels matched to axis
     * values in the order they are first seen and a right axis showing percentages. The data comes
     * from setHorizontalBarChartData.
     */
    public void setupHorizontalBarChart(HorizontalBarChart mChart,
                                        ArrayList<DashboardStatus> values, ArrayList<String> labels) {
        mChart.setPinchZoom(true);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);
        mChart.setDrawGridBackground(false);
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        // Granularity 5 against the 10-unit bar spacing lets labels fall on or between bars; the
        // formatter below only labels values it has recorded.
        xl.setLabelCount(labels.size());
        xl.setGranularityEnabled(true);
        xl.setGranularity(5f);
        mChart.getLegend().setEnabled(false);
        // Shared between calls of the formatter below, so its contents persist across redraws of
        // this chart.
        final ArrayList<Float> xVal = new ArrayList<>();
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String label = "";
                // A value is appended while the list holds at most labels.size() entries,
                // duplicates included; indexOf returns the first position, so the first values the
                // axis asks for map to labels in order. Example: values 0, 10 and 20 get labels 0,
                // 1 and 2. A value never recorded gives an empty label.
                if (xVal.size() <= labels.size()) {
                    xVal.add(value);
                }
                int index = xVal.indexOf(value);
                if (index >= 0 && index < labels.size()) {
                    label = labels.get(index);
                }
                // Labels are shortened to the device limit before they are drawn.
                return getTruncatedString(label);
            }
        });
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0f);
        // The left axis is hidden, so only the right axis, with its percentage format, shows
        // values.
        mChart.getAxisLeft().setEnabled(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setGranularity(1f);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            // Pattern "###" rounds to a whole number, so 42.7 is shown as "43%".
            private DecimalFormat mFormat = new DecimalFormat("###");

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mFormat.format(value) + "%";
            }
        });
        setHorizontalBarChartData(mChart, values);
        // getData is safe here because setHorizontalBarChartData always leaves BarData on the
        // chart.
        mChart.getData().setHighlightEnabled(false);
        mChart.setFitBars(true);
        // Only the y direction is animated, so bars grow from zero over 2.5 seconds.
        mChart.animateY(2500);

    }
    /**
     * Sets up a single-color vertical bar chart with one bar per status, rotated x labels from
     * XValueFormater and a left axis with up to two decimal places, then fills it through
     * setVerticalBarChartData.
     */
    public void setupVerticalBarChart(BarChart barChart,
                                      List<DashboardStatus> dashboardStatusList, ArrayList<String> labels) {
        barChart.setDrawGridBackground(false);
        barChart.setFitBars(true);
        barChart.setHighlightFullBarEnabled(false);

        //PinchZoom
        barChart.setPinchZoom(true);

        //init x value
        XValueFormater xValueFormater = new XValueFormater(labels, context);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 matches the one-unit spacing of the bars so each bar gets one label.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(labels.size());
        xAxis.setValueFormatter(xValueFormater);
        xAxis.setLabelRotationAngle(-70f);

        //Init y values
        YAxis axisLeft = barChart.getAxisLeft();

        axisLeft.setDrawGridLines(true);
        // The y-axis label count follows the number of x labels; false lets the chart choose label
        // positions instead of forcing exactly that many.
        axisLeft.setLabelCount(labels.size(), false);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2.5 prints "2.5" and 3.0
        // prints "3".
        final DecimalFormat decimalFormat = new DecimalFormat("#.##");
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return decimalFormat.format(value).toString();
            }
        });
        axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        axisLeft.setAxisMinimum(0f);

        YAxis axisRight = barChart.getAxisRight();
        axisRight.setDrawGridLines(false);
        // Both axes start at zero so bar heights stay in proportion to the counts.
        axisRight.setAxisMinimum(0f);
        axisRight.setEnabled(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        l.setEnabled(false);
        // Data is attached last; setVerticalBarChartData refills an existing data set or builds a
        // new one, then animates and redraws.
        setVerticalBarChartData(barChart, dashboardStatusList);
    }

}
