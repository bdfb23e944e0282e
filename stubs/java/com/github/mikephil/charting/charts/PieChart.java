// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Slices of a circle in proportion to the entry values, starting at the rotation angle and going
 * clockwise, with a hole, a centre text and each slice's value (its percentage when percent values
 * are on).
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private int entryLabelColor = Color.WHITE;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    /** In percent of the radius; a ring round the hole while it is larger than the hole. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        // This value is only stored, because the stub handles no touch. In the library, turning
        // this on lets the user rotate the pie by dragging.
        this.rotationEnabled = enabled;
    }

    /** Entry labels; the app's entries have none, so these settings are kept only. */
    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        this.entryLabelTypeface = typeface;
    }

    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = size;
    }

    /** Nothing is highlighted in this stand-in, so there is nothing to undo but a redraw. */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = getData().getDataSetByIndex(0);
        List<PieEntry> entries = set.getValues();
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float total = 0;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getY());
        }
        float radius = Math.min(area.width(), area.height()) / 2 * (outside ? 0.65f : 1f);
        float cx = area.centerX();
        float cy = area.centerY();
        RectF circle = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / Math.max(radius, 1));

        paint.setStyle(Paint.Style.FILL);
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total == 0 ? 0 : Math.abs(entries.get(i).getY()) / total * 360f;
            if (sweep > space) {
                paint.setColor(set.getColor(i));
                canvas.drawArc(circle, start + space / 2, sweep - space, true, paint);
            }
            start += sweep;
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            }
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(centerTextTypeface);
            // The centre text is drawn on a single line and loses any styling spans. The library
            // lays it out over several lines inside the hole and keeps its spans.
            canvas.drawText(centerText.toString(), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
            paint.setTypeface(null);
        }
        start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = total == 0 ? 0 : Math.abs(entry.getY()) / total * 360f;
            double middle = Math.toRadians(start + sweep / 2);
            start += sweep;
            float value = usePercentValues && total != 0 ? entry.getY() / total * 100f : entry.getY();
            String text = getData().getFormattedValue(value, entry, 0, viewPortHandler);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            if (!outside) {
                float r = drawHole ? radius * (1 + holeRadius / 100f) / 2 : radius * 0.7f;
                drawValue(canvas, text, cx + r * cos, cy + r * sin);
                continue;
            }
            float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
            float r2 = radius * (1 + set.getValueLinePart1Length());
            float x2 = cx + r2 * cos;
            float y2 = cy + r2 * sin;
            float x3 = x2 + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
            paint.setColor(set.getValueLineColor());
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(cx + r1 * cos, cy + r1 * sin, x2, y2, paint);
            canvas.drawLine(x2, y2, x3, y2, paint);
            paint.setTextSize(dp(getData().getValueTextSize()));
            float half = paint.measureText(text) / 2 + dp(2);
            drawValue(canvas, text, x3 + (cos >= 0 ? half : -half), y2);
        }
    }
}
