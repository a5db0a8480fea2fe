/*
 * Receives upload transfer events, casts each Object to Media, and sends every event on twice. It
 * goes first straight to the repository of the service registered as FAMILY_SERVICE, then as a
 * Runnable posted through SysaLinManager that calls the SyncMod's mProgressListeners. Posted tasks
 * get a new Media built from the argument, while the repository gets the argument itself. State
 * changes of -1 and 0 skip the repository but still reach listeners, and a queue status of 7 also
 * posts a toast task.
 */
package com.garteto.camera.syncmod;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UploadQueueState;

class SyncMod$15 implements TransferCallback {
    final SyncMod syncModClass2;

    SyncMod$15(final SyncMod syncMod) {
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
        // Made before the repository call. The repository gets the argument while the posted task
        // gets this separate object, a pattern the success and progress handlers repeat.
        final Media m2 = new Media(media);
        ((FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE")).getRepository().onTransferError(media, n, n2, n3);
        SysaLinManager.getInstance().post(new SyncMod$15$1(this, m2, n, n2, n3));

    }

    public void handleTransferSuccess(final Media media, final int n, final int n2, final long n3) {
        final Media m2 = new Media(media);
        ((FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE")).getRepository().onTransferSuccess(media, n, n2, n3);
        SysaLinManager.getInstance().post(new SyncMod$15$2(this, m2, n, n2, n3));
    }

    public void handleProgress(final Media media, final int n, final int n2, final long n3) {
        final Media m2 = new Media(media);
        ((FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE")).getRepository().onProgress(media, n, n2, n3);
        SysaLinManager.getInstance().post(new SyncMod$15$3(this, m2, n, n2, n3));
    }

    public void handleStateChanged(Media m, final int n) {
        // A null Media is passed on as null rather than given to the Media constructor.
        final Media m2 = (m == null) ? null : new Media(m);
        FamilyAlbumService familyAlbumService = (FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        // States -1 and 0 never reach the repository; every other state does, and all states still
        // reach the listeners below.
        if (n != -1 && n != 0) {
            familyAlbumService.getRepository().onStateChanged(m, n);
        }

        // State 13 also logs the media's type, URI and resource id.
        if (n == 13) {
            StringBuilder log = new StringBuilder();
            log.append("meidatype:");
            log.append(m.getType() == MediaType.PHOTO ? "图片":"视频");
            log.append("上传cmaera meida成功：").append(m.getUri()).append("    ResourceId").append(m.getResourceId());
            AppLog.logInfo("SyncMod", log.toString());
        }
        SysaLinManager.getInstance().post(new SyncMod$15$4(this, m2, n));
    }

    @Override
    public void onQueueStateChanged(final UploadQueueState pagingState) {
        // The status test reads this new object; the repository receives the original argument.
        UploadQueueState pagingState2 = new UploadQueueState(pagingState);
        FamilyAlbumService familyAlbumService = (FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        familyAlbumService.getRepository().onQueueStateChanged(pagingState);
        // Only a total of 7 shows the toast. The repository gets onQueueStateChanged every time.
        if (pagingState2.getStatus() == 7) {
            SysaLinManager.getInstance().post(new SyncMod$15$5(this));
        }

    }
}
