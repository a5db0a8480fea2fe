/*
 * Stand-in for FacebookSdk under this short name: v.a(context) initialises. Hands on to the
 * FacebookSdk stand-in.
 */
package com.facebook;

import android.content.Context;

public final class v {
    public static void a(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
