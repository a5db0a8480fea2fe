/*
 * Drives the contrast slider. User moves map progress to a contrast string and write it to the
 * camera as the generic parameter "contrast". Touch start shows the detail row with the value read
 * back under that same key, and touch end hides the row.
 */
package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    ContrastSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress indexes contrastValues directly, so the slider's maximum must match the
            // list size minus one.
            String contrast = controller.contrastValues.get(progress);
            controller.contrastValueText.setText("\u5bf9\u6bd4\u5ea6(" + contrast + ")");
            controller.settingsValueText.setText("" + contrast);
            // The key passed here must match the one read back in onStartTrackingTouch, or the
            // detail row would show a different parameter.
            controller.cameraModule.setParamValue("contrast", contrast);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.settingsTitleText.setText("\u5bf9\u6bd4\u5ea6(" + controller.contrastValues.size() + ")");
        controller.settingsValueText.setText("" + controller.cameraModule.getParamValue("contrast"));
        controller.showSettingDetail(controller.contrastRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.contrastRow);
    }
}
