/*
 * Stand-in for CallbackManager.Factory under this short name: j.a() makes a callback manager.
 * Hands on to the CallbackManager stand-in (i).
 */
package com.facebook;

public final class j {
    public static i a() {
        return new i();
    }
}
