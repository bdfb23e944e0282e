// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** A line per data set through its entries, a circle on each entry and its value above. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        LineData data = getData();
        boolean values = valuesVisible();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            List<Entry> entries = set.getValues();
            Path path = new Path();
            // Points are joined by straight segments only. The library can also draw cubic or
            // stepped lines when the data set asks for them.
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    path.moveTo(toPixelX(e.getX(), e.getY()), toPixelY(e.getX(), e.getY()));
                } else {
                    path.lineTo(toPixelX(e.getX(), e.getY()), toPixelY(e.getX(), e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleRadius());
            for (Entry e : entries) {
                float x = toPixelX(e.getX(), e.getY());
                float y = toPixelY(e.getX(), e.getY());
                // The circles are solid here. By default the library also draws a hole in the
                // middle of each one.
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (values) {
                    drawValue(canvas, data.getFormattedValue(e.getY(), e, s, viewPortHandler), x,
                            y - radius - dp(data.getValueTextSize()));
                }
            }
        }
    }
}
