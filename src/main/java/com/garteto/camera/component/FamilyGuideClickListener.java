/*
 * Button listener for the family guide dialog; it only dismisses the dialog, which then triggers
 * the dismiss listener.
 */
package com.garteto.camera.component;

import android.view.View;

class FamilyGuideClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final CustomAlertDialog dialog;

    FamilyGuideClickListener(BaseActivity activity, CustomAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
