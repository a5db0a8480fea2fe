/*
 * Toggles the metering test panel and its button text, using meteringEnabled as the only record of
 * state.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

class MeteringToggleListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    MeteringToggleListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.meteringEnabled) {
            controller.meteringEnabled = false;
            controller.meteringButton.setText("\u6253\u5f00\u6d4b\u5149\u8c03\u8bd5");
            controller.testMeteringLayout.setVisibility(View.GONE);
        } else {
            controller.meteringEnabled = true;
            controller.meteringButton.setText("\u5173\u95ed\u6d4b\u5149\u8c03\u8bd5");
            controller.testMeteringLayout.setVisibility(View.VISIBLE);
            // Turning metering on also hides the more-settings panel, so only one panel is open.
            // Turning metering off does not bring that panel back.
            controller.cameraMoreSettingsLayout.setVisibility(View.GONE);
        }
    }
}
