/*
 * Draws a progress ring in the largest square centred in the view. A faint full circle comes
 * first, then an opaque arc sweeping clockwise from 12 o'clock over progress percent of 360
 * degrees, with the number and a % sign centred inside. Each setter stores its value and calls
 * invalidate so onDraw repaints with it.
 */
package com.welvador.eyeagile.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0..100), with the percentage
 * written in its middle.
 */
public class CircularProgressBar extends View {
    private int progress = 0;
    private float progressWidth;
    private int progressColor = Color.BLUE;
    private int textColor = Color.BLACK;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setProgressWidth(7);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * @param width ring thickness in dp
     */
    public void setProgressWidth(int width) {
        // Stored in pixels: 7 dp at density 2 gives 14 px.
        this.progressWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float half = progressWidth / 2;
        // Inset by half the stroke so the stroke stays inside the square: a 100x60 view with a 14
        // px ring gives size 60 and an oval from (27,7) to (73,53).
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - progressWidth, top + size - progressWidth);

        ringPaint.setStrokeWidth(progressWidth);
        ringPaint.setColor(progressColor);
        ringPaint.setAlpha(60);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setAlpha(255);
        // -90 degrees is the top, so progress 25 sweeps 90 degrees to 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);

        textPaint.setColor(textColor);
        textPaint.setTextSize(size / 4);
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down until
        // the glyphs sit centred on the middle line.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, y, textPaint);
    }
}
