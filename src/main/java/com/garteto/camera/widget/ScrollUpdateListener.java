package com.garteto.camera.widget;

/** Hands each header move of a SyncScrollFrameLayout on to the listener set on it. */
class ScrollUpdateListener implements ScrollListener {
	final SyncScrollFrameLayout layout;

	ScrollUpdateListener(SyncScrollFrameLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onScroll(int collapsedMargin, int expandedMargin, int top, int direction) {
		if (layout.scrollListener != null) {
			layout.scrollListener.onScroll(collapsedMargin, expandedMargin, top, direction);
		}
	}
}
