package com.garteto.camera.widget;

/** Told when a sideways swipe of a SwipeMenuListView row starts and ends. */
public interface OnSwipeListener {
	void onSwipeStart(int position);

	void onSwipeEnd(int position);
}
