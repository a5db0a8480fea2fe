package com.garteto.camera.syncmod;

import android.widget.Toast;

import com.telroto.cloudcamera.china.R;

/**
 * Shows the gallery_storage_space_if_full toast from a posted task, not inline in onQueueStateChanged.
 */
class SyncMod$15$5 implements Runnable {
    final SyncMod$15 parent;

    SyncMod$15$5(final SyncMod$15 syncMod$15) {
        this.parent = syncMod$15;
    }
    
    public void run() {
        Toast.makeText(this.parent.syncModClass2.getApplication(),  R.string.gallery_storage_space_if_full, Toast.LENGTH_LONG).show();
    }
}
