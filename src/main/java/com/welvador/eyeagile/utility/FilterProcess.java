/*
 * Builds a parameterized database query from a list of Filter objects and returns the resulting
 * Cursor. Each filter is tied to an input widget in a bottom sheet and, optionally, to a chip in
 * the parent view. Callers construct the class, register filters with add, and set a
 * FilterListener. The apply button copies widget state into each filter through setValue and then
 * fires the listener. applyFilterCursor and setVisibility read the value and filtering flag that
 * setValue stores, so fresh widget input has no effect on them until it has run. Chip delete and
 * the reset button clear filters through reset and fire the listener again.
 */
package com.welvador.eyeagile.utility;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.db.DBController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for apply the filter for all list in the application.
 */
public class FilterProcess {

    /**
     * Row in the parent view that holds the chips. onSelectionFilterLayout shows it while at least
     * one filter is active and hides it otherwise.
     */
    private LinearLayout filterSelectionLayout;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior bottomSheetBehavior;
    private Context context;
    private String tableName;
    private View bottomSheetView, parentView;
    /**
     * Offset and count for selectByLimit, sent as the string "lLimit,uLimit" and used only when
     * useLimit is true.
     */
    private int lLimit;
    private int uLimit;
    /**
     * When true, applyFilterCursor appends an ORDER BY on modified_time, newest first.
     */
    private boolean isByModifiedTime;
    private boolean useLimit = false;
    /**
     * Filters in the order add received them. This order fixes the order of clauses in the query
     * and of the values bound to its placeholders.
     */
    private List<Filter> mFilterList = new ArrayList<>();
    /**
     * Drawer closed after apply, reset and close clicks.
     */
    private DrawerLayout drawerLayout;

    /**
     * Public, and also assignable through setFilterListener. onApplyClick only reads the widgets
     * while this is non-null.
     */
    public FilterListener filterListener;

    public interface FilterListener {
        void onFiltering();
    }

    /**
     * context must be an Activity, because sheetInitialize casts it. bottomSheetView must contain
     * applyFilter, resetFilter and closeFilterBtn, and parentView must contain
     * filterSelectionLayout.
     */
    public FilterProcess(String tableName, Context context, View parentView, View bottomSheetView,
                         boolean isByModifiedTime, DrawerLayout drawerLayout) {
        this.tableName = tableName;
        this.context = context;
        this.parentView = parentView;
        this.drawerLayout = drawerLayout;
        // Runs after context is assigned, because sheetInitialize casts and passes it on.
        sheetInitialize(bottomSheetView);
        this.isByModifiedTime = isByModifiedTime;
        filterSelectionLayout = parentView.findViewById(R.id.filterSelectionLayout);
    }

    /**
     * Lets a LIKE argument become "%%" instead of Java's "%null%" when a filter has no value.
     */
    private String checkNullString(String string) {
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }

    /**
     * Check the string is null or empty.
     *
     * @param string The string which have to check.
     * @return True if string is null or empty otherwise false.
     */
    private boolean isBlankOrNull(String string) {
        // A string made only of spaces counts as not blank.
        return string == null || "".equals(string);
    }

    /**
     * Show or hide the linear layout of filter.
     *
     * @param bool The boolean which have to check.
     */
    private void onSelectionFilterLayout(boolean bool) {
        if (bool)
            filterSelectionLayout.setVisibility(View.VISIBLE);
        else
            filterSelectionLayout.setVisibility(View.GONE);
    }

