/*
 * A background task that tells the user data service to turn on system gallery auto-backup. It
 * reaches SyncMod through its parent listener and logs the error if the service is not
 * initialized.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AppLog;

class SyncMod$25$1 implements Runnable {
    final SyncMod$25 parent;

    SyncMod$25$1(SyncMod$25 parent) {
        this.parent = parent;
    }

    public void run() {
        try {
            this.parent.syncMod.userDataService.setAutoBackupSystemGallery();
        } catch (NotInitializedException e) {
            AppLog.logError("SyncMod", "setAutobackupSystemGallery", e);
        }
    }
}
