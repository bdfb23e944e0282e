/*
 * Listener whose single method hands back an untyped result object and an int id.
 */
package com.welvador.eyeagile.tribe.Model;

public interface Callback {
    void onResult(Object obj, int id);
}
