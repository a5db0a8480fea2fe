/*
 * Reports a sync failure by handing the stored Throwable, unchanged, to onSyncFailed of each
 * SyncStatusListener of the SyncMod in index order.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.SyncStatusListener;

class SyncMod$14 implements Runnable {
    final SyncMod syncModClass2;
    final Throwable error;

    SyncMod$14(final SyncMod syncMod, final Throwable t) {
        this.syncModClass2 = syncMod;
        this.error = t;
    }
    
    public void run() {
        for (int i = 0; i < this.syncModClass2.mStatusListeners.size(); ++i) {
            ((SyncStatusListener)this.syncModClass2.mStatusListeners.get(i)).onSyncFailed(this.error);
        }
    }
}
