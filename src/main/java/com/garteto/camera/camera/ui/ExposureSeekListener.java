/*
 * Drives the exposure slider. Progress maps to a float compensation value, which is shown in the
 * label and sent to the camera as an int. The detail row's title shows the range from the first to
 * the last list entry.
 */
package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class ExposureSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    ExposureSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // For example, progress 3 over values [-2.0, -1.0, 0.0, 1.0, 2.0] gives 1.0.
            float value = controller.exposureValues.get(progress);
            controller.exposureValueText.setText("\u66dd\u5149\u503c" + "(" + value + ")");
            controller.settingsValueText.setText("" + value);
            // The cast truncates toward zero, so 1.5 is sent as 1 and -0.5 as 0.
            controller.cameraModule.setExposure((int) value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // This reads the first and last entries, so exposureValues must not be empty when dragging
        // starts.
        controller.settingsTitleText.setText("\u66dd\u5149\u503c(" + controller.exposureValues.get(0) + "-" + controller.exposureValues.get(controller.exposureValues.size() - 1) + ")");
        controller.settingsValueText.setText("" + controller.cameraModule.getExposure());
        controller.showSettingDetail(controller.exposureRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.exposureRow);
    }
}
