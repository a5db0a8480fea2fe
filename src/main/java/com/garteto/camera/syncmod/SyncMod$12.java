/*
 * Delivers one sync-finished event to each SyncStatusListener of the SyncMod, passing the five
 * lists from its constructor in the order they were given.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.service.SyncStatusListener;

import java.util.List;

class SyncMod$12 implements Runnable {
    final SyncMod syncModClass2;
    final List first;
    final List second;
    final List third;
    final List fourth;
    final List fifth;

    SyncMod$12(final SyncMod syncMod, final List first, final List second, final List third, final List fourth, final List fifth) {
        this.syncModClass2 = syncMod;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
    
    public void run() {
        // The loop calls size() on every pass rather than caching it, so the bound follows the
        // list if it changes while listeners run.
        for (int i = 0; i < this.syncModClass2.mStatusListeners.size(); ++i) {
            ((SyncStatusListener)this.syncModClass2.mStatusListeners.get(i)).onSyncFinished((List)this.first, (List)this.second, (List)this.third, this.fourth, this.fifth);
        }
    }
}
