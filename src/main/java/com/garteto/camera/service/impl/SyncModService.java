/*
 * Adapts the media sync manager interface onto a bound Android service: onCreate starts and binds
 * SyncMod, and once the binder arrives it stores the SyncMod instance and marks itself started.
 * Every interface method then forwards its call and arguments unchanged to that instance, so
 * SyncMod's own queueing, threading and listener handling apply. Callers must wait until this
 * service reports started before using any method, since syncMod is null until the connection
 * callback runs.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.SyncStatusListener;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.syncmod.SyncBinder;
import com.garteto.camera.syncmod.SyncMod;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.log4j.Logger;

public class SyncModService extends BaseService implements MediaSyncManager {
    /**
     * Set only in onServiceConnected and never cleared; null until binding completes.
     */
    SyncMod syncMod;
    public SyncModService(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Starting the service as well as binding gives it its own started lifecycle beyond this
        // binding, and BIND_AUTO_CREATE creates it if it is not yet running.
        Intent intent = new Intent(getApplication(), SyncMod.class);
        getApplication().startService(intent);
        getApplication().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                Logger.getLogger("SyncModService").debug("onServiceConnected");
                // The cast requires SyncMod's binder to be a SyncBinder; any other type throws
                // ClassCastException here.
                SyncBinder binder = (SyncBinder) iBinder;
                syncMod = binder.getSyncMod();
                // Started is set only after the instance is stored, so a started state implies
                // syncMod is non-null.
                setStarted(true);
            }
            // Disconnection only logs: syncMod keeps its last reference and the started flag is
            // not cleared.
            public void onServiceDisconnected(ComponentName className) {
                Logger.getLogger("SyncModService").debug("onServiceDisconnected");
            }
        }, Context.BIND_AUTO_CREATE);

    }
    @Override
    public void startSync() {
        syncMod.startSync();
    }

    @Override
    public void pauseSync() {
        syncMod.pauseSync();
    }

    @Override
    public void addDoneListener(CompletionListener listener) {
        syncMod.addDoneListener(listener);
    }

    @Override
    public void enqueueMedia(List<Media> medias) {
        syncMod.enqueueMedia(medias);
    }

    @Override
    public UploadQueueState getSyncState() {
        return syncMod.getSyncState();
    }

    /**
     * The flag is passed on as is; its meaning and the NotInitializedException come from SyncMod.
     */
    @Override
    public void enqueueMediaWithPriority(List<Media> medias, boolean bootom) throws NotInitializedException {
        syncMod.enqueueMediaWithPriority(medias, bootom);
    }

    @Override
    public void cancelMedia(List<Media> medias) {
        syncMod.cancelMedia(medias);
    }

    @Override
    public void addStatusListener(SyncStatusListener listener) {
        syncMod.addStatusListener(listener);
    }

    @Override
    public void removeStatusListener(SyncStatusListener listener) {
        syncMod.removeStatusListener(listener);
    }

    @Override
    public void addProgressListener(TransferListener<Media> listener) {
        syncMod.addProgressListener(listener);
    }

    @Override
    public void removeProgressListener(TransferListener<Media> listener) {
        syncMod.removeProgressListener(listener);
    }

    @Override
    public void addTransferListener(TransferCallback<Media> listener) {
        syncMod.addTransferListener(listener);
    }

    @Override
    public void removeTransferListener(TransferCallback<Media> listener) {
        syncMod.removeTransferListener(listener);
    }


    @Override
    public void resumeSync() {
        syncMod.resumeSync();
    }

    @Override
    public void clearQueue() {
        syncMod.clearQueue();
    }

    @Override
    public boolean isSyncing() {
        return syncMod.isSyncing();
    }

    @Override
    public ExecutorService getUploadExecutor() {
        return syncMod.getUploadExecutor();
    }

    @Override
    public ExecutorService getBackupExecutor() {
        return syncMod.getBackupExecutor();
    }

    @Override
    public void setAutoSync(boolean bool) {
        syncMod.setAutoSync(bool);
    }

    @Override
    public void retryMedia(List<Media> medias) {
        syncMod.retryMedia(medias);
    }

    @Override
    public void prioritizeMedia(List<Media> medias) {
        syncMod.prioritizeMedia(medias);
    }

    @Override
    public void resumeTransfer(TransferCallback<Media> media) {
        syncMod.resumeTransfer(media);
    }

    @Override
    public void pauseTransfer(TransferCallback<Media> media) {
        syncMod.pauseTransfer(media);
    }

    @Override
    public void release() {
        syncMod.release();
    }

    @Override
    public void setWifiOnly(boolean wifiOnly) {
        syncMod.setWifiOnly(wifiOnly);
    }

    @Override
    public void reset() {
        syncMod.reset();
    }

    /**
     * Returns whatever list SyncMod produces for the requested size; no bounds check happens here.
     */
    @Override
    public List<Media> getMediaBatch(int batchSize) {
        return syncMod.getMediaBatch(batchSize);
    }

}
