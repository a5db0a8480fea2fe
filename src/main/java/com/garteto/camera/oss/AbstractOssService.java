/*
 * Base for an object-storage service that downloads and uploads files and signs object URLs. Live
 * transfers are tracked in two concurrent maps keyed by file or object name. The prepare methods
 * reuse a registered DownloadTask or create one, and its TaskNotifier removes it again when the
 * transfer ends, pauses, fails or aborts. pause and delete act on a live task, and delete falls
 * back to the stored download records when none is registered. Subclasses supply credentials,
 * paths and ensureReady, which each prepare and upload method calls first.
 */
package com.garteto.camera.oss;

import android.app.Application;
import android.text.TextUtils;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.download.ByteTask;
import com.sysalin.core.download.CloudUri;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.ResumableDownloadProvider;
import com.sysalin.core.service.PreferenceStore;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.service.UploadProvider;
import com.sysalin.core.service.TaskCallback;
import com.b.a.c.dao.DownloadDao;
import com.b.a.c.dao.ItemDao;
import com.b.a.c.dao.sqlite.DownloadDbHelper;
import com.b.a.c.dao.sqlite.SqliteDownloadDao;
import com.b.a.c.dao.sqlite.StubItemDao;
import com.sysalin.core.util.FileUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public abstract class AbstractOssService extends BaseService implements ResumableDownloadProvider, UploadProvider {

    /**
     * Empty array used only as the monitor for prepareBytes and resumeBytes. It makes their
     * look-up-then-insert on downloadTasks one step, so two callers asking for the same name share
     * one task.
     */
    private boolean[] lock = {};
    /**
     * Keyed by the download's file name; an entry stays until one of TaskNotifier's end states
     * removes it.
     */
    private ConcurrentHashMap<String, DownloadTask> downloadTasks;
    private ConcurrentHashMap<String, ObjectUploadTask> uploadTasks;
    ItemDao uploadDao;
    private DownloadDao downloadDao;

    public AbstractOssService(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
        // global OSS client setup
        com.a.a.a.b.d.a_2.a(false);
        com.a.a.a.b.a_2.a(getApplication().getApplicationContext());
        com.a.a.a.b.a_2.a(new RequestSigner(this));
        com.a.a.a.b.a_2.a(com.a.a.a.b.b.a_2.PRIVATE);
        com.a.a.a.b.a_2.a("oss-cn-hangzhou.aliyuncs.com");
        com.a.a.a.b.a_2.a(getApplication().getApplicationContext());

        this.downloadTasks = new ConcurrentHashMap<String, DownloadTask>();
        this.uploadTasks = new ConcurrentHashMap<String, ObjectUploadTask>();
        com.a.a.a.b.b.c connectionPara = new com.a.a.a.b.b.c();
        connectionPara.c(4);
        connectionPara.a(20 * 1000);
        connectionPara.b(60 * 1000);
        com.a.a.a.b.a_2.a(connectionPara);

        // Download records persist in a local SQLite file. delete() looks keys up there when no
        // task is live.
        downloadDao = new SqliteDownloadDao(new DownloadDbHelper(getApplication(), "AliyunOSSDB.db", 1));
        uploadDao = new StubItemDao();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.setStarted(true);
    }

    /**
     * Returns the task registered under key and builds one from uri only on a miss, so a later
     * call with a different uri but the same key gets the first task.
     */
    protected DownloadTask getOrCreateDownloadTask(String uri, String key) {
        DownloadTask task = downloadTasks.get(key);
        if (task == null) {
            task = new DownloadTask(this, uri);
            downloadTasks.put(key, task);
        }
        return task;
    }

    protected void removeDownloadTask(String key) {
        if (downloadTasks.get(key) != null) {
            downloadTasks.remove(key);
        }
    }

    protected void removeUploadTask(String key) {
        if (uploadTasks.get(key) != null) {
            uploadTasks.remove(key);
        }
    }

    /**
     * Always true here; notifyComplete marks a finished download as failed with error code 1 only
     * when a subclass returns false.
     */
    protected boolean isValidObjectKey(String key) {
        return true;
    }

    @Override
    public void prepare(com.sysalin.core.download.DownloadTask info, TaskCallback callback) {
        ensureReady();
        File dir = new File(info.getDirectory());
        // The directory is created up front so the temporary file and the final renamed file both
        // have a place to live.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        DownloadTask task = getOrCreateDownloadTask(info.getUrl(), info.getFileName());

        task.start(info, callback, true);
    }

    @Override
    public void prepareBytes(ByteTask info, TaskCallback callback) {
        ensureReady();

        File dir = new File(info.getDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        DownloadTask task;

        // start runs outside the lock. A second caller that finds the task only joins its notifier
        // as a foreground listener and starts no second transfer.
        boolean created = false;
        synchronized (lock) {
            task = this.downloadTasks.get(info.getFileName());
            if (task == null) {
                task = new FileDownloadTask(this, info, callback, true);
                this.downloadTasks.put(info.getFileName(), task);
                created = true;
            }
        }

        if (created) {
            task.start(info, callback, true);

        } else {
            task.addListener(callback, true);
        }
    }

    @Override
    public void resumeBytes(ByteTask info, TaskCallback callback) {
        ensureReady();

        File dir = new File(info.getDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        DownloadTask task;

        boolean created = false;
        synchronized (lock) {
            task = this.downloadTasks.get(info.getFileName());
            if (task == null) {
                task = new ByteArrayDownloadTask(this, info, callback, true);
                this.downloadTasks.put(info.getFileName(), task);
                created = true;
            }
        }

        if (created) {
            task.start(info, callback, true);

        } else {
            task.addListener(callback, true);
        }
    }

    @Override
    public void pause(String objectKey) {
        // Only a live task can be paused, and an unknown key is ignored. The task's notifier later
        // reports status 7 and unregisters it.
        DownloadTask task = downloadTasks.get(objectKey);
        if (task != null) {
            task.pause();
        }
    }

    @Override
    public boolean delete(String objectKey) {
        getLogger().debug("deleteDownload:" + objectKey);
        DownloadTask task = downloadTasks.get(objectKey);
        if (task != null) {
            // Abort is asynchronous: the transfer callback later calls notifyAborted, which
            // unregisters the task and removes its local file, while delete returns true at once.
            task.abort();
        } else {
            // With no live task, the stored record's file is deleted first and the record is
            // dropped only if that succeeds; a failed file delete returns false and keeps the
            // record. A key with neither a task nor a record returns true.
            com.sysalin.core.download.DownloadTask info = downloadDao.find(objectKey);
            if (info != null) {
                if (deleteLocalFile(info)) {
                    downloadDao.deleteByKey(objectKey);
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns FileUtil.delete's result. delete() keeps the database record when this is false.
     */
    boolean deleteLocalFile(com.sysalin.core.download.DownloadTask info) {
        String file_name;
        // status 4: finished, the file already carries its final name
        if (info.getStatus() == 4) {
            file_name = info.getDirectory() + File.separator + info.getTitle();
        } else {
            file_name = info.getDirectory() + File.separator + info.getFileName();
        }
        return FileUtil.delete(file_name);
    }

    protected ObjectUploadTask getOrCreateUploadTask(String uri, String key) {
        ObjectUploadTask task = uploadTasks.get(key);
        if (task == null) {
            task = new ObjectUploadTask(this, uri);
            uploadTasks.put(key, task);
        }
        return task;
    }

    @Override
    public void upload(TaskSnapshot info, SnapshotCallback callback) {
        ensureReady();
        // upload passes false and uploadWithInlineCallback passes true. Both reuse an ObjectUploadTask
        // already registered under the name.
        getOrCreateUploadTask(info.getTag(), info.getName()).startTransfer(info, callback, false);
    }

    @Override
    public void uploadWithInlineCallback(TaskSnapshot info, SnapshotCallback callback) {
        ensureReady();
        getOrCreateUploadTask(info.getTag(), info.getName()).startTransfer(info, callback, true);
    }

    @Override
    public boolean cancelUpload(String objectKey) {
        // retval is never changed, so cancelUpload returns true whether or not a task or record
        // was found.
        boolean retval = true;
        ObjectUploadTask task = uploadTasks.get(objectKey);
        if (task != null) {
            task.cancel();
        } else {
            // With no live upload, a stored snapshot for the key is removed from uploadDao
            // instead.
            TaskSnapshot info = uploadDao.find(objectKey);
            if (info != null) {
                uploadDao.delete(info);
            }
        }
        return retval;
    }

    /**
     * Parses uri into bucket and key and builds a handle for them. It returns null unless
     * getObjectPath yields a non-empty string; in that case the path and an expiry of 2 * 60 * 60
     * = 7200 are passed to the handle's a method, and its result is returned.
     */
    public String getSignedUrl(String uri) {

        CloudUri cloudUri = CloudUri.parse(uri);
        com.a.a.a.b.c.e host = new com.a.a.a.b.c.e(cloudUri.getBucket());
        String key = cloudUri.getKey();
        com.a.a.a.b.c.f fileHandler = new com.a.a.a.b.c.f(host, key);

        PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        String signedUrl = null;
        String file = getObjectPath();
        if (!TextUtils.isEmpty(file)) {
            int expire = 2 * 60 * 60;
            signedUrl = fileHandler.a(file, expire);
        }

        return signedUrl;
    }


    public abstract String getRootPath();


    /**
     * TaskNotifier.notifyFailed calls this when a server error reports status 400 or 403.
     */
    public abstract void refreshCredentials();

    public abstract String getObjectPath();

    /**
     * Called at the start of prepare, prepareBytes, resumeBytes, upload and
     * uploadWithInlineCallback, before any directory or task is touched.
     */
    public abstract void ensureReady();

    static Logger getLogger() {
        return Logger.getLogger("AliyunOSSServiceImpl");
    }
}
