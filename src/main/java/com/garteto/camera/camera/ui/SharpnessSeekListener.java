/*
 * Drives the sharpness slider. User moves pick a sharpness string by progress and write it to the
 * camera as the generic parameter "sharpness". Touch start reads that parameter back into the
 * detail row, and touch end hides the row.
 */
package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class SharpnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    SharpnessSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress indexes sharpnessValues directly, so the slider's range must match the
            // list.
            String sharpness = controller.sharpnessValues.get(progress);
            controller.sharpnessValueText.setText("\u6e05\u6670\u5ea6(" + sharpness + ")");
            controller.settingsValueText.setText("" + sharpness);
            controller.cameraModule.setParamValue("sharpness", sharpness);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.settingsTitleText.setText("\u6e05\u6670\u5ea6(" + controller.sharpnessValues.size() + ")");
        // Concatenating with an empty string turns a null result from getParamValue into the text
        // "null" rather than failing.
        controller.settingsValueText.setText("" + controller.cameraModule.getParamValue("sharpness"));
        controller.showSettingDetail(controller.sharpnessRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.sharpnessRow);
    }
}
