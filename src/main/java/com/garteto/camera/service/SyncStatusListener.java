package com.garteto.camera.service;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;

import java.util.List;

/**
 * Listener interface for synchronization status.
 */
public interface SyncStatusListener {

	/**
	 * On sync started.
	 */
	void onSyncStarted();

	/**
	 * On sync failed.
	 * 
	 * @param e
	 *            the throwable
	 */
	void onSyncFailed(Throwable e);

	/**
	 * Reports the album and media changes of a finished sync; media get added and deleted lists
	 * only.
	 */
	void onSyncFinished(List<Album> addedAlbums,
			List<Album> updatedAlbums, List<Album> deletedAlbums,
			List<Media> addedMedia, List<Media> deletedMedia);

}
