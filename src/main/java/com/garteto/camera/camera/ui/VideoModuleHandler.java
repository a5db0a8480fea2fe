/*
 * Runs the video module's timed and deferred work, choosing by message code. Code 3 polls the
 * display rotation, 4 lets the screen sleep, 5 runs the delayed update, 6 re-enables the shutter,
 * 8 opens the camera and 9 unlocks orientation; unknown codes are only logged.
 */
package com.garteto.camera.camera.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;

import com.garteto.camera.camera.filter.CameraUtils;

class VideoModuleHandler extends Handler {

    final VideoModule module;

    VideoModuleHandler(VideoModule videoModule) {
        this.module = videoModule;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                // Updates only when the display rotation differs from the stored one and neither
                // the preview nor the orientation is locked.
                if (!(CameraUtils.getDisplayRotation(this.module.activity) == this.module.displayRotation || this.module.previewLocked || this.module.orientationLocked)) {
                    this.module.updateDisplayRotation();
                }
                // keep checking the display rotation for five seconds
                if (SystemClock.uptimeMillis() - this.module.rotationCheckStartTime < 5000) {
                    this.module.handler.sendEmptyMessageDelayed(3, 100);
                }
                break;
            case 4:
                // Clearing the keep-screen-on flag lets the screen turn off again.
                this.module.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 5:
                this.module.performDelayedUpdate();
                break;
            case 6:
                this.module.ui.setShutterEnabled(true);
                break;
            case 7:
                break;
            case 8:
                this.module.openCamera(this.module.cameraId);
                break;
            case 9:
                // Once unlocked, the code 3 rotation check can update the display rotation again.
                this.module.orientationLocked = false;
                break;
            default:
                Log.v("CAM_VideoModule", "Unhandled message: " + message.what);
                break;
        }
    }
}
