/*
 * When completion is reported, marks photo upload as stopped on the shared SyncMod, then asks it
 * to check whether all stop flags are set.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.CompletionListener;

class SyncMod$11 implements CompletionListener {
    final SyncMod syncModClass2;

    SyncMod$11(final SyncMod syncMod) {
        this.syncModClass2 = syncMod;
    }
    
    @Override
    public void onComplete() {
        this.syncModClass2.mStopPhotoUploadFlag.set(true);
        this.syncModClass2.notifyIfAllStopFlagSet();
    }
}
