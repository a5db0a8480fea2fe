/*
 * A completion listener that marks the photo backup stop as done and then asks SyncMod whether
 * every stop has finished.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;

class SyncMod$20 implements CompletionListener {
    final SyncMod syncMod;

    SyncMod$20(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void onComplete() {
        this.syncMod.stopBackupingFlag.set(true);
        this.syncMod.checkAllStopped();
    }
}
