/*
 * Status reporter for one download, shared by the task's transfer callbacks. Each notify method
 * updates the shared record and dispatches it, setting status 1 for waiting, 2 for started, 3 for
 * progress, 4 for complete (or 5 if the key is rejected), 5 for failed, 6 for aborted and 7 for
 * paused. The four end states first remove the task from the service map. Listeners sit in two
 * lists: foreground ones run during dispatch, and the rest are posted through SysaLinManager.
 */
package com.garteto.camera.oss;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.TaskCallback;

import java.io.File;
import java.util.Vector;

class TaskNotifier {

    Vector<TaskCallback> listeners;
    private Vector<TaskCallback> foregroundListeners;

    /**
     * syncLock guards foregroundListeners and listenerLock guards listeners, in both dispatch and
     * addListener.
     */
    private Object syncLock;
    final AbstractOssService service;
    Object listenerLock;
    protected com.sysalin.core.download.DownloadTask info;

    public TaskNotifier(AbstractOssService service, com.sysalin.core.download.DownloadTask info, String url, TaskCallback callback, boolean foreground) {
        this.service = service;
        this.listeners = new Vector<TaskCallback>();
        this.foregroundListeners = new Vector<TaskCallback>();

        this.syncLock = new Object();
        this.listenerLock = new Object();

        this.info = info;
        if (foreground) {
            foregroundListeners.add(callback);
        } else {
            listeners.add(callback);
        }
    }

    public void notifyWaiting() {
        info.setStatus(1);
        // Listeners get a new com.sysalin.core.download.DownloadTask built from info. notifyComplete passes info itself.
        dispatch(new com.sysalin.core.download.DownloadTask(this.info));
    }

    public void notifyStarted() {
        info.setStatus(2);
        dispatch(new com.sysalin.core.download.DownloadTask(this.info));
    }

    public void notifyProgress(int progress, long downloaded, long total, String etag, long speed) {
        info.setProgress(progress);
        info.setEtag(etag);
        info.setStatus(3);
        info.setTimestamp(speed);
        info.setDownloaded(downloaded);
        dispatch(new com.sysalin.core.download.DownloadTask(this.info));
    }

    public void notifyAborted() {
        // Unregistering first lets a new request for the same file name create a fresh task while
        // this one's listeners are still being notified.
        service.removeDownloadTask(info.getFileName());

        info.setStatus(6);
        com.sysalin.core.download.DownloadTask item = new com.sysalin.core.download.DownloadTask(this.info);
        // Status 6 is set before the copy is made, so deleteLocalFile picks the temporary file
        // name rather than the title.
        service.deleteLocalFile(item);
        dispatch(item);
    }

    public void notifyComplete() {
        service.removeDownloadTask(info.getFileName());
        // The rejected branch is reachable only for a finished record when a subclass's
        // isValidObjectKey returns false; it reports status 5 with error code 1.
        if (info.getFinished() && !service.isValidObjectKey(info.getDirectory() + File.separator + info.getTitle())) {
            info.setStatus(5);
            info.setErrorCode(1);
            dispatch(this.info);
        } else {
            info.setStatus(4);
            info.setProgress(100);
            dispatch(this.info);
        }
    }

    public void notifyFailed(int errorcode) {
        service.removeDownloadTask(info.getFileName());

        info.setStatus(5);
        info.setErrorCode(errorcode);
        info.refreshDownloaded();
        Throwable error = info.getError();
        // start's existing-path case and the rename failure call this without setting an error, so
        // they trigger a credential refresh only if the record already carries one.
        if (error != null && error instanceof com.a.a.a.b.b.e) {
            com.a.a.a.b.b.h serverError = ((com.a.a.a.b.b.e) error).a();
            // rejected request: credentials need renewing
            if (serverError != null && (serverError.d() == 403 || serverError.d() == 400)) {
                service.refreshCredentials();
            }
        }

        dispatch(new com.sysalin.core.download.DownloadTask(this.info));
    }

    public void notifyPaused() {
        service.removeDownloadTask(info.getFileName());

        info.setStatus(7);
        info.refreshDownloaded();
        dispatch(new com.sysalin.core.download.DownloadTask(this.info));
    }

    /**
     * Foreground listeners run synchronously under syncLock. The others run later through
     * SysaLinManager.post under listenerLock, all with the same info object.
     */
    private void dispatch(final com.sysalin.core.download.DownloadTask info) {
        synchronized (syncLock) {
            for (TaskCallback listener : foregroundListeners) {
                listener.onTaskReady(info);
            }
        }

        SysaLinManager wManager = SysaLinManager.getInstance();
        // Each post captures the object passed to this call, so a listener run after a later
        // notify still sees this call's copy. notifyComplete is the exception, because it passes
        // the live record.
        wManager.post(new Runnable() {

            @Override
            public void run() {
                synchronized (listenerLock) {
                    for (TaskCallback listener : listeners) {
                        listener.onTaskReady(info);
                    }
                }
            }
        });
    }

    public void addListener(TaskCallback callback, boolean foreground) {
        if (foreground) {

            synchronized (syncLock) {
                // contains turns a repeated add of the same callback into a no-op, so a caller
                // that joins twice is notified once per dispatch.
                if (!foregroundListeners.contains(callback)) {

                    foregroundListeners.add(callback);
                }
            }

        } else {
            synchronized (listenerLock) {
                if (!listeners.contains(callback)) {
                    listeners.add(callback);
                }
            }
        }
    }

}
