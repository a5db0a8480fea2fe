/*
 * Tracks one download and moves it through numbered statuses: queue sets 1, start 2,
 * updateProgress 3, complete 4 or 5, fail 5, cancel 6, pause 7. Each step changes the shared info,
 * builds a new DownloadTask from it, stores that through the service's dao and passes it to the
 * callbacks. The ending steps first drop the task from the service's map, so a later request for
 * the same file name gets a new task.
 */
package com.b.a.c.service;

import com.sysalin.core.service.TaskCallback;

import java.io.File;
import java.util.Vector;

class DownloadNotifier {

    final DownloadServiceImpl service;
    Vector<TaskCallback> listeners;
    private Vector<TaskCallback> pendingListeners;
    protected com.sysalin.core.download.DownloadTask info;

    public DownloadNotifier(DownloadServiceImpl downloadService, com.sysalin.core.download.DownloadTask initial, String url, TaskCallback callback, boolean add) {
        service = downloadService;
        listeners = new Vector<>();
        pendingListeners = new Vector<>();
        info = initial;
        // The flag picks the list: pending callbacks run at once on the calling thread, the others
        // later on the main thread.
        if (add) {
            pendingListeners.add(callback);
        } else {
            listeners.add(callback);
        }
    }

    public void queue() {
        info.setStatus(1);
        com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
        // Only queue inserts a row; later steps update by file name, so queue must run first for
        // those updates to find a row.
        service.dao.insert(info2);
        notifyListeners(info2);
    }

    public void start() {
        info.setStatus(2);
        com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
        service.dao.update(info2);
        notifyListeners(info2);
    }

    public void updateProgress(int progress, long downloaded, long speed, String eTag, long timestamp) {
        info.setProgress(progress);
        info.setEtag(eTag);
        info.setStatus(3);
        info.setTimestamp(timestamp);
        info.setDownloaded(downloaded);
        com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
        // Progress is only reported, not stored, so the database keeps the values written by the
        // last other step.
        notifyListeners(info2);
    }

    public void cancel() {
        service.removeTask(info.getFileName());
        info.setStatus(6);
        com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
        // Status 6 is already set, so hasFile deletes the file at folder plus file name, not
        // title, before the row is removed.
        service.hasFile(info2);
        service.dao.deleteByKey(info2.getFileName());
        notifyListeners(info2);
    }

    public void complete() {
        service.removeTask(info.getFileName());
        // isRemovable returns true in DownloadServiceImpl, so unless a subclass overrides it this
        // always ends in status 4 with progress 100.
        if (info.getFinished() && !service.isRemovable(info.getDirectory() + File.separator + info.getTitle())) {
            info.setStatus(5);
            info.setErrorCode(1);
            com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
            service.dao.update(info2);
            notifyListeners(info2);
        } else {
            info.setStatus(4);
            info.setProgress(100);
            com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
            service.dao.update(info2);
            notifyListeners(info2);
        }
    }

    public void fail(int code) {
        service.removeTask(info.getFileName());
        info.setStatus(5);
        info.setErrorCode(code);
        info.refreshDownloaded();
        com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
        service.dao.update(info2);
        notifyListeners(info2);
    }

    public void pause() {
        service.removeTask(info.getFileName());
        info.setStatus(7);
        info.refreshDownloaded();
        com.sysalin.core.download.DownloadTask info2 = new com.sysalin.core.download.DownloadTask(info);
        service.dao.update(info2);
        notifyListeners(info2);
    }

    private void notifyListeners(final com.sysalin.core.download.DownloadTask notifyInfo) {
        for (TaskCallback c : pendingListeners
                ) {
            c.onTaskReady(notifyInfo);
        }
        service.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskCallback c : listeners
                        ) {
                    c.onTaskReady(notifyInfo);
                }
            }
        });
    }
}
