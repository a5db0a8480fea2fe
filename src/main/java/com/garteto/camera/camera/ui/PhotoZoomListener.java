package com.garteto.camera.camera.ui;

/**
 * Pinch zoom on the photo screen: each new zoom step is set on the camera.
 */
class PhotoZoomListener implements ZoomController.Listener {
    final CameraUiController controller;

    PhotoZoomListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onZoomValueChanged(int index) {
        controller.cameraModule.setParamValue("zoom", String.valueOf(index));
    }
}
