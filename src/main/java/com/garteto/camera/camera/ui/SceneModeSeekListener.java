/*
 * Drives the scene mode slider. User moves take a scene string by progress, show it in both labels
 * and apply it through setSceneMode. Touch start fills the detail row with the mode count and the
 * camera's current scene mode.
 */
package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class SceneModeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    SceneModeSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The progress value is a list index, so the slider's maximum must equal
            // sceneModeValues.size() minus one.
            String mode = controller.sceneModeValues.get(progress);
            controller.sceneModeValueText.setText("\u573a\u666f\u6a21\u5f0f" + "(" + mode + ")");
            controller.settingsValueText.setText(mode);
            controller.cameraModule.setSceneMode(mode);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.settingsTitleText.setText("\u573a\u666f\u6a21\u5f0f" + "(" + controller.sceneModeValues.size() + ")");
        controller.settingsValueText.setText(controller.cameraModule.getSceneMode());
        // The detail row is shown only while a finger is on the slider; onStopTrackingTouch hides
        // it again.
        controller.showSettingDetail(controller.sceneModeRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.sceneModeRow);
    }
}
