package com.garteto.camera.camera.ui;

/**
 * Pinch zoom on the video screen: the zoom ratio of each new step goes to the screen.
 */
class SmoothZoomListener implements ZoomController.Listener {
    final CameraVideoUi ui;

    SmoothZoomListener(CameraVideoUi ui) {
        this.ui = ui;
    }

    @Override
    public void onZoomValueChanged(int index) {
        ui.onSmoothZoom(ui.zoomRatios.get(index) / 100.0);
    }
}
