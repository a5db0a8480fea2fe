package com.garteto.camera.camera.ui;

import android.view.View;

class MoreSettingsToggleListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    MoreSettingsToggleListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Switches between VISIBLE (0) and GONE (8). Any other state, such as INVISIBLE, stays
        // unchanged.
        if (controller.cameraMoreSettingsLayout.getVisibility() == 0) {
            controller.cameraMoreSettingsLayout.setVisibility(8);
        } else if (controller.cameraMoreSettingsLayout.getVisibility() == 8){
            controller.cameraMoreSettingsLayout.setVisibility(0);
        }
    }
}
