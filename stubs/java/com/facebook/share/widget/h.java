/*
 * Stand-in for ShareDialog under this short name. Hands on to the ShareDialog stand-in.
 */
package com.facebook.share.widget;

import android.app.Activity;

public class h extends ShareDialog {
    public h(Activity activity) {
        super(activity);
    }
}
