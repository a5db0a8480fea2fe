package com.garteto.camera.camera;

import android.view.View;

import com.garteto.camera.camera.ui.CameraActivity;

/**
 * A camera mode the camera screen hosts (photo or video): attached to the screen's root view,
 * then driven through the screen's resume and pause (before and after the framework's own), and
 * destroyed when the screen changes mode.
 */
public interface CameraMode {
	public void attachTo(CameraActivity activity, View root);

	public void preResume();

	public void postResume();

	public void prePause();

	public void postPause();

	public void destroy();
}
