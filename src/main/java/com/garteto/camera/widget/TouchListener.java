package com.garteto.camera.widget;

/** Told when an InterceptTouchLinearLayout's touch state changes. */
public interface TouchListener {
	void onTouchStateChanged(int touchState);
}
