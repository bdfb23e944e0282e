// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.data;

/** A bar; a stacked bar keeps its segment values and its y is their sum. */
public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        this.yVals = null;
    }

    /** data is the caller's own object; drawing does not use it. */
    public BarEntry(float x, float y, Object data) {
        this(x, y);
    }

    public BarEntry(float x, float[] yVals, Object data) {
        super(x, sum(yVals));
        this.yVals = yVals;
    }

    /** The segment values of a stacked bar, or null for a plain bar. */
    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] values) {
        float sum = 0;
        for (float value : values) {
            sum += value;
        }
        return sum;
    }
}
