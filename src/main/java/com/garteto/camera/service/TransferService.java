/*
 * Producers add media to a queue chosen by its int type and then steer that queue through status
 * calls. Consumers read snapshots and register listeners, some bound to one queue type and some
 * for all queues. QueueStatus and BackUpProgress are mutable holders of primitives, and their copy
 * constructors copy every field, so a copy does not change when the source is updated later.
 */
package com.garteto.camera.service;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadMedia;

import java.util.List;

/**
 * The transfer queues (registered as TRANSFER_SERVICE): upload queues 2/3 (camera), 12/13
 * (backup), 22/23 (import), each main queue with its low-priority originals queue, and the
 * download queue 33. Implemented by transfer.TransferService.
 */
public interface TransferService {

    /** Status of one queue: a status code, how many tasks it holds and how many are done. */
    class QueueStatus {
        private int status;
        private int total;
        /**
         * A count of finished tasks, not a percentage: with total 10 and progress 4, 6 tasks
         * remain and the share done is 4/10 = 40%, which the reader works out.
         */
        private int progress;

        public QueueStatus() {
        }

        /**
         * Copies all three int fields, so the new object shares nothing with other; passing null
         * throws NullPointerException on the first field read.
         */
        public QueueStatus(QueueStatus other) {
            this.status = other.status;
            this.total = other.total;
            this.progress = other.progress;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /** Bytes of the system gallery backup: whether one runs, its total and what went up so far. */
    class BackUpProgress {
        private boolean backUping;
        /**
         * The sizes are longs, so backups larger than Integer.MAX_VALUE (2,147,483,647) bytes
         * still fit.
         */
        private long backUpTotalSize;
        private long currentUploadSize;

        public BackUpProgress() {
        }

        public BackUpProgress(BackUpProgress other) {
            this.backUping = other.backUping;
            this.backUpTotalSize = other.backUpTotalSize;
            this.currentUploadSize = other.currentUploadSize;
        }

        public boolean isBackUping() {
            return backUping;
        }

        public void setBackUping(boolean backUping) {
            this.backUping = backUping;
        }

        public long getBackUpTotalSize() {
            return backUpTotalSize;
        }

        public void setBackUpTotalSize(long backUpTotalSize) {
            this.backUpTotalSize = backUpTotalSize;
        }

        public long getCurrentUploadSize() {
            return currentUploadSize;
        }

        public void setCurrentUploadSize(long currentUploadSize) {
            this.currentUploadSize = currentUploadSize;
        }
    }

    interface TransferListener {
        /**
         * The queue type comes with every change, so a listener added through the untyped
         * addTransferListener can tell the queues apart.
         */
        void onQueueChange(QueueStatus status, int queueType, String event);
    }

    interface QueueTaskListener<T> {
        void onTasksUpdated(List<T> tasks);
    }

    interface StopListener {
        void onStop();
    }

    interface ProgressListener {
        void onProgress(BackUpProgress progress, String event);
    }

    void startSyncThread();

    /**
     * Unlike addMedia, this takes no queue type.
     */
    void addM3u8Media(M3u8Media m);

    void addMedia(Media newMedia, int queueType);

    void addMedias(List<Media> newMedias, int queueType);

    void addUploadMedia(UploadMedia um, int queueType);

    void removeCameraTasks(List<String> uris);

    void refreshBackupMediaQueue();

    void addSystemMedias(List<Media> medias, int queueType, boolean isNew);

    void backupSystemMedias(List<Media> medias, int queueType, boolean isNew);

    void pauseMedia(String uri, int queueType);

    void resumeMedia(String uri, int queueType);

    /**
     * The one-argument pauseQueue sits beside pauseQueue(int, boolean) and pauseQueueAndRun, which
     * carry a run flag or have run in the name; the signatures alone do not say how they differ.
     */
    void pauseQueue(int queueType);

    void updateQueueStatus(int queueType, int status);

    void setAllQueuesStatus(int status);

    void onNetworkChanged(boolean isConnected, int networkType);

    void pauseQueueAndRun(int queueType);

    void pauseQueue(int queueType, boolean run);

    void setQueueStatusAndRun(int queueType, int status);

    /**
     * Takes a network status rather than a queue type.
     */
    void resumeQueues(int networkStatus);

    void deleteTransferMedia(String resourceId, int queueType);

    void setStopListener(StopListener stopListener);

    /**
     * Takes its StopListener with each call, whereas setStopListener takes one without any queue
     * type.
     */
    void stopQueue(StopListener stopListener, int queueType);

    void addTransferListener(TransferListener listener);

    void addTransferListener(TransferListener listener, int queueType);

    void addQueueTaskListener(QueueTaskListener listener, int queueType);

    List<UploadMedia> getUploadMedias(int queueType);

    QueueStatus getQueueStatus(int queueType);

    void removeTransferListener(TransferListener listener);

    void removeTransferListener(TransferListener listener, int queueType);

    void removeQueueTaskListener(QueueTaskListener listener, int queueType);

    void addToUploadQueue(UploadMedia um);

    int getTransferringQueueSize();

    void exportDownloadMedia(DownloadMedia model);

    void exportDownloadMedias(List<DownloadMedia> downloadMedias);

    List<DownloadMedia> getDownloadMedias();

    /**
     * Returns a bare int array; this signature fixes neither its length nor the meaning of each
     * slot.
     */
    int[] getMediaCounts();

    boolean isAnyQueueTransferring();

    BackUpProgress getBackUpProgress();

    /**
     * Takes the same pair that ProgressListener.onProgress receives: a BackUpProgress and a
     * string.
     */
    void onBackUpProgress(BackUpProgress status, String extString);

    void addProgressListener(ProgressListener progressListener);

    void removeProgressListener(ProgressListener progressListener);
}
