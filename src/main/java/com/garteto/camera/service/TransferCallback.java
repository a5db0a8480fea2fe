package com.garteto.camera.service;

/**
 * Adds the upload queue state (UploadQueueState) to the per-item transfer callbacks.
 */
public interface TransferCallback<T> extends TransferListener<T> {
	void onQueueStateChanged(UploadQueueState state);
}
