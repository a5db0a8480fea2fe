/*
 * Delivers one queue update that SyncMod$18 built from its callback argument; the object logged
 * there is checked here and handed on as is.
 */
package com.garteto.camera.syncmod;

import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UploadQueueState;

import java.util.Iterator;

/**
 * Posted task carrying the status from SyncMod$18.onQueueStateChanged. A total of 7 shows the toast, and each
 * TransferCallback in mediaListeners still gets onQueueStateChanged.
 */
class SyncMod$18$4 implements Runnable {
    final SyncMod$18 parent;
    final UploadQueueState status;

    SyncMod$18$4(final SyncMod$18 syncMod$18, final UploadQueueState z1) {
        this.parent = syncMod$18;
        this.status = z1;
    }
    
    public void run() {
        // The toast is shown before any listener runs, so it appears even if a listener throws.
        if(this.status.getStatus() == 7){
            Toast.makeText(this.parent.syncModClass2.getApplication(), R.string.gallery_storage_space_if_full, Toast.LENGTH_LONG).show();
        }
        for (Iterator iterator = this.parent.syncModClass2.mediaListeners.iterator(); iterator.hasNext();) {
            // Each entry is cast to TransferCallback; one that is not throws ClassCastException
            // and stops delivery to the rest.
            final TransferCallback transferCallback = (TransferCallback) iterator.next();
            transferCallback.onQueueStateChanged(this.status);
        }
    }
}
