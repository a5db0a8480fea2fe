package com.garteto.camera.player;

/** Key requests of a DASH content, by its content id. MediaPlayer plays no protected content. */
public class DashDrmCallback {
	final String contentId;

	public DashDrmCallback(String contentId) {
		this.contentId = contentId;
	}
}
