/*
 * Reads metering X and Y from two text fields and sends them as the camera's metering point.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

class SetMeteringPointListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    SetMeteringPointListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        int x;
        int y;
        // Any text that is not an integer, including an empty field, makes the click silently do
        // nothing.
        try {
            x = Integer.parseInt(controller.meteringXInput.getText().toString());
            y = Integer.parseInt(controller.meteringYInput.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Negative coordinates are dropped. For example, "120" and "-5" send nothing, while "120"
        // and "40" send (120, 40). No upper bound is checked here.
        if (x >= 0 && y >= 0) {
            controller.cameraModule.setMeteringPoint(x, y);
        }
    }
}
