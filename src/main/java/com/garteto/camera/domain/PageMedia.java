package com.garteto.camera.domain;

/**
 * A page of photos and videos, with the counts of photos and of videos over the whole list.
 */
public class PageMedia<T> extends Page<T> {

	private long photototal;
	private long videototal;

	public long getPhotototal() {
		return photototal;
	}

	public void setPhotototal(long photototal) {
		this.photototal = photototal;
	}

	public long getVideototal() {
		return videototal;
	}

	public void setVideototal(long videototal) {
		this.videototal = videototal;
	}
}
