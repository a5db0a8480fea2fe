/*
 * A completion listener that marks the video backup stop as done and then asks SyncMod whether
 * every stop has finished.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;

class SyncMod$21 implements CompletionListener {
    final SyncMod syncMod;

    SyncMod$21(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void onComplete() {
        this.syncMod.stopVideoBackupFlag.set(true);
        this.syncMod.checkAllStopped();
    }
}
