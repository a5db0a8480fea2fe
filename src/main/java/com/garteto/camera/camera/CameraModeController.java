package com.garteto.camera.camera;

import android.content.Intent;

/**
 * The running camera mode as the camera screen drives it: its state carried across a mode change,
 * the save service, the device orientation, the back key and results of screens it started.
 */
public interface CameraModeController extends CameraMode {
	public void setState(int state);

	public int getState();

	public void attachSaveService(MediaSaveService service);

	public void setRotation(int rotation);

	public void updateOrientation(int orientation);

	public boolean handleBackPressed();

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
