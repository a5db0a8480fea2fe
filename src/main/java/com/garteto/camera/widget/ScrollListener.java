package com.garteto.camera.widget;

/** Told where a SyncScrollFrameLayout's header is: its two ends, its top now and the direction. */
public interface ScrollListener {
	void onScroll(int collapsedMargin, int expandedMargin, int top, int direction);
}
