package com.garteto.camera.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on the camera preview that GestureController reports to the screen: a tap at a point
 * of the preview, and a swipe across it.
 */
public interface CameraEventListener {
	public void onFocusAreaChanged(View view, int x, int y);

	public void onSwipe(MotionEvent start, MotionEvent end);
}
