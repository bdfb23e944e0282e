// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Bars from the value axis base (0) to each value; stacked bars as segments on top of each other. */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private boolean highlightFullBarEnabled;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() {
        return getData();
    }

    /** Draws a grey shadow over the whole value range behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    /** Values are written above (else just inside the end of) plain bars. */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    /** The x range always leaves half a bar on each side in this stand-in; the setting is kept. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        this.highlightFullBarEnabled = enabled;
    }

    /**
     * Lays out the k-th entries of all data sets side by side as group k: from fromX on, each group
     * takes groupSpace plus, per data set, one bar width and barSpace.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        BarData data = getData();
        float barWidth = data.getBarWidth();
        int sets = data.getDataSetCount();
        int groups = 0;
        for (IBarDataSet set : data.getDataSets()) {
            groups = Math.max(groups, set.getValues().size());
        }
        float groupWidth = groupSpace + sets * (barWidth + barSpace);
        for (int group = 0; group < groups; group++) {
            float x = fromX + group * groupWidth + groupSpace / 2;
            for (IBarDataSet set : data.getDataSets()) {
                x += barSpace / 2 + barWidth / 2;
                if (group < set.getValues().size()) {
                    set.getValues().get(group).setX(x);
                }
                x += barWidth / 2 + barSpace / 2;
            }
        }
        data.notifyDataChanged();
        invalidate();
    }

    @Override
    protected float getXPadding() {
        return getData().getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        float half = data.getBarWidth() / 2;
        float base = Math.max(0, getValueMin());
        boolean values = valuesVisible();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            List<BarEntry> entries = set.getValues();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float x = entry.getX();
                float[] stack = entry.getYVals();
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar(x, half, getValueMin(), getValueMax()), paint);
                }
                if (stack == null) {
                    paint.setColor(set.getColor(i));
                    RectF rect = bar(x, half, base, entry.getY());
                    canvas.drawRect(rect, paint);
                    if (values) {
                        writeValue(canvas, data.getFormattedValue(entry.getY(), entry, s, viewPortHandler), rect);
                    }
                    continue;
                }
                float bottom = base;
                for (int k = 0; k < stack.length; k++) {
                    paint.setColor(set.getColor(k));
                    RectF rect = bar(x, half, bottom, bottom + stack[k]);
                    canvas.drawRect(rect, paint);
                    if (values) {
                        drawValue(canvas, data.getFormattedValue(stack[k], entry, s, viewPortHandler),
                                rect.centerX(), rect.centerY());
                    }
                    bottom += stack[k];
                }
            }
        }
    }

    /** The screen rectangle of a bar at x from value y1 to y2. */
    private RectF bar(float x, float half, float y1, float y2) {
        RectF rect = new RectF(toPixelX(x - half, y1), toPixelY(x - half, y1), toPixelX(x + half, y2),
                toPixelY(x + half, y2));
        rect.sort();
        return rect;
    }

    /** Writes the value of a plain bar beyond its end, or just inside it. */
    private void writeValue(Canvas canvas, String text, RectF rect) {
        paint.setTextSize(dp(getData().getValueTextSize()));
        if (isHorizontal()) {
            float half = paint.measureText(text) / 2 + dp(4);
            drawValue(canvas, text, drawValueAboveBar ? rect.right + half : rect.right - half, rect.centerY());
        } else {
            float half = (paint.descent() - paint.ascent()) / 2 + dp(2);
            drawValue(canvas, text, rect.centerX(), drawValueAboveBar ? rect.top - half : rect.top + half);
        }
    }
}
