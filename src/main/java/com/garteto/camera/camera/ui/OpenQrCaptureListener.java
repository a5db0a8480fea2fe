/*
 * Dismisses the popup and opens the QR capture screen for a result.
 */
package com.garteto.camera.camera.ui;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.garteto.camera.component.QrCodeCaptureActivity;

class OpenQrCaptureListener implements android.view.View.OnClickListener {
    final CameraUiController controller;
    final PopupWindow popupWindow;

    OpenQrCaptureListener(CameraUiController controller, PopupWindow popupWindow) {
        this.controller = controller;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Intent gotoQrCapture = new Intent(controller.activity, QrCodeCaptureActivity.class);
        // The result returns to the activity under request code 1008, so the activity's result
        // handling must match on that code.
        controller.activity.startActivityForResult(gotoQrCapture, 1008);
    }
}
