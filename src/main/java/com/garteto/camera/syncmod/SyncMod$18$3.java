/*
 * Relays one progress step from SyncMod$18 to every entry of mediaListeners, calling onProgress
 * with the Media, counts and byte total fixed at construction.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferListener;

import java.util.Iterator;

class SyncMod$18$3 implements Runnable {
    final SyncMod$18 parent;
    final Media media;
    final int uploaded;
    final int total;
    final long processedBytes;

    SyncMod$18$3(final SyncMod$18 syncMod$18, final Media media, final int n, final int n2, final long n3) {
        this.parent = syncMod$18;
        this.media = media;
        this.uploaded = n;
        this.total = n2;
        this.processedBytes = n3;
    }
    
    public void run() {
        for (Iterator iterator = this.parent.syncModClass2.mediaListeners.iterator(); iterator.hasNext();) {
            // Entries are cast to TransferListener here, while the error and success tasks cast
            // the same entries to TransferCallback, so each entry must pass both casts.
            final TransferListener transferListener = (TransferListener) iterator.next();
            transferListener.onProgress(this.media, this.uploaded, this.total, this.processedBytes);
        }
    }
}
