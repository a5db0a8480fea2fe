/*
 * Holds one extra dialog button's label, click listener and auto-dismiss flag along with its
 * owning dialog; CustomAlertDialog turns each one into a Button when shown.
 */
package com.garteto.camera.component;

import android.view.View;

public class AlertButton  {
    final CustomAlertDialog owner;

    String text;
    View.OnClickListener listener;
    boolean autoDismiss;

    public AlertButton (CustomAlertDialog owner, String text, boolean autoDismiss, View.OnClickListener listener) {
        this.owner = owner;
        this.text = text;
        this.listener = listener;
        this.autoDismiss = autoDismiss;
    }
}
