/*
 * Single-method listener through which requests hand back their result and a status code.
 */
package com.torrito.deviceconfiguration.utils;

public interface Callback {
    void onResult(Object result, int statusCode);
}
