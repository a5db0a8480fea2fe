/*
 * Forwards transfer events to the SyncMod's mUploadListeners by posting one Runnable per event
 * through SysaLinManager, with no repository call in between. Queue updates ignore their argument
 * and post SyncMod's combined status instead. That status is also logged and can schedule the
 * auto-backup message on mHandler.
 */
package com.garteto.camera.syncmod;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.Media;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UploadQueueState;

class SyncMod$16 implements TransferCallback {
    final SyncMod syncModClass2;

    SyncMod$16(final SyncMod syncMod) {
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
        SysaLinManager.getInstance().post(new SyncMod$16$1(this, m2, n, n2, n3));
    }
    
    public void handleTransferSuccess(final Media media, final int n, final int n2, final long n3) {
        final Media m2 = new Media(media);
        SysaLinManager.getInstance().post(new SyncMod$16$2(this, m2, n, n2, n3));
    }
    
    public void handleProgress(final Media media, final int n, final int n2, final long n3) {
        final Media m2 = new Media(media);
        SysaLinManager.getInstance().post(new SyncMod$16$3(this, m2, n, n2, n3));
    }
    
    public void handleStateChanged(Media m, final int n) {
        // A null Media is forwarded as null instead of being given to the Media constructor.
        final Media m2 = (m == null) ? null : new Media(m);
        if(n == 13){
            AppLog.logInfo("SyncMod", "上传备份成功："+m.getUri());
        }
        SysaLinManager.getInstance().post(new SyncMod$16$4(this, m2, n));
    }
    
    @Override
    public void onQueueStateChanged(final UploadQueueState pagingState) {
        // The argument is not read; getCombinedStatus supplies the count and status that are
        // logged, posted and tested below.
        UploadQueueState status = this.syncModClass2.getCombinedStatus();
        AppLog.logInfo("SyncMod", "上传备份剩余:" + status.getCount() + " status:" + status.getStatus());
        // Posted before the auto-backup check, so listeners receive the same status object the
        // check reads.
        SysaLinManager.getInstance().post(new SyncMod$16$5(this, status));
        // message 1 is the auto-backup request
        if (status.getStatus() == 6 && this.syncModClass2.mUserService.isAutoBackupEnabled()) {
            AppLog.logInfo("SyncMod", "mHandler.hasMessages(WHAT_AUTO_BACKUP):" + this.syncModClass2.mHandler.hasMessages(1));
            // Checking first keeps one pending message. For example, three status-6 updates within
            // the delay queue message 1 once, not three times.
            if (!this.syncModClass2.mHandler.hasMessages(1)) {
                AppLog.logInfo("SyncMod", "发送 消息 WHAT_AUTO_BACKUP");
                // 120000 ms delays the message by two minutes.
                this.syncModClass2.mHandler.sendEmptyMessageDelayed(1, 120000L);
            }
        }
    }
}
