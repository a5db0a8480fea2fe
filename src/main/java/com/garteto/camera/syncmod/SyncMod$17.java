/*
 * Calls onSuccess on the SyncMod's syncCallback, reading the field when the task runs, not when it
 * is built.
 */
package com.garteto.camera.syncmod;

class SyncMod$17 implements Runnable {
    final SyncMod syncModClass2;

    SyncMod$17(final SyncMod syncMod) {
        this.syncModClass2 = syncMod;
    }
    
    public void run() {
        this.syncModClass2.syncCallback.onSuccess();
    }
}
