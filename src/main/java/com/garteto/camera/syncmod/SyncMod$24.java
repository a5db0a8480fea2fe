/*
 * A completion listener that logs the end of the re-upload stop and then drops SyncMod's
 * uploadQueue reference.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.util.AppLog;

class SyncMod$24 implements CompletionListener {
    final SyncMod syncMod;

    SyncMod$24(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void onComplete() {
        AppLog.logInfo("SyncMod", "停止重新上传");
        // After this, code that reads uploadQueue sees null until a new queue is assigned.
        this.syncMod.uploadQueue = null;
    }
}
