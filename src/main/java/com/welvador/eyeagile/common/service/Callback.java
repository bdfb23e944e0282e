/*
 * Contract for asynchronous work that reports an untyped result with a success flag and an integer
 * progress count.
 */
package com.welvador.eyeagile.common.service;

public  interface Callback {
     void onResult(Object result, boolean success);
    void progressCount(int i);
}
