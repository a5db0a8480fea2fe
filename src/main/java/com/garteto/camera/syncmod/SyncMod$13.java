/*
 * Tells each SyncStatusListener of the SyncMod, in index order, that a sync has started; it
 * carries no data of its own.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.SyncStatusListener;

class SyncMod$13 implements Runnable {
    final SyncMod syncModClass2;

    SyncMod$13(final SyncMod syncMod) {
        this.syncModClass2 = syncMod;
    }
    
    public void run() {
        for (int i = 0; i < this.syncModClass2.mStatusListeners.size(); ++i) {
            ((SyncStatusListener)this.syncModClass2.mStatusListeners.get(i)).onSyncStarted();
        }
    }
}
