/*
 * Stand-in for ShareDialog under this short name. Hands on to the ShareDialog stand-in.
 */
package com.facebook.share.widget;

import android.app.Activity;

public class a_2 extends ShareDialog {
    public a_2(Activity activity) {
        super(activity);
    }
}
