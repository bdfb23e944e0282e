// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart on an x axis and a value axis. The value range is taken from the first enabled y axis
 * (fixed ends, else from 0 or the lowest value to the highest value plus its space on top) and
 * both y axes label it. A horizontal chart turns the plot: x runs downwards with its labels on
 * the left, values to the right with the left axis on top and the right axis below.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom;
    /**
     * This starts as true here, while MPAndroidChart leaves the grid background off until
     * setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private int maxVisibleValueCount = 100;
    private RectF plot = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
        invalidate();
    }

    /** Values are written only while the chart holds no more entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
        invalidate();
    }

    /** The span of the x axis (the whole axis: the stand-in does not zoom). */
    public float getVisibleXRange() {
        if (getData() == null || getData().getEntryCount() == 0) {
            return 0;
        }
        computeRange();
        return xMax - xMin;
    }

    /** Room added on both sides of the x range of the data, in x units. */
    protected float getXPadding() {
        return 0;
    }

    protected boolean isHorizontal() {
        return false;
    }

    /** Draws the data sets and, when valuesVisible(), their values. */
    protected abstract void drawData(Canvas canvas);

    protected boolean valuesVisible() {
        return getData().getEntryCount() <= maxVisibleValueCount;
    }

    protected float toPixelX(float x, float y) {
        return isHorizontal() ? plot.left + (y - yMin) / (yMax - yMin) * plot.width()
                : plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    protected float toPixelY(float x, float y) {
        return isHorizontal() ? plot.top + (x - xMin) / (xMax - xMin) * plot.height()
                : plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    /** The lowest value on the value axis, where bars start when it is above 0. */
    protected float getValueMin() {
        return yMin;
    }

    protected float getValueMax() {
        return yMax;
    }

    private YAxis valueAxis() {
        return axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
    }

    private void computeRange() {
        T data = getData();
        float pad = getXPadding();
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : data.getXMin() - pad;
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : data.getXMax() + pad;
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax = xMin + 1;
        }
        YAxis axis = valueAxis();
        yMin = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : Math.min(0, data.getYMin());
        yMax = axis.getAxisMaximum() != null ? axis.getAxisMaximum()
                : data.getYMax() + (data.getYMax() - yMin) * axis.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        computeRange();
        List<Float> xValues = xAxis.isEnabled() ? xAxis.computeLabelValues(xMin, xMax) : new ArrayList<Float>();
        List<String> xLabels = labels(xAxis, xValues);
        List<Float> yValues = valueAxis().computeLabelValues(yMin, yMax);
        List<String> leftLabels = axisLeft.isEnabled() ? labels(axisLeft, yValues) : new ArrayList<String>();
        List<String> rightLabels = axisRight.isEnabled() ? labels(axisRight, yValues) : new ArrayList<String>();

        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        paint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = paint.descent() - paint.ascent();
        float xExtent = 0;
        for (String label : xLabels) {
            float width = paint.measureText(label);
            xExtent = Math.max(xExtent, isHorizontal()
                    ? (float) (Math.abs(width * Math.cos(angle)) + Math.abs(xLabelHeight * Math.sin(angle)))
                    : (float) (Math.abs(width * Math.sin(angle)) + Math.abs(xLabelHeight * Math.cos(angle))));
        }
        float gap = dp(4);
        plot = new RectF(area);
        if (isHorizontal()) {
            plot.left += xExtent + gap;
            plot.top += extent(axisLeft, leftLabels, true) + gap;
            plot.bottom -= extent(axisRight, rightLabels, true) + gap;
            plot.right -= dp(24);
        } else {
            plot.bottom -= xExtent + gap;
            plot.left += extent(axisLeft, leftLabels, false) + gap;
            plot.right -= extent(axisRight, rightLabels, false) + gap;
            plot.top += dp(12);
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        if (xAxis.isDrawGridLinesEnabled()) {
            for (float x : xValues) {
                line(canvas, x, yMin, x, yMax);
            }
        }
        if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
            for (float y : yValues) {
                line(canvas, xMin, y, xMax, y);
            }
        }
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            line(canvas, xMin, yMin, xMax, yMin);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            line(canvas, xMin, yMin, xMin, yMax);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            line(canvas, xMax, yMin, xMax, yMax);
        }

        drawXLabels(canvas, xValues, xLabels, gap);
        drawYLabels(canvas, axisLeft, yValues, leftLabels, true, gap);
        drawYLabels(canvas, axisRight, yValues, rightLabels, false, gap);

        drawData(canvas);

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(plot, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private List<String> labels(AxisBase axis, List<Float> values) {
        List<String> labels = new ArrayList<>();
        for (float value : values) {
            labels.add(axis.getFormattedLabel(value));
        }
        return labels;
    }

    /** The room the labels of a y axis take across it. */
    private float extent(YAxis axis, List<String> labels, boolean acrossIsHeight) {
        if (labels.isEmpty()) {
            return 0;
        }
        paint.setTextSize(dp(axis.getTextSize()));
        if (acrossIsHeight) {
            return paint.descent() - paint.ascent();
        }
        float width = 0;
        for (String label : labels) {
            width = Math.max(width, paint.measureText(label));
        }
        return width;
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2) {
        canvas.drawLine(toPixelX(x1, y1), toPixelY(x1, y1), toPixelX(x2, y2), toPixelY(x2, y2), paint);
    }

    private void drawXLabels(Canvas canvas, List<Float> values, List<String> labels, float gap) {
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setColor(xAxis.getTextColor());
        float angle = xAxis.getLabelRotationAngle();
        for (int i = 0; i < values.size(); i++) {
            float px = toPixelX(values.get(i), yMin);
            float py = toPixelY(values.get(i), yMin);
            canvas.save();
            if (isHorizontal()) {
                paint.setTextAlign(Paint.Align.RIGHT);
                px -= gap;
                py -= (paint.ascent() + paint.descent()) / 2;
            } else if (angle != 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
                py += gap;
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
                py += gap - paint.ascent();
            }
            canvas.rotate(angle, px, py);
            canvas.drawText(labels.get(i), px, py, paint);
            canvas.restore();
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, List<Float> values, List<String> labels, boolean left,
                             float gap) {
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setColor(axis.getTextColor());
        float x = left ? xMin : xMax;
        for (int i = 0; i < labels.size(); i++) {
            float px = toPixelX(x, values.get(i));
            float py = toPixelY(x, values.get(i));
            if (isHorizontal()) {
                paint.setTextAlign(Paint.Align.CENTER);
                py = left ? py - gap - paint.descent() : py + gap - paint.ascent();
            } else {
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                px += left ? -gap : gap;
                py -= (paint.ascent() + paint.descent()) / 2;
            }
            canvas.drawText(labels.get(i), px, py, paint);
        }
    }
}
