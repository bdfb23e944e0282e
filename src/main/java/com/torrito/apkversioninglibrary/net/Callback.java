/*
 * Receives an asynchronous outcome; every caller shown passes statusCode 0, so only result carries
 * meaning.
 */
package com.torrito.apkversioninglibrary.net;

public interface Callback {
    void onResult(Object result, int statusCode);
}
