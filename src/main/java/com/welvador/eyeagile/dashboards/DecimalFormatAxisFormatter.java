/*
 * Adapts a DecimalFormat to the chart library's axis-label callback: the chart calls
 * getFormattedValue for each axis value, which forwards to formatValue and ignores the axis
 * argument.
 */
package com.welvador.eyeagile.dashboards;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Chart axis formatter that renders each value with the DecimalFormat it was built with.
 */
final class DecimalFormatAxisFormatter implements IAxisValueFormatter {

    /**
     * Stored as Object and cast on every label, so it must be a DecimalFormat or labelling throws
     * ClassCastException.
     */
    private final Object format;

    private final String formatValue(float value, AxisBase axis) {
        return ((DecimalFormat) (format)).format(value).toString();
    }

    public DecimalFormatAxisFormatter(Object format) {
        this.format = format;
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        return this.formatValue(value, axis);
    }
}
