/*
 * Runnable posted by SyncMod$15.handleStateChanged that passes one state change to each
 * TransferListener in mProgressListeners.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferListener;

class SyncMod$15$4 implements Runnable {
    final SyncMod$15 parent;
    /**
     * Null when the handler received a null Media; it is forwarded as null.
     */
    final Media media;
    /**
     * Any int, including -1 and 0, which the handler keeps from the repository but still sends
     * here.
     */
    final int state;

    SyncMod$15$4(final SyncMod$15 syncMod$15, final Media media, final int n) {
        this.parent = syncMod$15;
        this.media = media;
        this.state = n;
    }
    
    public void run() {
        for (int i = 0; i < this.parent.syncModClass2.mProgressListeners.size(); ++i) {
            ((TransferListener)this.parent.syncModClass2.mProgressListeners.get(i)).onStateChanged(this.media, this.state);
        }
    }
}
