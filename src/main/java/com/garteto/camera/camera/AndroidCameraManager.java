/*
 * Runs an Android camera on its own worker thread. The constructor starts a HandlerThread whose
 * looper drives a CameraHandler that holds a reference back to this manager. open posts a request
 * to that handler and waits for it to be handled. It then returns a proxy over this manager only
 * if the camera field was set by then, and null otherwise.
 */
package com.garteto.camera.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;

class AndroidCameraManager implements CameraManager {
    static final String TAG = "CAM_" + AndroidCameraManager.class.getSimpleName();
    Camera.Parameters parameters;
    boolean busy;
    IOException error;
    Camera camera;
    Camera.Parameters pendingParameters;
    CameraHandler handler;

    AndroidCameraManager() {
        HandlerThread cameraThread = new HandlerThread("Camera Handler Thread");
        cameraThread.start();
        handler = new CameraHandler(this, cameraThread.getLooper());
    }

    @Override
    public CameraProxy open(Handler handler, int cameraId, CameraListener listener) {
        // The message carries the camera id as its first int argument and a forwarder that
        // delivers listener callbacks on the caller's handler.
        this.handler.obtainMessage(1, cameraId, 0, CallbackForwarder.create(handler, listener)).sendToTarget();
        // Blocks until the camera thread has handled the open request
        this.handler.waitDone();
        return (camera != null) ? new CameraProxyImpl(this) : null;
    }

    
}
