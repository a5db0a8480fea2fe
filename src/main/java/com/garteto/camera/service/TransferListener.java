package com.garteto.camera.service;

/**
 * Per-item transfer callbacks, generic over the transferred type; MediaSyncManager uses Media.
 */
public interface TransferListener<T> {

	/**
	 * The state is a plain int with no values defined here.
	 */
	void onStateChanged(T t, int state);

	/**
	 * On upload progress changed when uploading to Cloud
	 * 
	 * @param t
	 *            the media to for which the upload progress goes
	 * 
	 * @param current
	 *            the current index on the media list
	 * 
	 * @param total
	 *            the total number of media waiting for updating
	 * 
	 * @param progress
	 *            the upload progress for the media currently on-going
	 */
	void onProgress(T t, int current, int total, long progress);

	/**
	 * On media uploaded successfully
	 * 
	 * @param t
	 *            the media uploaded
	 * @param current
	 *            the current index on the media list
	 * @param total
	 *            the total number of media after sync
	 * @param size
	 *            the size of media file
	 * 
	 */
	void onTransferSuccess(T t, int current, int total, long size);

	/**
	 * On media uploaded error.
	 * 
	 * @param t
	 *            the media uploaded
	 * @param current
	 *            current media updated
	 * @param total
	 *            the total number of media after sync.
	 * @param size
	 *            the size of media file
	 */
	void onTransferError(T t, int current, int total, long size);

}
