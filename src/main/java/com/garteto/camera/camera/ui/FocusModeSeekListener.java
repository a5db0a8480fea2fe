/*
 * Drives the focus mode slider. Progress picks a mode string from focusModeValues, which is shown
 * in both labels and sent to the camera module. Touch start shows the mode count and the camera's
 * current mode in the detail row.
 */
package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class FocusModeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    FocusModeSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code, such as setProgress during a reset, are ignored here, so only
        // user drags reach the camera.
        if (fromUser) {
            String mode = controller.focusModeValues.get(progress);
            controller.settingsValueText.setText(mode);
            controller.focusModeValueText.setText("\u7126\u70b9\u6a21\u5f0f" + "(" + mode + ")");
            controller.cameraModule.setFocusMode(mode);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The title shows how many modes exist, for example "(4)".
        controller.settingsTitleText.setText("\u7126\u70b9\u6a21\u5f0f" + "(" + controller.focusModeValues.size() + ")");
        controller.settingsValueText.setText(controller.cameraModule.getFocusMode());
        controller.showSettingDetail(controller.focusModeRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.focusModeRow);
    }
}
