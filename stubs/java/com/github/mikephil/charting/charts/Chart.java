// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that keeps its data and settings and draws them plainly: the text for no data, or the
 * legend along the bottom and the chart itself (drawChart) in the space left. Touch, zoom,
 * highlighting and animation are not part of the stand-in; their settings are kept.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private T data;
    private String noDataText = "No chart data available.";
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final float[] extraOffsets = new float[4];
    private boolean touchEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean highlightPerTapEnabled = true;
    private OnChartValueSelectedListener selectionListener;
    private int animationMillisX;
    private int animationMillisY;
    private Easing.EasingOption easing;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    /** To be called after the data was changed in place; the chart is measured again when drawn. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra room around the chart in dp: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /**
     * This setter and the next three only store their value. The stub has no touch handling and
     * never calls the listener, while the library uses these values to drag, to highlight on tap
     * and to report the selected value.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = coef;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * No animation runs in this stub. The library animates the chart over these durations, but
     * here they are only stored and the chart redraws at once.
     */
    public void animateXY(int millisX, int millisY) {
        animationMillisX = millisX;
        animationMillisY = millisY;
        invalidate();
    }

    public void animateY(int millis) {
        animateY(millis, null);
    }

    public void animateY(int millis, Easing.EasingOption easing) {
        animationMillisY = millis;
        this.easing = easing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        RectF area = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        if (legend.isEnabled()) {
            area.bottom -= drawLegend(canvas, area);
        }
        drawChart(canvas, area);
    }

    /** Draws the data inside area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** Draws the legend along the bottom of area and returns the height it took. */
    private float drawLegend(Canvas canvas, RectF area) {
        // Without custom entries, each data set with a label gives one entry in its first colour.
        // The library gives a pie data set one entry per slice and a set with several colours one
        // entry per colour.
        List<LegendEntry> entries = legend.getCustom();
        if (entries == null) {
            entries = new ArrayList<>();
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    LegendEntry entry = new LegendEntry();
                    entry.label = set.getLabel();
                    entry.formColor = set.getColor(0);
                    entries.add(entry);
                }
            }
        }
        if (entries.isEmpty()) {
            return 0;
        }
        float form = dp(legend.getFormSize());
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float height = Math.max(form, paint.getTextSize()) + dp(6);
        float x = area.left;
        float middle = area.bottom - height / 2;
        for (LegendEntry entry : entries) {
            paint.setColor(entry.formColor);
            canvas.drawRect(x, middle - form / 2, x + form, middle + form / 2, paint);
            x += form + dp(3);
            paint.setColor(legend.getTextColor());
            String label = entry.label == null ? "" : entry.label;
            canvas.drawText(label, x, middle - (paint.ascent() + paint.descent()) / 2, paint);
            x += paint.measureText(label) + dp(legend.getXEntrySpace());
        }
        return height;
    }

    /** Writes the value of each entry, as the data's formatter wants, centred at the given point. */
    protected void drawValue(Canvas canvas, String text, float x, float y) {
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setTypeface(data.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
        paint.setTypeface(null);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
