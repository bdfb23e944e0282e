// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
