package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class WhiteBalanceSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    WhiteBalanceSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the camera. Programmatic setProgress calls, such as the reset,
        // stop here.
        if (fromUser) {
            String mode = controller.whiteBalanceValues.get(progress);
            controller.whiteBalanceValueText.setText("\u767d\u5e73\u8861" + "(" + mode + ")");
            controller.settingsValueText.setText(mode);
            controller.cameraModule.setWhiteBalance(mode);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The title shows how many modes exist, and the value shows the camera's current mode.
        controller.settingsTitleText.setText("\u767d\u5e73\u8861" + "(" + controller.whiteBalanceValues.size() + ")");
        controller.settingsValueText.setText(controller.cameraModule.getWhiteBalance());
        controller.showSettingDetail(controller.whiteBalanceRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.whiteBalanceRow);
    }
}
