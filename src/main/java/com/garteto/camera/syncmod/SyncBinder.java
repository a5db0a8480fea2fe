/*
 * Binder that gives a bound client the SyncMod it was built with, through getSyncMod.
 */
package com.garteto.camera.syncmod;

import android.os.Binder;

public class SyncBinder extends Binder {

    final SyncMod syncMod;

    public SyncBinder(SyncMod syncMod2) {
        syncMod = syncMod2;
    }

    public SyncMod getSyncMod() {
        return syncMod;
    }

}
