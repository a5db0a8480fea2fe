package com.garteto.camera.syncmod;

import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.UploadQueueState;

/**
 * Posted task carrying the combined status from SyncMod$16.onQueueStateChanged.
 */
class SyncMod$16$5 implements Runnable {
    final SyncMod$16 parent;
    final UploadQueueState status;

    SyncMod$16$5(final SyncMod$16 syncMod$16, final UploadQueueState z1) {
        this.parent = syncMod$16;
        this.status = z1;
    }
    
    public void run() {
        // A total of 7 shows the toast before listeners are notified. Listeners still get onQueueStateChanged
        // either way.
        if(this.status.getStatus() == 7) {
            Toast.makeText(this.parent.syncModClass2.getApplication(), R.string.gallery_storage_space_if_full, Toast.LENGTH_LONG).show();
        }
        for (int i = 0; i < this.parent.syncModClass2.mUploadListeners.size(); ++i) {
            ((TransferCallback)this.parent.syncModClass2.mUploadListeners.get(i)).onQueueStateChanged(this.status);
        }
    }
}
