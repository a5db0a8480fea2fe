/*
 * Pushes the user's current Wi-Fi-only and auto-backup settings into both the photo and the video
 * task queues, and logs a warning if the user service is not ready.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AppLog;

class SyncMod$19 implements Runnable {
    final SyncMod syncMod;

    SyncMod$19(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void run() {
        try {
            // The Wi-Fi setting is read once and applied to both queues, so photos and videos
            // always get the same value.
            boolean wifiOnly = this.syncMod.userService.isUploadOnlyInWifi();
            this.syncMod.photoTaskQueue.setWifiOnly(wifiOnly);
            this.syncMod.videoTaskQueue.setWifiOnly(wifiOnly);
            this.syncMod.photoTaskQueue.setAutoSync(this.syncMod.userService.isAutoBackup());
            this.syncMod.videoTaskQueue.setAutoSync(this.syncMod.userService.isAutoBackup());
        } catch (NotInitializedException e) {
            AppLog.logWarn("SyncMod", "refreshBackupMediaQueue():", e);
        }
    }
}
