/*
 * Axis-label formatter that hands each value to a method on a CommonMethods instance, together
 * with a label list and a date list captured at construction. The chart calls getFormattedValue,
 * which forwards through formatValue with the value and axis unchanged.
 */
package com.welvador.eyeagile.dashboards;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

final class ListAxisFormatter implements IAxisValueFormatter {

    private final Object owner;

    private final Object labels;

    private final Object dates;

    private final String formatValue(float value, AxisBase axis) {
        // All three fields are cast on each call, so owner must be a CommonMethods, labels a List
        // and dates an ArrayList, or the label call throws ClassCastException.
        return ((CommonMethods) (owner))._lambda$_com_welvador_eyeagile_dashboards_CommonMethods_lambda$1((List) (labels), (ArrayList) (dates), value, axis);
    }

    public ListAxisFormatter(Object owner, Object labels, Object dates) {
        this.owner = owner;
        this.labels = labels;
        this.dates = dates;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        return this.formatValue(value, axis);
    }
}
