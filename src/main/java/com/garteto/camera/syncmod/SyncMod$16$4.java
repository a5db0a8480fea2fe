/*
 * Runnable posted by SyncMod$16.handleStateChanged that passes one state change to each
 * TransferCallback in mUploadListeners.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferCallback;

class SyncMod$16$4 implements Runnable {
    final SyncMod$16 parent;
    /**
     * Null when the handler received a null Media; it is forwarded as null.
     */
    final Media media;
    final int state;

    SyncMod$16$4(final SyncMod$16 syncMod$16, final Media media, final int n) {
        this.parent = syncMod$16;
        this.media = media;
        this.state = n;
    }
    
    public void run() {
        for (int i = 0; i < this.parent.syncModClass2.mUploadListeners.size(); ++i) {
            ((TransferCallback)this.parent.syncModClass2.mUploadListeners.get(i)).onStateChanged(this.media, this.state);
        }
    }
}
