/*
 * A transfer callback whose only real work is deleting temporary import copies once a media item
 * reaches state 14. Queue-state changes are ignored. Progress, success and error events are each
 * forwarded to an empty handler, so they have no effect now. Code added to those handlers will run
 * on the same calls.
 */
package com.garteto.camera.syncmod;

import android.text.TextUtils;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;

import java.io.File;

class SyncMod$26 implements TransferCallback {
    final SyncMod syncMod;

    SyncMod$26(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    /**
     * Left empty on purpose: queue status changes need no action here.
     */
    public void onQueueStateChanged(UploadQueueState pagingState) {
    }

    public void onStateChanged(Object o, int status) {
        deleteImportedFile(o, status);
    }

    // Removes the temporary copy from the import folder once the state reaches 14
    public void deleteImportedFile(Object o, int status) {
        // A null object is ignored. Any non-null object must be a Media, or the cast throws
        // ClassCastException.
        if (o != null) {
            Media media = (Media) o;
            if (!TextUtils.isEmpty(media.getLocal_source_uri())) {
                // Both conditions must hold: the path contains the import folder name, and the
                // status is exactly 14. Other states leave the file in place.
                if (media.getLocal_source_uri().contains("TelrotoImport") && status == 14) {
                    File file = new File(media.getLocal_source_uri());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Progress events go to handleStart, which is empty.
     */
    public void onProgress(Object media, int status, int percent, long currentDgreeOfCompletion) {
        handleStart(media, status, percent, currentDgreeOfCompletion);
    }

    public void handleStart(Object media, int status, int percent, long currentDgreeOfCompletion) {
    }

    /**
     * Success events go to handleProgress, which is empty.
     */
    public void onTransferSuccess(Object media, int status, int percent, long currentDgreeOfCompletion) {
        handleProgress(media, status, percent, currentDgreeOfCompletion);
    }

    public void handleProgress(Object media, int status, int percent, long currentDgreeOfCompletion) {
    }

    /**
     * Error events go to handleFinish, which is empty.
     */
    public void onTransferError(Object media, int status, int percent, long currentDgreeOfCompletion) {
        handleFinish(media, status, percent, currentDgreeOfCompletion);
    }

    public void handleFinish(Object media, int status, int percent, long currentDgreeOfCompletion) {
    }
}
