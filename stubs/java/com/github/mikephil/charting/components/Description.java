// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's description; the app only switches it off, and it has no text to draw. */
public class Description extends ComponentBase {
}
