// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.listener;

/** Told about values chosen by touch; the stand-in has no touch selection and the app only clears it. */
public interface OnChartValueSelectedListener {
}
