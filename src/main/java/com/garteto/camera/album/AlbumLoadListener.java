/*
 * Callbacks reporting an album load's progress, outcome, selection changes and refresh.
 */
package com.garteto.camera.album;

public interface AlbumLoadListener {
	
	public void onProgress(int total, int filled);
	public void onComplete();
	public void onEmpty();
	public void onError();
	public void onSelectionChanged(int count, boolean isInViewport);
	public void onRefresh();
}
