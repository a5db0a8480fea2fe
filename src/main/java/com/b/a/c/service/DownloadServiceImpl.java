/*
 * Runs downloads and keeps one HttpDownloadTask per target file name in a concurrent map. onCreate
 * builds the downloader and the SQLite-backed dao; prepare, startNew and prepareBytes make sure
 * the target folder exists and hand the request to the task for that file name, while pause and
 * delete act on a running task, and delete falls back to the stored row. DownloadNotifier removes
 * tasks as they end and uses mainHandler to reach callbacks on the main thread.
 */
package com.b.a.c.service;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.DownloadTask;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.DownloadProvider;
import com.sysalin.core.service.TaskCallback;
import com.b.a.c.dao.DownloadDao;
import com.b.a.c.dao.sqlite.DownloadDbHelper;
import com.b.a.c.dao.sqlite.SqliteDownloadDao;
import com.sysalin.core.util.Downloader;
import com.sysalin.core.util.DownloaderFactory;
import com.sysalin.core.util.FileUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class DownloadServiceImpl extends BaseService implements DownloadProvider {
    Downloader downloader;
    DownloadDao dao;
    private ConcurrentHashMap<String, HttpDownloadTask> tasks = new ConcurrentHashMap<>();
    Handler mainHandler;

    public DownloadServiceImpl(Application application, ServiceConfig config) {
        super(application, config);
        // Bound to the main looper, so anything posted through it runs on the main thread whatever
        // thread built the service.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = DownloaderFactory.create(getApplication());
        // dao is only set here, so prepare, pause and delete need onCreate to have run first.
        dao = new SqliteDownloadDao(new DownloadDbHelper(getApplication()));
        setStarted(true);
    }

    protected HttpDownloadTask getTask(String url, String fileName) {
        HttpDownloadTask task = tasks.get(fileName);
        if (task == null) {
            task = new HttpDownloadTask(this, url);
            // putIfAbsent settles a race between two callers for the same file name: the loser
            // drops its new task and uses the stored one.
            HttpDownloadTask existing = tasks.putIfAbsent(fileName, task);
            if (existing != null) {
                task = existing;
            }
        }
        return task;
    }

    protected void removeTask(String fileName) {
        if (tasks.get(fileName) != null) {
            tasks.remove(fileName);
        }
    }

    protected boolean isAllowed(String url) {
        return true;
    }

    protected boolean isRemovable(String url) {
        return true;
    }

    public void startNew(DownloadTask downloadInfo, TaskCallback callback) {
        File file = new File(downloadInfo.getDirectory());
        if (!file.exists()) {
            file.mkdirs();
        }

        // Passes false as the last argument to download, where prepare passes true.
        getTask(downloadInfo.getUrl(), downloadInfo.getFileName()).download(downloadInfo, callback, false);
    }

    @Override
    public void prepare(DownloadTask downloadInfo, TaskCallback callback) {
        File file = new File(downloadInfo.getDirectory());
        if (!file.exists()) {
            file.mkdirs();
        }
        getTask(downloadInfo.getUrl(), downloadInfo.getFileName()).download(downloadInfo, callback, true);
    }

    @Override
    public void prepareBytes(ByteTask byteTask, TaskCallback callback) {
        // A ByteTask is started the same way as any DownloadTask, through startNew.
        startNew(byteTask, callback);
    }


    @Override
    public void pause(String fileName) {
        // Only a running task can be paused; an unknown file name is ignored.
        HttpDownloadTask task = tasks.get(fileName);
        if (task != null) {
            task.pause();
        }
    }

    @Override
    public boolean delete(String fileName) {
        HttpDownloadTask task = tasks.get(fileName);
        if (task != null) {
            task.cancel();
        } else {
            // With no running task the stored row is looked up: if none exists the call still
            // returns true, and false comes only when the file could not be deleted, leaving the
            // row in place.
            DownloadTask downloadTask = dao.find(fileName);
            if (downloadTask != null)
                if (hasFile(downloadTask)) {
                    dao.deleteByKey(fileName);
                } else {
                    return false;
                }
        }
        return true;
    }

    static Logger logger() {
        return Logger.getLogger("DownloadServiceImpl");
    }


    boolean hasFile(DownloadTask info) {
        String filePath;
        // Finished downloads carry their target file name, others still use the task file name
        if (info.getStatus() == 4) {
            filePath = info.getDirectory() + File.separator + info.getTitle();
        } else {
            filePath = info.getDirectory() + File.separator + info.getFileName();
        }
        // Deletes the file and returns whether that succeeded; for example status 4, folder /d and
        // title a.mp4 give /d/a.mp4.
        return FileUtil.delete(filePath);
    }
}
