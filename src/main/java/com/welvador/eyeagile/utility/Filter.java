package com.welvador.eyeagile.utility;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvador.eyeagile.R;

import java.util.List;

/**
 * One filter field: the column it applies to, the bottom sheet view tagged with that column name,
 * and the current selection.
 */
public class Filter {

    private Context context;

    // Name of the column
    private String columnName;

    // Value of the filter field
    private String value;

    // this parameter will tell whether we apply like in the query
    private boolean islikeParam;

    //holder for the item position selected (for spinner)
    public int itemPosition;

    // bottomsheet view object from which we are extracting the value from the particular field
    private View bottomSheetView;

    // Field checking whether value is selected or not
    private Object checkingInstanceObject;

    //Field to check if we are using the filter, for the date and time instance
    private boolean isFiltering;

    /**
     * Hidden filters carry a fixed value and have no view to bind.
     */
    private boolean isHiddenField;

    // List of items
    private List<String> itemList;

    // We would provide each chip(tag) for text showing in tag view
    private Chip chip;

    //DateFilterEnable flag
    private boolean enableDateFilter = false;

    //this is for filter with status
    private boolean enableStatus;
    private List<Integer> statusList;
    /**
     * Set only through the spinner listener when status mapping is enabled. It stays null until a
     * position above 0 is chosen.
     */
    private Integer statusId;


    /**
     * Constructor for the filter for date time
     *
     * @param columnName
     */
    public Filter(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Constructor for the filter for hidden values
     *
     * @param columnName
     */
    public Filter(String columnName, String value) {
        this.columnName = columnName;
        this.value = value;
        // Marks the filter hidden so setView skips the view lookup.
        this.isHiddenField = true;
    }

    /**
     * Constructor for the Filter
     *
     * @param columnName
     */
    public Filter(String columnName, List<String> itemList) {
        this.columnName = columnName;
        this.itemList = itemList;
    }

    /**
     * Constructor for the filter with dateFormat option
     *
     * @param columnName
     */
    public Filter(String columnName, List<String> itemList, boolean enableDateFilter) {
        this.columnName = columnName;
        this.itemList = itemList;
        this.enableDateFilter = enableDateFilter;
    }

    /**
     * Constructor for the filter with dateFormat option
     *
     * @param columnName
     */
    public Filter(String columnName, boolean enableDateFilter) {
        this.columnName = columnName;
        this.enableDateFilter = enableDateFilter;
    }

    /**
     * Constructor for the filter with status mapper
     *
     * @param columnName
     */
    public Filter(String columnName, boolean enableStatus, List<String> itemList, List<Integer> statusList) {
        // Spinner position i maps to statusList.get(i - 1), so position 0 carries no status. With
        // items [All, Open, Closed] and statuses [3, 5], picking Closed gives statusId 5.
        this.columnName = columnName;
        this.itemList = itemList;
        this.enableStatus = enableStatus;
        this.statusList = statusList;
    }

    /**
     * getter setter for the instance
     */
    public Object getCheckingInstanceObject() {
        return checkingInstanceObject;
    }

    public void setCheckingInstanceObject(Object checkingInstanceObject) {
        this.checkingInstanceObject = checkingInstanceObject;
    }

    /**
     * getter setter for the column name
     */
    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * getter setter for the context
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * getter setter for the value of the filter
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * getter setter for the filter chip of the filter
     */
    public Chip getChip() {
        return chip;
    }

    public void setChip(Chip chip) {
        this.chip = chip;
    }

    // Binds the field tagged with the column name and tracks its selection
    private void getValueFromSelection() {
        // The field is found by a tag equal to the column name. Which branch runs depends on the
        // view's type, and any other type, or no match, binds nothing.
        View childView = bottomSheetView.findViewWithTag(columnName);
        if (childView instanceof RadioGroup) {
            final RadioGroup radioGroup = (RadioGroup) childView;
            checkingInstanceObject = radioGroup;
            // On each change every button is reset to the unselected look, then only the checked
            // one is highlighted. When the group is cleared, checkedId is -1, findViewById returns
            // null and nothing is highlighted.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    int count = radioGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View childView = radioGroup.getChildAt(i);
                        if (childView instanceof RadioButton) {
                            RadioButton button = (RadioButton) childView;
                            button.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                            button.setTextColor(context.getResources().getColor(R.color.gray600));
                        }
                    }
                    RadioButton checkedButton = group.findViewById(checkedId);
                    if (checkedButton != null && checkedButton.isChecked()) {
                        checkedButton.setBackgroundColor(context.getResources().getColor(R.color.switchYesColor));
                        checkedButton.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
            });
        } else if (childView instanceof AppCompatEditText) {
            // Text fields switch the filter to a like match.
            this.islikeParam = true;
            AppCompatEditText botHeaderEditText = (AppCompatEditText) childView;
            checkingInstanceObject = botHeaderEditText;
        } else if (childView instanceof AppCompatSpinner) {
            AppCompatSpinner spinner = (AppCompatSpinner) childView;
            checkingInstanceObject = spinner;
            // Reads context and itemList, so both must be set before setView is called.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_center_item, itemList);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    itemPosition = i;
                    // statusId changes only for positions above 0 with status mapping on. Position
                    // 0 leaves the previous value in place.
                    if (i > 0 && enableStatus)
                        statusId = statusList.get(i - 1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    public View getView() {
        return bottomSheetView;
    }

    /**
     * Call after setContext, because binding reads context for the adapter and the button colours.
     * Hidden fields only store the view.
     */
    public void setView(View view) {
        this.bottomSheetView = view;
        if (!isHiddenField)
            getValueFromSelection();
    }

    /**
     * getter setter for the like parameter
     */
    public boolean islikeParam() {
        return islikeParam;
    }

    public void setIslikeParam(boolean islikeParam) {
        this.islikeParam = islikeParam;
    }

    public boolean isFiltering() {
        return isFiltering;
    }

    public void setFiltering(boolean filtering) {
        isFiltering = filtering;
    }

    public boolean isHiddenField() {
        return isHiddenField;
    }

    public void setHiddenField(boolean hiddenField) {
        isHiddenField = hiddenField;
    }

    public boolean isEnableDateFilter() {
        return enableDateFilter;
    }

    /**
     * Requires setView first, and the tagged view must be an AppCompatSpinner or the cast fails.
     * The previous itemPosition is reselected against the new items.
     */
    public void resetSpinnerItems(List<String> items) {
        this.itemList = items;
        AppCompatSpinner spinner = bottomSheetView.findViewWithTag(columnName);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_center_item, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(itemPosition);

    }

    /**
     * Also replaces statusList. The listener reads the field, so later selections map through the
     * new list with the same offset of one.
     */
    public void resetSpinnerItems(List<String> items, List<Integer> statusList) {
        this.itemList = items;
        this.statusList = statusList;
        AppCompatSpinner spinner = bottomSheetView.findViewWithTag(columnName);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.simple_spinner_center_item, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(itemPosition);
    }

    public boolean isEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(boolean enableStatus) {
        this.enableStatus = enableStatus;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }
}
