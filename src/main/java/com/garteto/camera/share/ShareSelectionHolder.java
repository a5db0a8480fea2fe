package com.garteto.camera.share;

import com.garteto.camera.album.ShareMediaItem;
import com.garteto.camera.domain.Media;

import java.util.List;

/**
 * Hands the shared album's grid items to the viewer (and back when the grid is created again), and
 * the photos chosen to add to a shared album back to its grid. Each reader clears what it read.
 */
public class ShareSelectionHolder {

	private static final ShareSelectionHolder INSTANCE = new ShareSelectionHolder();

	private List<ShareMediaItem> mediaItems;

	private List<Media> chosenMedias;

	public static ShareSelectionHolder getInstance() {
		return INSTANCE;
	}

	public synchronized List<ShareMediaItem> getMediaItems() {
		return mediaItems;
	}

	public synchronized void setMediaItems(List<ShareMediaItem> mediaItems) {
		this.mediaItems = mediaItems;
	}

	public synchronized void clearMediaItems() {
		mediaItems = null;
	}

	public synchronized List<Media> getChosenMedias() {
		return chosenMedias;
	}

	public synchronized void setChosenMedias(List<Media> chosenMedias) {
		this.chosenMedias = chosenMedias;
	}

	public synchronized void clearChosenMedias() {
		chosenMedias = null;
	}
}
