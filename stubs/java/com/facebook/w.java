/*
 * Stand-in for FacebookSdk under this short name: w.a(context) initialises. Hands on to the
 * FacebookSdk stand-in.
 */
package com.facebook;

import android.content.Context;

public final class w {
    public static void a(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
