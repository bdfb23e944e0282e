// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.utils;

/** Handed to value formatters; the stand-in draws without zoom or scroll, so it holds nothing. */
public class ViewPortHandler {
}
