/*
 * A completion listener that marks the video upload stop as done and then asks SyncMod whether all
 * stops have finished.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;

class SyncMod$23 implements CompletionListener {
    final SyncMod syncMod;

    SyncMod$23(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void onComplete() {
        this.syncMod.stopVideosUploadingFlag.set(true);
        this.syncMod.checkAllStopped();
    }
}
