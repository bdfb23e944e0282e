/*
 * Returns the label at the truncated x position as text, and returns an empty label whenever the
 * lookup throws.
 */
package com.welvador.eyeagile.dashboards.utils;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class XValueFormaterAgingReq implements IAxisValueFormatter {

    private Context context;
    List<String> labels;

    public XValueFormaterAgingReq(List<String> labels,Context context){
        this.labels = labels;
        this.context = context;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int val = (int) value;
        try{
            // Concatenating with "" turns a null entry into the text "null" instead of returning
            // null.
            return ""+labels.get(val);
        }catch (Exception e){
            return "";
        }

    }
}
