/*
 * Reacts to connectivity broadcasts by reading the wifi and mobile network states from
 * ConnectivityManager and choosing one of three branches. When mobile is connected without wifi,
 * or when wifi is connected, it starts a sync on the shared SyncMod and disconnects the family
 * album service. The wifi branch also resumes the SyncMod's upload queue when one exists. With
 * neither network connected, it only logs.
 */
package com.garteto.camera.syncmod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.util.AppLog;
import com.sysalin.core.SysaLinManager;

class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Sync module supplied at construction; its startSync and uploadQueue are all the receiver
     * uses.
     */
    final SyncMod syncMod;

    ConnectivityReceiver(SyncMod mod) {
        syncMod = mod;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State mobileState = null;
        // getNetworkInfo is called twice; this null check guards the second call's getState.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        // With mobile data only, sync starts but the upload queue is not notified; only the wifi
        // branch resumes it.
        if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED == mobileState) {
            AppLog.logInfo("SyncMod", "已连接2G/3G/4G网络");
            syncMod.startSync();
            ((FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE")).disconnect();
        } else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
                && NetworkInfo.State.CONNECTED != mobileState) {
            AppLog.logInfo("SyncMod", "当前无网络连接");
        } else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
            AppLog.logInfo("SyncMod", "已连接wifi网络");
            syncMod.startSync();
            ((FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE")).disconnect();
            if (syncMod.uploadQueue != null) {
                syncMod.uploadQueue.resume();
            }
        }
    }
}
