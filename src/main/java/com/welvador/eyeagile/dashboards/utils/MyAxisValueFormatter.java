/*
 * Formats an axis value as a grouped whole number using a pattern with no fraction digits. If the
 * formatted text still contains a dot, only the part before the dot is kept.
 */
package com.welvador.eyeagile.dashboards.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public class MyAxisValueFormatter implements IAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if(mFormat.format(value).contains(".")){

            return "" + mFormat.format(value).split("\\.")[0];
        }else {
            return mFormat.format(value).toString();
        }
    }
}
