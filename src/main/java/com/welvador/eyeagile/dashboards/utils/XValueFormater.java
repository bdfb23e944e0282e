/*
 * Maps an x-axis position to a label from a list and truncates long labels. A boolean resource
 * picks a 20-character limit on tablets and 10 characters otherwise.
 */
package com.welvador.eyeagile.dashboards.utils;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.welvador.eyeagile.R;

import java.util.List;

public class XValueFormater implements IAxisValueFormatter {

    private Context context;
    List<String> labels;

    public XValueFormater(List<String> labels,Context context){
        this.labels = labels;
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The float is truncated to an index. Positions at or past the list size give an empty
        // label.
        int val = (int) value;
        if(val < labels.size())
        return getTruncatedString(labels.get(val));
        return "";
    }

    public String getTruncatedString(String string) {
        if (string != null) {
            if (context.getResources().getBoolean(R.bool.isTab)) {
                // For example, a 25-character label becomes its first 19 characters plus "...".
                return string.length() > 20 ? string.substring(0, 19) + "..." : string;
            } else {
                return string.length() > 10 ? string.substring(0, 9) + "..." : string;
            }
        } else {
            return "";
        }
    }
}
