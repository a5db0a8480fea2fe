/*
 * Shows or hides the more-settings panel on each click.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

class MoreSettingsToggleListener implements android.view.View.OnClickListener {
    final CameraUiController controller;

    MoreSettingsToggleListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // Switches between VISIBLE and GONE. Any other state, such as INVISIBLE, stays
        // unchanged.
        if (controller.cameraMoreSettingsLayout.getVisibility() == View.VISIBLE) {
            controller.cameraMoreSettingsLayout.setVisibility(View.GONE);
        } else if (controller.cameraMoreSettingsLayout.getVisibility() == View.GONE){
            controller.cameraMoreSettingsLayout.setVisibility(View.VISIBLE);
        }
    }
}
