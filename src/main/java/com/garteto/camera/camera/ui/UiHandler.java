/*
 * Handles delayed UI messages for the camera screen. Code 2 hides the delayed-shutter text, code 3
 * marks the shutter ready, and code 10 polls the together state and reposts itself. Any other code
 * is ignored.
 */
package com.garteto.camera.camera.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class UiHandler extends Handler {
    final CameraUiController controller;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * object.
     */
    UiHandler(CameraUiController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                controller.delayedShutterText.setVisibility(View.GONE);
                return;
            case 3:
                controller.shutterReady = true;
                return;
            case 10:
                // Poll again every 3 seconds until the message is removed
                controller.pollTogetherState();
                sendEmptyMessageDelayed(10, 3000L);
            default:
                return;
        }
    }
}
