/*
 * Hosts downloads in an Android service that is started as a sticky service and reached by clients
 * through DownloadBinder. download either attaches a callback to a task already tracked under the
 * same uuid, or builds a com.sysalin.core.download.DownloadTask, wraps it in a DownloadTask and
 * starts it on a two-thread pool. The downloadTasks table is shared with DownloadTask, which
 * removes its own entry once it reaches a terminal state. The transfer itself goes to a download
 * provider chosen by URL prefix.
 */
package com.garteto.camera.service.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.DownloadProvider;
import com.garteto.camera.model.DownloadState;
import com.garteto.camera.service.DownloadCallback;
import com.garteto.camera.service.DownloadService;

import org.apache.log4j.Logger;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraDownloadAndroidService extends Service implements DownloadService {

    /**
     * Fixed at two threads, so at most two worker loops run at once and further tasks queue; a
     * worker keeps its thread during its retry wait.
     */
    ExecutorService executor;
    private final IBinder binder = new DownloadBinder(this);
    /**
     * Keyed by uuid, which is also the file name of the library task. Hashtable methods are
     * synchronized, and entries are removed from worker threads while binder calls read and add
     * them.
     */
    Hashtable<String, DownloadTask> downloadTasks = new Hashtable<String, DownloadTask>();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        logger().debug("ITubeDownloadAndroidService onCreate");
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public int onStartCommand( final Intent intent, int flags, int startId) {
        if (intent == null) {
            logger().debug("ITubeDownloadAndroidService onStartCommand:restart");
        }
        else {
            logger().debug("ITubeDownloadAndroidService onStartCommand:bindservice");
        }
        // START_STICKY asks the system to restart the service after it is killed, delivering a
        // null intent, which the branch above logs as a restart.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
    }

    @Override
    public IBinder onBind( final Intent intent) {
        return this.binder;
    }

    // s3 and oss URLs are handled by the cloud storage service
    final DownloadProvider getDownloadService( final String url) {
        // A URL that starts with neither prefix, such as an http URL, goes to DOWNLOADSERVICE.
        if (!url.startsWith("s3") && !url.startsWith("oss")) {
            return (DownloadProvider) SysaLinManager.getInstance().getService("DOWNLOADSERVICE");
        }
        return (DownloadProvider) SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
    }

    @Override
    public void cancel( final String uuid) {
        final DownloadTask task = this.downloadTasks.get(uuid);
        if (task != null) {
            task.abort();
        }
    }

    @Override
    public void download( final String uuid, final String url, final String folder, final DownloadCallback callback, final String title, final boolean resumble, final String checkMD5, final boolean finished, final int threadNumber) {
        // A repeat request for a uuid that is still tracked starts no new transfer. Its callback
        // becomes a listener, so it receives states through the posted path rather than
        // synchronously.
        final DownloadTask _downloadTask = this.downloadTasks.get(uuid);
        if (_downloadTask != null) {
            logger().debug("\u6b63\u5728\u4e0b\u8f7d uuid:" + uuid);
            _downloadTask.addListener(callback);
            return;
        }
        logger().debug("downloadInCaller uuid:" + uuid);
        this.startNewDownload(uuid, url, folder, callback, title, resumble, checkMD5, finished, threadNumber);
    }

    public void startNewDownload( final String uuid, final String url, final String folder, final DownloadCallback callback, final String title, final boolean resumble, final String checkMD5, final boolean finished, final int threadNumber) {
        final com.sysalin.core.download.DownloadTask _task = new com.sysalin.core.download.DownloadTask(url);
        _task.setFileName(uuid);
        _task.setFinished(finished);
        _task.setResumable(resumble);
        _task.setChecksum(checkMD5);
        _task.setThreadCount(threadNumber);
        _task.setDirectory(folder);
        _task.setTitle(title);

        // The com.sysalin.core.download.DownloadTask is carried in the download task slot, and state 1 is the state before
        // start.
        DownloadState downloadState = new DownloadState();
        downloadState.setDownloadTask(_task);
        downloadState.setState(1);

        this.startTask(downloadState, callback);
    }

    public void startTask( final DownloadState task, final DownloadCallback callback) {
        // The caller's callback sees state 1 before the DownloadTask exists; the task then keeps
        // that callback as its synchronous callback.
        callback.onStatusChanged(task);
        final DownloadTask _downloadTask = new DownloadTask(this, task, callback);
        // Registered under the file name that startNewDownload set to the uuid, so cancel and
        // download can find the task by uuid.
        this.downloadTasks.put(task.getDownloadTask().getFileName(), _downloadTask);
        logger().debug("start download url:" + task.getDownloadTask().getUrl());
        _downloadTask.start();
    }

    static Logger logger() {
        return Logger.getLogger("CameraDownloadAndroidService");
    }
}
