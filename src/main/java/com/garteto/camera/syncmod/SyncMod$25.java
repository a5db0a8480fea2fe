/*
 * A completion listener that does not update the setting itself. It hands the system gallery
 * auto-backup update to SyncMod's backupExecutor.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;

class SyncMod$25 implements CompletionListener {
    final SyncMod syncMod;

    SyncMod$25(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void onComplete() {
        this.syncMod.backupExecutor.execute(new SyncMod$25$1(this));
    }
}
