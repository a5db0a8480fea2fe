/*
 * Stand-in for FacebookException under this short name (the error the m callbacks get);
 * o.a(context) is also called as the SDK initialisation. Hands on to the FacebookException and
 * FacebookSdk stand-ins.
 */
package com.facebook;

import android.content.Context;

public class o extends FacebookException {
    public o(Throwable cause) {
        super(cause);
    }

    public static void a(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
