package com.garteto.camera.service;

/**
 * Adds totals reporting through UploadQueueState to the per-item transfer callbacks.
 */
public interface TransferCallback<T> extends TransferListener<T> {
	void onTotals(UploadQueueState state);
}
