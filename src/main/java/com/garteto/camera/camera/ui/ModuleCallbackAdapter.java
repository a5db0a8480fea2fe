/*
 * Passes autofocus results from the camera to the video module's focus manager, ignoring them
 * while the module is paused.
 */
package com.garteto.camera.camera.ui;

import com.garteto.camera.camera.CameraProxy;
import com.garteto.camera.camera.FocusListener;

final class ModuleCallbackAdapter implements FocusListener {

    final VideoModule module;

    ModuleCallbackAdapter(VideoModule videoModule) {
        this.module = videoModule;
    }

    @Override
    public void onFocusResult(boolean flag, CameraProxy camera) {
        if (!module.paused) {
            module.focusManager.onAutoFocusResult(flag, false);
        }
    }
}
