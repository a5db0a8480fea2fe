/*
 * Runnable posted by SyncMod$16.handleProgress that reports one progress step to each
 * TransferCallback in mUploadListeners, using the counts and byte total captured when the step
 * arrived.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferCallback;

class SyncMod$16$3 implements Runnable {
    final SyncMod$16 parent;
    /**
     * Built by the handler from the callback's argument; the argument itself goes no further.
     */
    final Media media;
    final int uploaded;
    final int total;
    final long processedBytes;

    SyncMod$16$3(final SyncMod$16 syncMod$16, final Media media, final int n, final int n2, final long n3) {
        this.parent = syncMod$16;
        this.media = media;
        this.uploaded = n;
        this.total = n2;
        this.processedBytes = n3;
    }
    
    public void run() {
        for (int i = 0; i < this.parent.syncModClass2.mUploadListeners.size(); ++i) {
            ((TransferCallback)this.parent.syncModClass2.mUploadListeners.get(i)).onProgress(this.media, this.uploaded, this.total, this.processedBytes);
        }
    }
}
