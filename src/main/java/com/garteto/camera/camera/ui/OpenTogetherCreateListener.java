/*
 * Dismisses the popup and opens the together-create screen for a result.
 */
package com.garteto.camera.camera.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.garteto.camera.component.TogetherCreateActivity;

class OpenTogetherCreateListener implements android.view.View.OnClickListener {
    final CameraUiController controller;
    final PopupWindow popupWindow;

    OpenTogetherCreateListener(CameraUiController controller, PopupWindow popupWindow) {
        this.controller = controller;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Intent gotoTogether = new Intent(controller.activity, TogetherCreateActivity.class);
        // The result comes back to the activity under request code 1004, which the activity's
        // result handling must use to recognise it.
        controller.activity.startActivityForResult(gotoTogether, 1004);
    }
}
