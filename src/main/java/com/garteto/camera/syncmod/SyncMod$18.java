/*
 * Receives transfer events and relays error, success and progress to the SyncMod's mediaListeners.
 * Each goes as a Runnable posted through SysaLinManager, carrying a new Media built from the
 * event's object. State changes are accepted and dropped, and no repository is called. Queue
 * updates are logged with their count and status, then posted as a new UploadQueueState.
 */
package com.garteto.camera.syncmod;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.Media;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UploadQueueState;

class SyncMod$18 implements TransferCallback {
    final SyncMod syncModClass2;

    SyncMod$18(final SyncMod syncMod) {
        this.syncModClass2 = syncMod;
    }

    @Override
    public void onStateChanged(final Object o, final int n) {
        this.handleStateChanged((Media)o, n);
    }

    @Override
    public void onProgress(final Object o, final int n, final int n2, final long n3) {
        this.handleProgress((Media)o, n, n2, n3);
    }

    @Override
    public void onTransferSuccess(final Object o, final int n, final int n2, final long n3) {
        this.handleTransferSuccess((Media)o, n, n2, n3);
    }

    @Override
    public void onTransferError(final Object o, final int n, final int n2, final long n3) {
        this.handleTransferError((Media)o, n, n2, n3);
    }


    public void handleTransferError(final Media media, final int n, final int n2, final long n3) {
        final Media m2 = new Media(media);
        SysaLinManager.getInstance().post(new SyncMod$18$1(this, m2, n, n2, n3));
    }

    public void handleTransferSuccess(final Media media, final int n, final int n2, final long n3) {
        final Media m2 = new Media(media);
        SysaLinManager.getInstance().post(new SyncMod$18$2(this, m2, n, n2, n3));
    }

    public void handleProgress(final Media media, final int n, final int n2, final long n3) {
        final Media m2 = new Media(media);
        SysaLinManager.getInstance().post(new SyncMod$18$3(this, m2, n, n2, n3));
    }

    // state changes of re-uploads are not forwarded
    public void handleStateChanged(Media m, final int n) {
    }

    @Override
    public void onQueueStateChanged(final UploadQueueState pagingState) {
        // One object serves both the log and the task. For example, a count of 3 with status 7 is
        // logged here, and the posted task then shows the toast.
        UploadQueueState status = new UploadQueueState(pagingState);
        AppLog.logInfo("SyncMod", "重新上传剩余:" + status.getCount() + " status:" + status.getStatus());
        SysaLinManager.getInstance().post(new SyncMod$18$4(this, status));
    }
}
