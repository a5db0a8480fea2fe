/*
 * A completion listener that removes pending messages with code 1 from SyncMod's handler, which
 * cancels queued system media auto-backup runs.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;

class SyncMod$5 implements CompletionListener {
    final SyncMod syncMod;

    SyncMod$5(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void onComplete() {
        this.syncMod.handler.removeMessages(1);
    }
}
