package com.garteto.camera.album;

import android.widget.AbsListView;

/**
 * Scroll listener of a media grid: reports the visible range on every scroll, and the end of the
 * grid once per growth of its item count (reset() lets the next end be reported again).
 */
public abstract class GridScrollListener implements AbsListView.OnScrollListener {

	private int reportedCount = -1;

	public void reset() {
		reportedCount = -1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		onVisibleRangeChanged(firstVisibleItem, lastVisibleIndex);
		if (totalItemCount > 0 && lastVisibleIndex >= totalItemCount - 1 && totalItemCount != reportedCount) {
			reportedCount = totalItemCount;
			onReachEnd(firstVisibleItem, lastVisibleIndex);
		}
	}

	public abstract void onVisibleRangeChanged(int firstVisibleItem, int lastVisibleIndex);

	public abstract void onReachEnd(int firstVisibleItem, int lastVisibleIndex);
}
