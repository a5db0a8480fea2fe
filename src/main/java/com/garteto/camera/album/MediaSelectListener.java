/*
 * Callbacks for a chosen Media and for a refresh request.
 */
package com.garteto.camera.album;

import com.garteto.camera.domain.Media;

public interface MediaSelectListener {
	public void onMediaSelected(Media media);
	public void onRefresh();
}
