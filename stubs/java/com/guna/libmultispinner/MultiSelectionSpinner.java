// Stand-in for com.guna libmultispinner (not served by the registry): only the members the app calls.
package com.guna.libmultispinner;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner that shows the chosen items joined by ", " and, when tapped, a multi-choice dialog of
 * its items. Each change in the dialog is reported to the listener.
 */
public class MultiSelectionSpinner extends AppCompatSpinner {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private final ArrayAdapter<String> shown;
    private String[] items = new String[0];
    private boolean[] selected = new boolean[0];
    private String title;
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        shown = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(shown);
        refresh();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(String[] items) {
        this.items = items;
        this.selected = new boolean[items.length];
        refresh();
    }

    /** Selects exactly the given items; names that are not among the items are ignored. */
    public void setSelection(String[] selection) {
        setSelection(Arrays.asList(selection));
    }

    public void setSelection(List<String> selection) {
        for (int i = 0; i < items.length; i++) {
            selected[i] = selection.contains(items[i]);
        }
        refresh();
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    public List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selected[i]) {
                strings.add(items[i]);
            }
        }
        return strings;
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, selected, (dialog, which, isChecked) -> {
            selected[which] = isChecked;
            refresh();
            if (listener != null) {
                listener.selectedIndices(getSelectedIndices());
                listener.selectedStrings(getSelectedStrings());
            }
        });
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
        return true;
    }

    private void refresh() {
        shown.clear();
        shown.add(TextUtils.join(", ", getSelectedStrings()));
    }
}
