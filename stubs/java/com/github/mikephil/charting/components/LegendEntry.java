// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;
}
