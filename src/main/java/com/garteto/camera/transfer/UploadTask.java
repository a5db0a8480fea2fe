/*
 * Runs one upload inside the thread that starts the task. run() announces the start, builds a step
 * object for the queue type, starts it, then polls a shared running flag every 50 ms until the
 * steps clear it. A listener copies what the steps report into the item and passes each change to
 * the callbacks. After the wait, the last reported state, the media's sync status and the cancel
 * flag decide the final status, which is announced once more.
 */
package com.garteto.camera.transfer;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.syncmod.Md5CheckSyncTask;
import com.garteto.camera.syncmod.BaseMediaUploadTask;
import com.garteto.camera.syncmod.UploadCameraMediaTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uploads one queue item through the sync module's upload steps: backup queues (12, 13) check the
 * file's hash against the cloud first, the others go the camera way. The run ends when the steps
 * clear the running flag; the item then ends complete (step 100) or failed, or paused when it was
 * cancelled.
 */
public class UploadTask extends TransferTask<UploadMedia> {

    private final UploadMedia upload;
    /**
     * Volatile because cancel() may run on another thread and must see the steps once run() has
     * built them; it stays null until then.
     */
    private volatile BaseMediaUploadTask steps;
    private volatile int lastState;

    public UploadTask(UploadMedia upload) {
        this.upload = upload;
    }

    @Override
    public UploadMedia getItem() {
        return upload;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Before run() has built the steps, only the flag is set here; run() checks the flag right
        // after building them.
        if (steps != null) {
            steps.pause();
        }
    }

    @Override
    protected void run() {
        final AtomicBoolean running = new AtomicBoolean(true);
        TransferListener<Media> listener = new TransferListener<Media>() {
            @Override
            public void onStateChanged(Media media, int state) {
                lastState = state;
                // A null media keeps the one already held, so the final check still works on the
                // last known media.
                if (media != null) {
                    upload.setMedia(media);
                }
            }

            @Override
            public void onProgress(Media media, int progress, int state, long speed) {
                report(media, UploadMedia.SyncUploadStep.SYNC_UPLOD_ADAPT_COMPLETED, progress, state, speed);
            }

            @Override
            public void onTransferSuccess(Media media, int progress, int state, long speed) {
                report(media, UploadMedia.SyncUploadStep.SYNC_UPLOD_THUMBNAIL_COMPLETED, progress, state, speed);
            }

            @Override
            public void onTransferError(Media media, int progress, int state, long speed) {
                report(media, UploadMedia.SyncUploadStep.SYNC_UPLOD_ORIGINAL_FILE_COMPLETED, progress, state, speed);
            }

            /**
             * The steps report each file (thumbnail, adapt, original) with state 1 before, 2 on
             * progress, 3 on failure and 4 on completion; a completed file names its step.
             */
            private void report(Media media, int step, int progress, int state, long speed) {
                upload.setMedia(media);
                upload.setStatus(UploadMedia.Status.ST_UPLOADING);
                upload.setProgress(progress);
                upload.setSpeed(speed);
                // Only state 4 records the step this callback names; any other state resets it,
                // e.g. progress 40 with state 2 leaves step 0.
                upload.setStep(state == 4 ? step : 0);
                notifyChanged(upload);
            }
        };
        // The start is announced before the steps exist, so callbacks see ST_START before any
        // progress.
        upload.setStatus(UploadMedia.Status.ST_START);
        notifyChanged(upload);
        if (upload.getQueueType() == 12 || upload.getQueueType() == 13) {
            steps = new Md5CheckSyncTask(upload.getMedia(), listener, running);
        } else {
            steps = new UploadCameraMediaTask(upload.getMedia(), listener, running);
        }
        // Catches a cancel that arrived while steps was still null, when cancel() could set only
        // the flag.
        if (cancelled.get()) {
            steps.pause();
        }
        steps.execute();
        // Blocks the caller of the first addCallback until the steps clear the flag. An interrupt
        // restores the thread's interrupt status and stops the wait early; the item is then judged
        // on what was reported so far.
        while (running.get()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        Media media = upload.getMedia();
        // Completion is checked before cancellation, so a task cancelled after its last file
        // finished still ends complete. A null media ends paused or failed.
        if (media != null && (lastState == 14 || media.getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED)) {
            upload.getMedia().setSyncUploadStatus(SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED);
            upload.setStep(UploadMedia.SyncUploadStep.SYNC_UPLAOD_ALL_COMPLETED);
            upload.setProgress(100);
            upload.setIsCompleted(true);
            upload.setStatus(UploadMedia.Status.ST_COMPLETE);
        } else if (cancelled.get()) {
            upload.setStatus(UploadMedia.Status.ST_PAUSED);
            upload.setPause_reason(UploadMedia.PauseReson.PR_WAIT_PRIOR_QUEUE);
        } else {
            upload.setStatus(UploadMedia.Status.ST_FAILED);
            // For example, a run that was not cancelled and whose last state was 102 fails with
            // FILE_NOT_EXISS; any other last state gives FILE_UNKNOW.
            upload.setFailed_reason(lastState == 102 ? UploadMedia.FailedReason.FAILED_REASON_FILE_NOT_EXISS
                    : UploadMedia.FailedReason.FAILED_REASON_FILE_UNKNOW);
        }
        notifyChanged(upload);
    }
}
