/*
 * Runnable posted by SyncMod$15.handleTransferError that passes the error event to each
 * TransferListener in the SyncMod's mProgressListeners, with the Media and the three numbers the
 * handler received.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferListener;

class SyncMod$15$1 implements Runnable {
    final SyncMod$15 parent;
    /**
     * The handler builds this Media from its argument, so listeners never receive the object
     * handed to the repository.
     */
    final Media media;
    final int uploaded;
    final int total;
    final long processedBytes;

    SyncMod$15$1(final SyncMod$15 syncMod$15, final Media media, final int n, final int n2, final long n3) {
        this.parent = syncMod$15;
        this.media = media;
        this.uploaded = n;
        this.total = n2;
        this.processedBytes = n3;
    }
    
    public void run() {
        for (int i = 0; i < this.parent.syncModClass2.mProgressListeners.size(); ++i) {
            ((TransferListener)this.parent.syncModClass2.mProgressListeners.get(i)).onTransferError(this.media, this.uploaded, this.total, this.processedBytes);
        }
    }
}
