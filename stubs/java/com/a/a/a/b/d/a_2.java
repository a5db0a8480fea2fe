/*
 * Stand-in for the object-storage SDK's log switch under this short name: a(on) turns its
 * request log (android.util.Log, tag "OSS") on or off. No served twin.
 */
package com.a.a.a.b.d;

import android.util.Log;

public class a_2 {
    private static volatile boolean enabled;

    public static void a(boolean on) {
        enabled = on;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d("OSS", message);
        }
    }
}
