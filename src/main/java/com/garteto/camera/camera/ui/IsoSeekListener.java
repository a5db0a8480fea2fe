/*
 * Drives the ISO slider. User moves choose an ISO string by progress and write it to the camera as
 * the generic parameter "iso". Touch start reads that parameter back for the detail row, and touch
 * end hides the row.
 */
package com.garteto.camera.camera.ui;

import android.widget.SeekBar;

class IsoSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CameraUiController controller;

    IsoSeekListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is a direct index, so it must stay below isoValues.size().
            String iso = controller.isoValues.get(progress);
            controller.isoValueText.setText("ISO" + "(" + iso + ")");
            controller.settingsValueText.setText(iso);
            controller.cameraModule.setParamValue("iso", iso);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        controller.settingsTitleText.setText("ISO" + "(" + controller.isoValues.size() + ")");
        // The row shows the camera's live value rather than the list entry, so the two can differ
        // until the user moves the slider.
        controller.settingsValueText.setText(controller.cameraModule.getParamValue("iso"));
        controller.showSettingDetail(controller.isoRow);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.hideSettingDetail(controller.isoRow);
    }
}
