/*
 * A completion listener that marks the photo upload stop as done and then asks SyncMod whether all
 * stops have finished.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;

class SyncMod$22 implements CompletionListener {
    final SyncMod syncMod;

    SyncMod$22(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void onComplete() {
        this.syncMod.stopPhotosUploadingFlag.set(true);
        this.syncMod.checkAllStopped();
    }
}
