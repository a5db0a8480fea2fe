/*
 * Controls a queue that transfers Media: callers start, pause and resume it, add media at the tail
 * or head, move media forward, cancel or retry them, and clear or reset the queue. Separate
 * listener sets receive status, per-item progress, queue state and completion. Callers can also
 * read the current UploadQueueState and the two ExecutorService instances for upload and backup.
 */
package com.garteto.camera.service;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.List;
import java.util.concurrent.ExecutorService;

public interface MediaSyncManager {

	void startSync();

	void pauseSync();

	void resumeSync();

	void cancelMedia(List<Media> media);
	
	void prioritizeMedia(List<Media> media);
	
	List<Media> getMediaBatch(int batchSize);

	void enqueueMedia(List<Media> media);
	
	/**
	 * This is the only method here that declares NotInitializedException.
	 */
	void enqueueMediaWithPriority(List<Media> media, boolean add2Head) throws NotInitializedException;

	/**
	 * Set if auto-sync.
	 * 
	 * @param value
	 *            true means auto-sync
	 */
	void setAutoSync(boolean value);

	void setWifiOnly(boolean value);

	boolean isSyncing();

	void clearQueue();

	void release();

	void reset();

	void addStatusListener(SyncStatusListener listener);

	void removeStatusListener(SyncStatusListener listener);

	void addProgressListener(TransferListener<Media> listener);

	void removeProgressListener(TransferListener<Media> listener);
	/**
	 * Transfer listeners also receive onQueueStateChanged with an UploadQueueState, which progress listeners do
	 * not.
	 */
	void addTransferListener(TransferCallback<Media> transferListener);
	void removeTransferListener(TransferCallback<Media> transferListener);

	/**
	 * Pause and resume take a TransferCallback, the same type that addTransferListener registers.
	 */
	void pauseTransfer(TransferCallback<Media> listener);
	void resumeTransfer(TransferCallback<Media> listener);
	void addDoneListener(CompletionListener listener);

	void retryMedia(final List<Media> media);
	UploadQueueState getSyncState();
	ExecutorService getUploadExecutor();
	ExecutorService getBackupExecutor();
}
