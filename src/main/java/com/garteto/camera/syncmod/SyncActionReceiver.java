/*
 * Starts a sync on the shared SyncMod when the gallery sync media broadcast arrives, and logs
 * every action it receives.
 */
package com.garteto.camera.syncmod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garteto.camera.constants.BroadcastActions;
import com.garteto.camera.util.AppLog;

class SyncActionReceiver extends BroadcastReceiver {

    final SyncMod syncMod;

    SyncActionReceiver(SyncMod syncMod2) {
        syncMod = syncMod2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logInfo("SyncMod", "intent.getAction() = " + intent.getAction());
        // Other actions are only logged above.
        if (intent.getAction() == BroadcastActions.gallerySyncMediaAction) {
            syncMod.startSync();
        }
    }

}
