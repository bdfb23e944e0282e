/*
 * Single-method callback that receives a result object together with an int.
 */
package com.torrito.apkcrashreportlib;

public interface Callback {
    void onResult(Object obj, int i);
}