    /**
     * Returns one filter to its unselected state: hides its chip, clears its flag and value, and
     * resets its widget. Radio buttons lose their check and get a transparent background with gray
     * text, an edit text is emptied, and a spinner goes back to position 0.
     */
    private void reset(Filter filter) {
        if (filter.getChip() != null)
            filter.getChip().setVisibility(View.GONE);
        filter.setFiltering((false));
        filter.setValue("");
        if (filter.getCheckingInstanceObject() instanceof RadioGroup) {
            RadioGroup radioGroup = (RadioGroup) filter.getCheckingInstanceObject();
            radioGroup.clearCheck();
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                View view = radioGroup.getChildAt(j);
                if (view instanceof RadioButton) {
                    ((RadioButton) view).setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    ((RadioButton) view).setTextColor(context.getResources().getColor(R.color.gray600));
                }
            }
        } else if (filter.getCheckingInstanceObject() instanceof AppCompatEditText) {
            ((AppCompatEditText) filter.getCheckingInstanceObject()).setText("");
        } else if (filter.getCheckingInstanceObject() instanceof AppCompatSpinner) {
            ((AppCompatSpinner) filter.getCheckingInstanceObject()).setSelection(0);
            filter.itemPosition = 0;
        }
        // Because this filter's flag was cleared above, the row stays visible only if some other
        // filter is still active.
        boolean bool = false;
        for (Filter filterItem : mFilterList) {
            if (filterItem.isFiltering()) {
                bool = true;
                break;
            }
        }
        onSelectionFilterLayout(bool);
    }

    /**
     * Clears every time-of-day field so the next computed time is 00:00:00.000 of the calendar's
     * current date.
     */
    private void resetTime(Calendar calendarFilter) {
        // initialize to default value
        calendarFilter.clear(Calendar.HOUR_OF_DAY);
        calendarFilter.clear(Calendar.HOUR);
        calendarFilter.clear(Calendar.AM_PM);
        calendarFilter.clear(Calendar.MINUTE);
        calendarFilter.clear(Calendar.SECOND);
        calendarFilter.clear(Calendar.MILLISECOND);
    }

    /**
     * Returns the last millisecond of the calendar's current day, as an epoch-millisecond string.
     */
    private String endOfDay(Calendar calendarFilter) {
        // Changes the calendar it is given. For example, a calendar at day 30 00:00 moves to the
        // next day at 00:00, and one millisecond less gives day 30 at 23:59:59.999.
        calendarFilter.add(Calendar.DATE, 1);
        return String.valueOf(calendarFilter.getTime().getTime() - 1);
    }

    /**
     * Set the Value of the filter.
     */
    private void setValue() {
        // Copies the current widget state into each filter. A RadioGroup with no checked button
        // leaves that filter's earlier value and flag as they were. An empty edit text clears the
        // filter.
        for (Filter filterItem : mFilterList) {
            if (filterItem.getCheckingInstanceObject() instanceof RadioGroup) {
                RadioGroup radioGroup = (RadioGroup) filterItem.getCheckingInstanceObject();
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButton != null && radioButton.isChecked()) {
                    filterItem.setFiltering(true);
                    filterItem.setValue(radioButton.getText().toString());
                }
            } else if (filterItem.getCheckingInstanceObject() instanceof AppCompatEditText) {
                AppCompatEditText editText = (AppCompatEditText) filterItem.getCheckingInstanceObject();
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    filterItem.setFiltering(true);
                    filterItem.setValue(editText.getText().toString());
                } else {
                    filterItem.setFiltering(false);
                    filterItem.setValue("");
                }
            } else if (filterItem.getCheckingInstanceObject() instanceof AppCompatSpinner) {
                AppCompatSpinner spinner = (AppCompatSpinner) filterItem.getCheckingInstanceObject();
                // A spinner with no selected item, such as one with an empty adapter, leaves its
                // filter unchanged.
                if (spinner.getSelectedItem() != null) {
                    // Choosing "ALL", in any letter case, means no restriction on that column.
                    if (spinner.getSelectedItem().toString().equalsIgnoreCase("ALL")) {
                        filterItem.setFiltering(false);
                        filterItem.setValue("");
                    } else {
                        filterItem.setFiltering(true);
                        filterItem.setValue(spinner.getSelectedItem().toString());
                    }
                }
            }
        }
    }

    /**
     * Adds two epoch-millisecond bounds to the list: the start of the first day of the current
     * month and the last millisecond of its last day. In a 30-day month that is day 1 00:00:00.000
     * through day 30 23:59:59.999.
     */
    private void setValueInThisMonth(List<String> list) {
        Calendar calendarFilter = Calendar.getInstance();
        resetTime(calendarFilter);
        calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMinimum(Calendar.DATE));
        list.add(String.valueOf(calendarFilter.getTime().getTime()));
        calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMaximum(Calendar.DATE));
        list.add(endOfDay(calendarFilter));
    }

    private void setValueInThisQuarter(List<String> list) {
        Calendar calendarFilter = Calendar.getInstance();
        resetTime(calendarFilter);
        // Calendar.MONTH counts from 0, so May (4) becomes 5 and takes the April-to-June branch.
        // The start bound is the first day of that quarter and the end bound is the end of its
        // last day.
        int month = calendarFilter.get(Calendar.MONTH) + 1;
        if (month >= 1 && month <= 3) {
            calendarFilter.set(Calendar.MONTH, Calendar.JANUARY);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMinimum(Calendar.DATE));
            list.add(String.valueOf(calendarFilter.getTime().getTime()));
            calendarFilter.set(Calendar.MONTH, Calendar.MARCH);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMaximum(Calendar.DATE));
            list.add(endOfDay(calendarFilter));

        } else if (month >= 4 && month <= 6) {
            calendarFilter.set(Calendar.MONTH, Calendar.APRIL);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMinimum(Calendar.DATE));
            list.add(String.valueOf(calendarFilter.getTime().getTime()));
            calendarFilter.set(Calendar.MONTH, Calendar.JUNE);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMaximum(Calendar.DATE));
            list.add(endOfDay(calendarFilter));
        } else if (month >= 7 && month <= 9) {
            calendarFilter.set(Calendar.MONTH, Calendar.JULY);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMinimum(Calendar.DATE));
            list.add(String.valueOf(calendarFilter.getTime().getTime()));
            calendarFilter.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMaximum(Calendar.DATE));
            list.add(endOfDay(calendarFilter));
        } else if (month >= 10 && month <= 12) {
            calendarFilter.set(Calendar.MONTH, Calendar.OCTOBER);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMinimum(Calendar.DATE));
            list.add(String.valueOf(calendarFilter.getTime().getTime()));
            calendarFilter.set(Calendar.MONTH, Calendar.DECEMBER);
            calendarFilter.set(Calendar.DAY_OF_MONTH, calendarFilter.getActualMaximum(Calendar.DATE));
            list.add(endOfDay(calendarFilter));
        }
    }

    /**
     * Moves to the lowest and highest DAY_OF_WEEK values within the current week and adds the
     * start of the first day and the end of the last day.
     */
    private void setValueInThisWeek(List<String> list) {
        Calendar calendarFilter = Calendar.getInstance();
        resetTime(calendarFilter);
        calendarFilter.set(Calendar.DAY_OF_WEEK, calendarFilter.getActualMinimum(Calendar.DAY_OF_WEEK));
        list.add(String.valueOf(calendarFilter.getTime().getTime()));
        calendarFilter.set(Calendar.DAY_OF_WEEK, calendarFilter.getActualMaximum(Calendar.DAY_OF_WEEK));
        list.add(endOfDay(calendarFilter));
    }

    /**
     * Bounds run from day 1 of the current year to the end of day 365, or day 366 in a leap year.
     */
    private void setValueInThisYear(List<String> list) {
        Calendar calendarFilter = Calendar.getInstance();
        resetTime(calendarFilter);
        calendarFilter.set(Calendar.DAY_OF_YEAR, calendarFilter.getActualMinimum(Calendar.DAY_OF_YEAR));
        list.add(String.valueOf(calendarFilter.getTime().getTime()));
        calendarFilter.set(Calendar.DAY_OF_YEAR, calendarFilter.getActualMaximum(Calendar.DAY_OF_YEAR));
        list.add(endOfDay(calendarFilter));
    }

    /**
     * Initialize the layout part of the BottomSheet.
     */
    private void sheetInitialize(View bottomSheetView) {
        this.bottomSheetView = bottomSheetView;
        Utils.setupUI(this.bottomSheetView,
                (Activity) this.context);
        //Buttons Layout

        Button applyBtn, resetBtn;
        ImageView closeFilterBtn;
        //Button is initialized in bottom sheet layout
        applyBtn = bottomSheetView.findViewById(R.id.applyFilter);
        resetBtn = bottomSheetView.findViewById(R.id.resetFilter);
        closeFilterBtn = bottomSheetView.findViewById(R.id.closeFilterBtn);

        //OnCLickListener for buttons
        applyBtn.setOnClickListener(v -> onApplyClick(v));
        resetBtn.setOnClickListener(v -> onResetClick(v));
        closeFilterBtn.setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * Binds the filter to this class's context and bottom sheet, then adds it to mFilterList.
     * Filters are expected to be added after construction, because bottomSheetView is set there.
     */
    public void add(Filter filter) {
        filter.setContext(context);
        filter.setView(bottomSheetView);
        // The chip is the parent-view child whose tag equals the filter's column name. The result
        // is null if no such child exists, and later chip calls check for that.
        filter.setChip((Chip) parentView.findViewWithTag(filter.getColumnName()));
        mFilterList.add(filter);

        // Hidden fields get no delete handler, matching reset paths that skip them.
        if (!filter.isHiddenField() && filter.getChip() != null)
            filter.getChip().getDeleteIcon().setOnClickListener(v -> onFilterChipDeleteClick(filter, v));
    }

    /**
     * Joins the clauses of the included filters with AND and collects their bound values in the
     * same order. For example, a LIKE filter on name with "ab" followed by a filter on city with
     * "x" gives "name LIKE ? AND city=? " with the arguments ["%ab%", "x"].
     */
    public Cursor applyFilterCursor() {
        String sqlQuery = "";
        List<String> valueArayList = new ArrayList<>();
        List<Filter> filterList = new ArrayList<>();
        // A LIKE filter is always included, even with no value. Any other filter is included only
        // when its value is not blank.
        for (int i = 0; i < mFilterList.size(); i++) {
            Filter filter = mFilterList.get(i);
            if ((!filter.islikeParam() && !isBlankOrNull(filter.getValue())) || (filter.islikeParam()))
                filterList.add(filter);
        }
        for (int index = 0; index < filterList.size(); index++) {
            Filter filter = filterList.get(index);
            // Date filters compare their value with localized labels for this month, quarter, week
            // and year. Each match adds a BETWEEN clause and two millisecond bounds.
            if (filter.isEnableDateFilter()) {
                // The last included filter gets no trailing AND.
                if (index == filterList.size() - 1) {
                    if (!(filter.islikeParam()) && !isBlankOrNull(filter.getValue())) {
                        if (filter.getValue().equals(context.getResources().getString(R.string.this_month))) {
                            setValueInThisMonth(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? ";
                        } else if (filter.getValue().equals(context.getResources().getString(R.string.this_quarter))) {
                            setValueInThisQuarter(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? ";
                        } else if (filter.getValue().equals(context.getResources().getString(R.string.this_week))) {
                            setValueInThisWeek(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? ";
                        } else if (filter.getValue().equals(context.getResources().getString(R.string.this_year))) {
                            setValueInThisYear(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? ";
                        }
                    }
                } else {
                    if (!(filter.islikeParam()) && !isBlankOrNull(filter.getValue())) {
                        if (filter.getValue().equals(context.getResources().getString(R.string.this_month))) {
                            setValueInThisMonth(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? AND ";
                        } else if (filter.getValue().equals(context.getResources().getString(R.string.this_quarter))) {
                            setValueInThisQuarter(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? AND ";
                        } else if (filter.getValue().equals(context.getResources().getString(R.string.this_week))) {
                            setValueInThisWeek(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? AND ";
                        } else if (filter.getValue().equals(context.getResources().getString(R.string.this_year))) {
                            setValueInThisYear(valueArayList);
                            sqlQuery += filter.getColumnName() + " BETWEEN ? AND ? AND ";
                        }
                    }
                }
            } else if (filter.isEnableStatus()) {
                if (index == filterList.size() - 1) {
                    if (!(filter.islikeParam()) && !isBlankOrNull(filter.getValue())) {
                        // The status id is bound instead of the visible value text.
                        valueArayList.add(filter.getStatusId() + "");
                        sqlQuery += filter.getColumnName() + "=? ";
                    }
                } else if (!(filter.islikeParam()) && !isBlankOrNull(filter.getValue())) {
                    valueArayList.add(filter.getStatusId() + "");
                    sqlQuery += filter.getColumnName() + "=? AND ";
                }
            } else {
                // The value is wrapped in % so the column matches when the value appears anywhere
                // in it.
                if (filter.islikeParam())
                    valueArayList.add("%" + checkNullString(filter.getValue()) + "%");
                else if (!filter.islikeParam() && !isBlankOrNull(filter.getValue()))
                    valueArayList.add(filter.getValue());
                if (index == filterList.size() - 1) {
                    if (!(filter.islikeParam()) && !isBlankOrNull(filter.getValue())) {
                        sqlQuery += filter.getColumnName() + "=? ";
                    } else if ((filter.islikeParam())) {
                        sqlQuery += filter.getColumnName() + " LIKE ? ";
                    }
                } else if ((!filter.islikeParam() && !isBlankOrNull(filter.getValue()))) {
                    sqlQuery += filter.getColumnName() + "=? AND ";
                } else if ((filter.islikeParam())) {
                    sqlQuery += filter.getColumnName() + " LIKE ? AND ";
                }
            }
        }

        // The ORDER BY is added to the end of the selection text passed to DBController.
        if (isByModifiedTime)
            sqlQuery += " ORDER BY modified_time DESC";

        Logger.i("query : ", sqlQuery);
        Cursor cursor = null;
        try {
            // The limit is sent as "offset,count", for example "0,20".
            if (useLimit) {
                cursor = DBController.getInstance(context).selectByLimit(tableName, sqlQuery, valueArayList.toArray(new String[valueArayList.size()]), lLimit + "," + uLimit);
            } else
                cursor = DBController.getInstance(context).select(tableName, sqlQuery, valueArayList.toArray(new String[valueArayList.size()]));
        } catch (Exception e) {
            // On failure the error is printed and null is returned, so callers must handle a null
            // Cursor.
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Clears only the filter whose chip was deleted, then notifies the listener.
     */
    void onFilterChipDeleteClick(Filter filter, View v) {
        reset(filter);
        if (filterListener != null) {
            filterListener.onFiltering();
        }
    }

    /**
     * setValue is skipped when no listener is set, so the widget input is not stored. The drawer
     * closes in both cases.
     */
    void onApplyClick(View v) {
        if (filterListener != null) {
            setValue();
            filterListener.onFiltering();
        }
        drawerLayout.closeDrawers();
    }

    void onResetClick(View v) {
        resetFilterProcess();
        drawerLayout.closeDrawers();
    }

    void onCloseClick(View v) {
        drawerLayout.closeDrawers();
    }

    /**
     * Clears every filter that is not hidden, so hidden fields keep their values, then notifies
     * the listener.
     */
    public void resetFilterProcess() {
        for (Filter filterItem : mFilterList) {
            if (!filterItem.isHiddenField())
                reset(filterItem);
        }
        filterListener.onFiltering();
    }

    /**
     * Only the first filter whose column name equals key is updated. Exceptions are printed and
     * ignored.
     */
    public void resetSpinnerItems(String key, List<String> list) {

        try {
            for (Filter filter : mFilterList) {
                if (filter.getColumnName().equals(key)) {
                    filter.resetSpinnerItems(list);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as the two-list version above, but any exception reaches the caller.
     */
    public void resetSpinnerItems(String key, List<String> list, List<Integer> list1) {

        for (Filter filter : mFilterList) {
            if (filter.getColumnName().equals(key)) {
                filter.resetSpinnerItems(list, list1);
                break;
            }
        }
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Sets the offset and count for the next applyFilterCursor call. useLimit decides whether they
     * are applied.
     */
    public void setLimit(int lowerLimit, int upperLimit, boolean useLimit) {
        this.lLimit = lowerLimit;
        this.uLimit = upperLimit;
        this.useLimit = useLimit;
    }

    /**
     * Shows a chip with the current value for each active filter and reveals the selection row. It
     * then calls reset on every inactive, non-hidden filter, which hides its chip and recomputes
     * whether the row stays visible.
     */
    public void setVisibility() {
        List<Filter> filterList = new ArrayList<>();
        for (int i = 0; i < mFilterList.size(); i++) {
            Filter filter = mFilterList.get(i);
            if ((!filter.islikeParam() && !isBlankOrNull(filter.getValue())) || (filter.islikeParam()))
                filterList.add(filter);
        }

        for (int i = 0; i < filterList.size(); i++) {

            Filter filter = filterList.get(i);
            if (filter.isFiltering()) {
                onSelectionFilterLayout(true);
                if (filter.getChip() != null) {
                    filter.getChip().setText(filter.getValue());
                    filter.getChip().setVisibility(View.VISIBLE);
                }
            }
        }
        // A filter that is included but inactive, such as a LIKE filter with no value, is reset
        // here as well.
        for (Filter filterItem : mFilterList) {
            if (!filterItem.isFiltering() && !filterItem.isHiddenField())
                reset(filterItem);
        }

    }
}
