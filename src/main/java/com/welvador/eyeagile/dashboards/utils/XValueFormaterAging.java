/*
 * Labels an x-axis position with an age in days taken from the label list, and shows any value
 * above 30 as a single "30+ Days" bucket.
 */
package com.welvador.eyeagile.dashboards.utils;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class XValueFormaterAging implements IAxisValueFormatter {

    private Context context;
    List<String> labels;

    public XValueFormaterAging(List<String> labels,Context context){
        this.labels = labels;
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int val = (int) value;
        // Any failure, such as an index out of range or a non-numeric label, gives an empty label.
        // For example, label 45 shows "30+ Days" and label 7 shows "7 Days".
        try {
            if( Integer.parseInt(labels.get(val)) >30){
                return "30+ Days";
            }else {
                return labels.get(val) + " Days";
            }
        }
        catch (Exception e){
            return "";
        }

    }

}
