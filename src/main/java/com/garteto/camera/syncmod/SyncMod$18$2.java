/*
 * Relays a transfer success from SyncMod$18 to every entry of mediaListeners, walked with an
 * explicit Iterator, calling onTransferSuccess with the values fixed at construction.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferCallback;

import java.util.Iterator;

class SyncMod$18$2 implements Runnable {
    final SyncMod$18 parent;
    /**
     * Built by the handler from the callback's object, so listeners receive a different Media from
     * the one the transfer code passed in.
     */
    final Media media;
    final int uploaded;
    final int total;
    final long processedBytes;

    SyncMod$18$2(final SyncMod$18 syncMod$18, final Media media, final int n, final int n2, final long n3) {
        this.parent = syncMod$18;
        this.media = media;
        this.uploaded = n;
        this.total = n2;
        this.processedBytes = n3;
    }
    
    public void run() {
        for (Iterator iterator = this.parent.syncModClass2.mediaListeners.iterator(); iterator.hasNext();) {
            final TransferCallback transferCallback = (TransferCallback) iterator.next();
            transferCallback.onTransferSuccess(this.media, this.uploaded, this.total, this.processedBytes);
        }
    }
}
