/*
 * Runs one sync pass for SyncMod: after prepareSync it either resumes the initial load or requests
 * a sync. It then clears mSyncing and, if a stop was requested, marks photo backup stopped.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AppLog;

class SyncMod$1 implements Runnable {
    final SyncMod syncModClass2;

    SyncMod$1(final SyncMod syncMod) {
        this.syncModClass2 = syncMod;
    }
    
    public void run() {
        this.syncModClass2.prepareSync();

        SyncMod syncMod = this.syncModClass2;
        // The key is the user id plus a fixed suffix. With no stored value, the empty default
        // never equals the album tag, so resumeInitialLoad runs.
        String syncTag = this.syncModClass2.mAppPreference.getString(this.syncModClass2.mUserService.getUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "");
        String albumTag = "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED";

        if(!syncTag.equals(albumTag)){
            syncMod.resumeInitialLoad();
        }else{
            try {
                syncMod.accordRequestSync(true);
            } catch (NotInitializedException e) {
                AppLog.logWarn("SyncMod", "accordRequestSync", e);
            }
        }

        AppLog.logInfo("SyncMod", "completed sync");
        // Reached after either branch, including when NotInitializedException is caught and
        // logged.
        syncMod.mSyncing.set(false);
        if (syncMod.mStopSyncing.get()) {
            syncMod.mStopPhotoBackupFlag.set(true);
            syncMod.notifyIfAllStopFlagSet();
        }
    }
}
