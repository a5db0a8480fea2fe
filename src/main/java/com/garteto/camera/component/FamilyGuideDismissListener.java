/*
 * Ends the owning activity whenever the family guide dialog is dismissed, whether by its button or
 * otherwise.
 */
package com.garteto.camera.component;

import android.content.DialogInterface;

class FamilyGuideDismissListener implements DialogInterface.OnDismissListener {
    final BaseActivity activity;

    FamilyGuideDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
