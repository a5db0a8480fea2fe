/*
 * Drives the color effect slider. Pressing it opens a detail row showing how many effects exist
 * and the camera's current effect. Each user move looks up the effect string by progress and sends
 * it to the camera module, and releasing the slider hides the row.
 */
package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class ColorEffectSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    ColorEffectSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is used directly as a list index, so the slider's maximum must not exceed
            // the list size minus one.
            String mode = controller.colorEffectValues.get(progress);
            controller.settingsValueText.setText(mode);
            controller.colorEffectValueText.setText("\u989c\u8272\u503c" + "(" + mode + ")");
            controller.cameraModule.setColorEffect(mode);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The title shows a count, not a range: with 5 effects it reads the label text followed by
        // "(5)".
        controller.settingsTitleText.setText("\u989c\u8272\u503c" + "(" + controller.colorEffectValues.size() + ")");
        controller.settingsValueText.setText(controller.cameraModule.getColorEffect());
        controller.showSettingDetail(controller.colorEffectRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.colorEffectRow);
    }
}
