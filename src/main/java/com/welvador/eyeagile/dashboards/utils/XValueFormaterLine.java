/*
 * Returns the list label at the truncated x position unchanged, and returns an empty label when
 * the lookup throws, for example at a position outside the list.
 */
package com.welvador.eyeagile.dashboards.utils;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class XValueFormaterLine implements IAxisValueFormatter {

    private Context context;
    List<String> labels;

    public XValueFormaterLine(List<String> labels,Context context){
        this.labels = labels;
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int val = (int) value;
        try{
            // A null entry is returned as null, with no conversion to text.
            return labels.get(val);
        }catch (Exception e){
            return "";
        }

    }

}
