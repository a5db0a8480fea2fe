package com.garteto.camera.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;

/**
 * An open camera device as the camera modules drive it. The calls run on the camera manager's own
 * thread; results come back on the handlers given.
 */
public interface CameraProxy {
	public Camera getCamera();

	public Camera.Parameters getParameters();

	public void setParameters(Camera.Parameters parameters);

	public void setDisplayOrientation(int degrees);

	public void setPreviewTexture(SurfaceTexture surfaceTexture);

	public void startPreview();

	public void stopPreview();

	public void autoFocus(Handler handler, FocusListener listener);

	public void cancelAutoFocus();

	public void takePicture(Handler handler, PictureTakenCallback callback);

	public void lock();

	public void unlock();

	public void release();
}
