// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.data;

/** A pie slice of the given value. */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0, value);
    }
}
