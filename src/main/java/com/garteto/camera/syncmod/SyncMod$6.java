/*
 * A Handler that turns message codes into SyncMod work on its looper thread. Code 1 runs
 * autoBackupSystemMedias and code 2 runs scanImportFolder.
 */
package com.garteto.camera.syncmod;

import android.os.Handler;
import android.os.Message;

class SyncMod$6 extends Handler {
    final SyncMod syncMod;

    SyncMod$6(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.syncMod.autoBackupSystemMedias();
                return;
            case 2:
                this.syncMod.scanImportFolder();
                return;
            // Any other message code is ignored.
            default:
                return;
        }
    }
}
