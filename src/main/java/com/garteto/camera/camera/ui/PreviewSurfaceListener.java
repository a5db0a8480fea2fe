package com.garteto.camera.camera.ui;

import android.graphics.SurfaceTexture;

import com.garteto.camera.camera.gl.FrameObserver;

/**
 * Hands each new preview texture of the GL preview to the photo module, which starts the camera
 * preview on it.
 */
class PreviewSurfaceListener implements FrameObserver {
    final CameraUiController controller;

    PreviewSurfaceListener(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onTextureUpdate(SurfaceTexture texture) {
        controller.cameraModule.onPreviewTextureReady(texture);
    }
}
