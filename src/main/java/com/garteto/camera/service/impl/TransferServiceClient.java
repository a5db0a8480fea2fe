/*
 * Bridges the app's service registry to the Android transfer service. onCreate starts that service
 * and binds to it in the same process, then keeps the object the binder hands back. Each interface
 * method forwards to that object with its arguments untouched and returns its result, so queues,
 * listeners and counts all live in the bound service. The only shared state is the transferService
 * field. It is written by the binding callback and read by any caller thread, so calls need the
 * binding to have completed first.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.service.TransferService;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;

import java.util.List;

/**
 * TRANSFER_SERVICE: starts and binds the Android transfer service (transfer.TransferService, which
 * runs the queues) and hands every call on to it. Started once the binding is made, as
 * SyncModService does for the sync module.
 */
public class TransferServiceClient extends BaseService implements TransferService {

    /**
     * Null until onServiceConnected runs. It is volatile so that a value set on the main thread by
     * the binding callback is seen by callers on other threads without locking.
     */
    private volatile TransferService transferService;

    public TransferServiceClient(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(getApplication(), com.garteto.camera.transfer.TransferService.class);
        // Starting the service as well as binding to it keeps it alive apart from this connection;
        // with binding alone, Android may destroy it when the last client unbinds.
        getApplication().startService(intent);
        // BIND_AUTO_CREATE creates the service if the start has not done so yet. The connection
        // result arrives later on the main thread, so onCreate returns before the field is set.
        getApplication().bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                // The cast holds only because the service runs in this process and returns its
                // LocalBinder; a binder from another process would fail it with
                // ClassCastException.
                transferService = ((com.garteto.camera.transfer.TransferService.LocalBinder) iBinder).getService();
                // Marked started only after the field is assigned, so whatever waits on the
                // started state finds a service to forward to.
                setStarted(true);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Every forwarding method reads the field through here. It returns null until the binding is
     * made, so a forwarding call made earlier would throw NullPointerException; callers need the
     * started state first.
     */
    private TransferService service() {
        return transferService;
    }

    /**
     * From here on the client adds nothing: no queueing, no thread switch, no checks. Each
     * method's threading, ordering and exceptions are those of the bound service.
     */
    @Override
    public void startSyncThread() {
        service().startSyncThread();
    }

    @Override
    public void addM3u8Media(M3u8Media m) {
        service().addM3u8Media(m);
    }

    @Override
    public void addMedia(Media newMedia, int queueType) {
        service().addMedia(newMedia, queueType);
    }

    @Override
    public void addMedias(List<Media> newMedias, int queueType) {
        service().addMedias(newMedias, queueType);
    }

    @Override
    public void addUploadMedia(UploadMedia um, int queueType) {
        service().addUploadMedia(um, queueType);
    }

    @Override
    public void removeCameraTasks(List<String> uris) {
        service().removeCameraTasks(uris);
    }

    @Override
    public void refreshBackupMediaQueue() {
        service().refreshBackupMediaQueue();
    }

    @Override
    public void addSystemMedias(List<Media> medias, int queueType, boolean isNew) {
        service().addSystemMedias(medias, queueType, isNew);
    }

    @Override
    public void backupSystemMedias(List<Media> medias, int queueType, boolean isNew) {
        service().backupSystemMedias(medias, queueType, isNew);
    }

    @Override
    public void pauseMedia(String uri, int queueType) {
        service().pauseMedia(uri, queueType);
    }

    @Override
    public void resumeMedia(String uri, int queueType) {
        service().resumeMedia(uri, queueType);
    }

    @Override
    public void pauseQueue(int queueType) {
        service().pauseQueue(queueType);
    }

    @Override
    public void updateQueueStatus(int queueType, int status) {
        service().updateQueueStatus(queueType, status);
    }

    @Override
    public void setAllQueuesStatus(int status) {
        service().setAllQueuesStatus(status);
    }

    @Override
    public void onNetworkChanged(boolean isConnected, int networkType) {
        service().onNetworkChanged(isConnected, networkType);
    }

    @Override
    public void pauseQueueAndRun(int queueType) {
        service().pauseQueueAndRun(queueType);
    }

    /**
     * This overload and pauseQueueAndRun are separate calls on the bound service; the client does
     * not map one onto the other.
     */
    @Override
    public void pauseQueue(int queueType, boolean run) {
        service().pauseQueue(queueType, run);
    }

    @Override
    public void setQueueStatusAndRun(int queueType, int status) {
        service().setQueueStatusAndRun(queueType, status);
    }

    @Override
    public void resumeQueues(int networkStatus) {
        service().resumeQueues(networkStatus);
    }

    @Override
    public void deleteTransferMedia(String resourceId, int queueType) {
        service().deleteTransferMedia(resourceId, queueType);
    }

    @Override
    public void setStopListener(StopListener stopListener) {
        service().setStopListener(stopListener);
    }

    @Override
    public void stopQueue(StopListener stopListener, int queueType) {
        service().stopQueue(stopListener, queueType);
    }

    /**
     * Listeners are handed over as given and the client keeps no reference to them, so only
     * removeTransferListener on the bound service undoes a registration.
     */
    @Override
    public void addTransferListener(TransferListener listener) {
        service().addTransferListener(listener);
    }

    @Override
    public void addTransferListener(TransferListener listener, int queueType) {
        service().addTransferListener(listener, queueType);
    }

    @Override
    public void addQueueTaskListener(QueueTaskListener listener, int queueType) {
        service().addQueueTaskListener(listener, queueType);
    }

    /**
     * The lists and arrays returned below are the bound service's own return values; the client
     * makes no copy of them.
     */
    @Override
    public List<UploadMedia> getUploadMedias(int queueType) {
        return service().getUploadMedias(queueType);
    }

    @Override
    public QueueStatus getQueueStatus(int queueType) {
        return service().getQueueStatus(queueType);
    }

    @Override
    public void removeTransferListener(TransferListener listener) {
        service().removeTransferListener(listener);
    }

    @Override
    public void removeTransferListener(TransferListener listener, int queueType) {
        service().removeTransferListener(listener, queueType);
    }

    @Override
    public void removeQueueTaskListener(QueueTaskListener listener, int queueType) {
        service().removeQueueTaskListener(listener, queueType);
    }

    @Override
    public void addToUploadQueue(UploadMedia um) {
        service().addToUploadQueue(um);
    }

    @Override
    public int getTransferringQueueSize() {
        return service().getTransferringQueueSize();
    }

    @Override
    public void exportDownloadMedia(DownloadMedia model) {
        service().exportDownloadMedia(model);
    }

    @Override
    public void exportDownloadMedias(List<DownloadMedia> downloadMedias) {
        service().exportDownloadMedias(downloadMedias);
    }

    @Override
    public List<DownloadMedia> getDownloadMedias() {
        return service().getDownloadMedias();
    }

    @Override
    public int[] getMediaCounts() {
        return service().getMediaCounts();
    }

    @Override
    public boolean isAnyQueueTransferring() {
        return service().isAnyQueueTransferring();
    }

    @Override
    public BackUpProgress getBackUpProgress() {
        return service().getBackUpProgress();
    }

    @Override
    public void onBackUpProgress(BackUpProgress status, String extString) {
        service().onBackUpProgress(status, extString);
    }

    @Override
    public void addProgressListener(ProgressListener progressListener) {
        service().addProgressListener(progressListener);
    }

    @Override
    public void removeProgressListener(ProgressListener progressListener) {
        service().removeProgressListener(progressListener);
    }
}
