package com.garteto.camera.camera.ui;

/**
 * Pinch zoom on the photo screen: each new zoom step is set on the camera.
 */
class PopupSelectionListener implements ZoomController.Listener {
    final CameraUiController controller;

    PopupSelectionListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onZoomValueChanged(int index) {
        controller.cameraModule.setParamValue("zoom", String.valueOf(index));
    }
}
