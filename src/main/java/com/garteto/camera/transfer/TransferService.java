/*
 * Runs an Android service that owns seven numbered transfer queues: three main upload queues (2,
 * 12, 22), each paired with a lower-priority partner (3, 13, 23), plus a download queue (33).
 * Callers enqueue work through the add, backup and export methods, which wrap Media into
 * UploadMedia or DownloadMedia, push it into a queue and call runQueue. runQueue, guarded by a
 * per-queue lock, checks status, storage and network, takes the queue's next task, holds a shared
 * partial wake lock while any queue has work, and makes a main queue pause its partner while it
 * has tasks. Task callbacks on a six-thread pool report each status change, update the shared
 * backup progress, queue follow-up work and call runQueue again, so each finished task pulls the
 * next one. The services are assigned in onStartCommand, and the queues and sync thread created
 * there read them.
 */
package com.garteto.camera.transfer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.util.Logger;
import com.garteto.camera.service.M3u8DataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserDataService.UserDataException;
import com.garteto.camera.service.TransferService.BackUpProgress;
import com.garteto.camera.service.TransferService.ProgressListener;
import com.garteto.camera.service.TransferService.StopListener;
import com.garteto.camera.service.TransferService.TransferListener;
import com.garteto.camera.service.TransferService.QueueStatus;
import com.garteto.camera.service.TransferService.QueueTaskListener;
import com.garteto.camera.transfer.queue.BackupQueue;
import com.garteto.camera.transfer.queue.DownloadQueue;
import com.garteto.camera.transfer.queue.DownloadTask;
import com.garteto.camera.transfer.queue.UploadQueue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class TransferService extends Service implements com.garteto.camera.service.TransferService {

    /**
     * Static, so every instance shares it: it runs the startup sync and the callback registration
     * for each started task, so at most six of these jobs run at once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(6);
    private final IBinder binder = new LocalBinder();
    /**
     * Keyed by queue type and filled only by initQueues; every other method looks queues up by the
     * same integer keys, so a type not built there gives null.
     */
    private Map<Integer, TransferQueue> transferQueues = new HashMap<Integer, TransferQueue>();
    /**
     * One monitor per queue type, used by runQueue so two triggers for the same queue cannot both
     * pick a next task; different queues lock separately.
     */
    private Map<Integer, Object> queueLocks = new HashMap<Integer, Object>();
    /**
     * These three are assigned in onStartCommand and are null before it runs.
     */
    private UserService userService;
    private UserDataService userDataService;
    private M3u8DataService m3u8DataService;
    /**
     * Single partial wake lock shared by all queues; created when wakeLockQueues goes from empty
     * to one entry, then released and cleared when it returns to empty.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Set by the per-queue stop listeners built in setStopListener; addSystemMedias and
     * backupSystemMedias also read these flags to stop scanning.
     */
    private Map<Integer, AtomicBoolean> queueStopped = new HashMap<Integer, AtomicBoolean>();
    /**
     * Outer listener told when every queue has stopped; null until setStopListener is called.
     */
    private StopListener stopListener;
    /**
     * Queue types that currently hold the wake lock; the list itself is also the monitor for
     * acquire and release, so the entries and the lock change together.
     */
    private List<Integer> wakeLockQueues = new Vector<Integer>();
    /**
     * One mutable progress object shared by the backup methods, runQueue and updateBackUpProgress;
     * listeners only receive copies made in onBackUpProgress.
     */
    private BackUpProgress backUpProgress = new BackUpProgress();
    /**
     * Copy-on-write so listeners can be added or removed while onBackUpProgress iterates on
     * another thread.
     */
    private List<ProgressListener> progressListeners = new CopyOnWriteArrayList<ProgressListener>();

    /**
     * Looks up the three services first, because initQueues starts the sync thread and that thread
     * reads them at once. Queues are rebuilt on every start command, then the backup pair 12 and
     * 13 is put into pause status 2 if the user service says tasks are paused. START_STICKY asks
     * Android to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        m3u8DataService = (M3u8DataService) SysaLinManager.getInstance().getService("M3U8_DATA_SERVICE");

        initQueues();

        //恢复暂停
        boolean isPaused = userService.isTaskPaused();
        Logger.info("uploadlog", "mUserService.isTaskPaused: " + isPaused);
        if (isPaused) {
            transferQueues.get(12).getQueueStatus().setStatus(2);
            transferQueues.get(13).getQueueStatus().setStatus(2);

        }


        // Runs on the SysaLinManager executor rather than the local pool, so this housekeeping
        // does not take one of the six task threads.
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                cancelM3u8Delete();
                applyDeviceConfig();
                cleanM3u8Cache();
            }

        });
        return Service.START_STICKY;

    }

    /**
     * Registers every queue type in all three maps under the same keys, so lock and stop-flag
     * lookups for any type not listed here return null. The sync thread starts last, after all
     * queues exist, because uploadSync adds into queues 2, 3, 12, 13, 22 and 23.
     */
    private void initQueues() {
        transferQueues.put(2, new UploadQueue(2));
        transferQueues.put(3, new UploadQueue(3));
        transferQueues.put(12, new BackupQueue(12));
        transferQueues.put(13, new BackupQueue(13));
        transferQueues.put(22, new UploadQueue(22));
        transferQueues.put(23, new UploadQueue(23));
        transferQueues.put(33, new DownloadQueue(33));


        queueLocks.put(2, new Object());
        queueLocks.put(3, new Object());
        queueLocks.put(12, new Object());
        queueLocks.put(13, new Object());
        queueLocks.put(22, new Object());
        queueLocks.put(23, new Object());
        queueLocks.put(33, new Object());

        queueStopped.put(2, new AtomicBoolean(false));
        queueStopped.put(3, new AtomicBoolean(false));
        queueStopped.put(12, new AtomicBoolean(false));
        queueStopped.put(13, new AtomicBoolean(false));
        queueStopped.put(22, new AtomicBoolean(false));
        queueStopped.put(23, new AtomicBoolean(false));
        queueStopped.put(33, new AtomicBoolean(false));

        startSyncThread();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Sync and download reload run in order on one pool thread: leftover uploads are requeued
     * first, then saved downloads are loaded into queue 33.
     */
    @Override
    public void startSyncThread() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                //uploadSync
                uploadSync();
                //loadDownload
                loadDownloadMedias();
            }
        });
    }

    /**
     * Reloads persisted downloads into queue 33 and runs it. A storage error is logged and leaves
     * the list null, which, like an empty list, ends the method without touching the queue.
     */
    public void loadDownloadMedias() {

        List<DownloadMedia> downloadMedias = null;
        try {
            downloadMedias = userDataService.getDownloadMedias();
        } catch (UserDataException e) {
            Logger.error("uploadlog", e);
        }
        Logger.info("uploadlog", " downloadMedias:" + downloadMedias + "  downloadMedias.size()" + (downloadMedias != null ? downloadMedias.size() : 0));

        if (downloadMedias == null || downloadMedias.size() == 0) {
            return;
        }

        // The cast relies on initQueues putting a DownloadQueue under 33.
        DownloadQueue downloadQueue = (DownloadQueue) transferQueues.get(33);
        downloadQueue.addMedias(downloadMedias);
        runQueue(33, true);
    }

    // upload media tasks
    @Override
    public void addM3u8Media(M3u8Media m) {
        // The segment goes straight into queue 2 with no runQueue call, so it waits until another
        // trigger runs that queue.
        CameraQueue queue = (CameraQueue) transferQueues.get(2);
        queue.addM3u8Media(m);
    }

    /**
     * Wraps one Media with flag value 1 and, for a video, attaches every stored M3u8Media segment
     * for its id before queueing. If the segment lookup fails, the error is logged and the video
     * is still queued, with no segments.
     */
    @Override
    public void addMedia(Media newMedia, int queueType) {
        UploadMedia um = new UploadMedia(newMedia, queueType, 1);
        if (newMedia.getType() == MediaType.VIDEO) {
            List<M3u8Media> m3u8Medias = null;
            try {
                m3u8Medias = m3u8DataService.getM3u8Medias(newMedia.getId());
            } catch (UserDataException e) {
                Logger.error("uploadlog", "addMedia getM3u8Media faild.", e);
            }
            if (m3u8Medias != null && m3u8Medias.size() > 0) {
                um.getM3u8MediaList().addAll(m3u8Medias);
            }

        }

        addUploadMedia(um, queueType);
    }

    /**
     * Batch form of addMedia: each media is wrapped the same way, but a segment lookup failure is
     * only printed, and the whole list is queued and run through a single addUploadMedias call.
     */
    @Override
    public void addMedias(List<Media> newMedias, int queueType) {
        List<UploadMedia> uploadMedia = new ArrayList<UploadMedia>();
        for (Media m : newMedias) {
            UploadMedia um = new UploadMedia(m, queueType, 1);
            if (m.getType() == MediaType.VIDEO) {

                List<M3u8Media> m3u8Medias = null;
                try {
                    m3u8Medias = m3u8DataService.getM3u8Medias(m.getId());
                } catch (UserDataException e) {
                    e.printStackTrace();
                }
                if (m3u8Medias != null && m3u8Medias.size() > 0) {
                    um.getM3u8MediaList().addAll(m3u8Medias);
                }

            }

            uploadMedia.add(um);
        }

        addUploadMedias(uploadMedia, queueType);
    }


    /**
     * Appends one item and runs the queue with fromOtherTasks true, so runQueue returns at once if
     * the queue is already transferring.
     */
    @Override
    public void addUploadMedia(UploadMedia um, int queueType) {
        //加入队列
        UploadQueue queue = (UploadQueue) transferQueues.get(queueType);
        // Queue 33 holds a DownloadQueue, so its type cannot be passed here; the cast would fail.
        queue.addMedia(um);

        Logger.info("uploadlog", "addUploadMedias end ,run");
        runQueue(queueType, true);
    }


    /**
     * Queues a prepared list in one call and runs the queue once; an empty list adds nothing but
     * the run still happens. Used by the startup sync steps and addMedias.
     */
    public void addUploadMedias(List<UploadMedia> uploadMedias, int queueType) {

        Logger.info("uploadlog", "addUploadMedias uploadMedias.size:" + uploadMedias.size() + "   queueType:" + queueType);
        //加入队列
        UploadQueue queue = (UploadQueue) transferQueues.get(queueType);
        queue.addMedias(uploadMedias);
        runQueue(queueType, true);

    }


    /**
     * Removes items by URI from queue 2 only, without running the queue afterwards.
     */
    @Override
    public void removeCameraTasks(List<String> uris) {
        TransferQueue queue = transferQueues.get(2);
        queue.removeMedias(uris);
    }

    /**
     * Turns backup off on both backup queues. The instanceof guards skip a queue that is not a
     * BackupQueue, and a storage error thrown by the first call is logged and skips the second.
     */
    @Override
    public void refreshBackupMediaQueue() {
        try {
            if (transferQueues.get(12) instanceof BackupQueue) {
                BackupQueue queue = (BackupQueue) transferQueues.get(12);
                queue.setBackupEnabled(false);
            }
            if (transferQueues.get(13) instanceof BackupQueue) {
                BackupQueue queue = (BackupQueue) transferQueues.get(13);
                queue.setBackupEnabled(false);
            }
        } catch (UserDataException e) {
            Logger.error("uploadlog", "refreshBackupMediaQueue():", e);
        }
    }


    // 扫描相册加入到QUEUETYPE_BACKUP或QUEUETYPE_BACKUP_ORIGINAL，单个或批量扫描
    @Override
    public void addSystemMedias(List<Media> medias, int queueType, boolean isNew) {
        // Copies scanned media, gives each copy that has no id a new id, resource id and create
        // source, and queues them for upload; copies that already have an id are neither saved nor
        // queued. For queue 12 the media go out in batches of 200 and the first batch runs the
        // queue, so uploads start while scanning continues; other queue types flush once at the
        // end. The loop ends at the first media when auto backup is off and isNew is false, and
        // whenever queue 12's stop flag is set, whatever queueType is.
        boolean started = false;
        //加入队列
        Logger.info("uploadlog", "start addSystemMedias:" + medias.size() + "   queueType:" + queueType);
        // A status below 3 is raised to 3 and announced with the tag "adding" so listeners see the
        // queue filling; a higher status is kept.
        if (transferQueues.get(queueType).getQueueStatus().getStatus() < 3) {
            transferQueues.get(queueType).getQueueStatus().setStatus(3);
            transferQueues.get(queueType).notifyQueueStatus(transferQueues.get(queueType).getQueueStatus(), queueType, "adding");
        }
        List<Media> needBackupMedia = new ArrayList<Media>();
        for (int i = 0; i < medias.size(); i++) {
            Media mediaNew = medias.get(i);
            Media m = new Media(mediaNew);
            if (userService.isAutoBackup() || isNew) {
                if (queueStopped.get(12).get()) {
                    break;
                }

                // Only media without an id reach the backup list; a copy whose id is already set
                // falls through and is dropped.
                if (TextUtils.isEmpty(m.getId())) {
                    m.setId(UUID.randomUUID().toString());
                    m.setAlbumIds(new ArrayList<>());
                    m.setFavorite(false);
                    m.setLastUpdateTime(System.currentTimeMillis() / 1000);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    String uri = m.getUri();
                    // Worked example: uri "/sd/IMG_1.jpg" gives ext ".jpg" and a resource id of
                    // the current date as yyyyMMdd, then "/android", the new UUID and ".jpg". A
                    // uri with no dot, or whose only dot is its first character, keeps ".unknow".
                    int index = uri.lastIndexOf(".");
                    String ext = ".unknow";
                    if (index > 0) {
                        ext = uri.substring(index, uri.length());
                    }
                    // Photos and videos get the same resource id form; any other media type gets
                    // none set here.
                    if (m.getType() == MediaType.PHOTO) {
                        m.setResourceId(sdf.format(new Date()) + "/android" + m.getId() + ext);
                    } else if (m.getType() == MediaType.VIDEO) {
                        m.setResourceId(sdf.format(new Date()) + "/android" + m.getId() + ext);
                    }
                    // Create source is set only for queue 22 (value 3) and queue 12 (value 2);
                    // other queue types keep the copied value.
                    if (queueType == 22) {
                        m.setCreateSource(3);
                    } else if (queueType == 12) {
                        m.setCreateSource(2);
                    }
                    Media me = m;
                    // For new media the stored record wins: if one already exists for the local
                    // source uri it is queued instead of the fresh copy, so a rescan does not save
                    // a duplicate; otherwise the copy is saved as not synced with its upload state
                    // initialised.
                    if (isNew) {
                        Media saveM = userDataService.findMediaBySourceUri(m.getLocal_source_uri());
                        if (saveM == null) {
                            m.setStatus(SyncStatus.NOT_SYNC);
                            m.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
                            userDataService.saveMedia(m);
                        } else {
                            me = saveM;
                        }
                    }

                    needBackupMedia.add(me);
                    // Example with queueType 12 and 450 qualifying media: flushes happen at 200
                    // and at 400, the queue is run only at the first, and the last 50 go out after
                    // the loop.
                    if (queueType == 12 && needBackupMedia.size() == 200) {
                        uploadMedias(needBackupMedia, queueType);
                        if (!started) {
                            runQueue(queueType, true);
                            started = true;
                        }
                        needBackupMedia.clear();
                    }
                }


            } else {
                break;
            }
        }
        // Skipped when this queue's own stop flag is set, so media gathered since the last flush
        // are dropped. When neither auto backup nor isNew holds, the loop ended at once and the
        // saved unsynced media are cleared instead.
        if (!queueStopped.get(queueType).get()) {
            if (userService.isAutoBackup() || isNew) {

                uploadMedias(needBackupMedia, queueType);
                // A queue already started by a batch is not run again here, because that run
                // continues through its task callbacks.
                if (!started) {
                    runQueue(queueType, true);
                }
            } else {
                userDataService.clearUnsyncedMedias();
            }
            Logger.info("uploadlog", "end addSystemMedias:" + medias.size() + "   queueType:" + queueType);
        }
    }


    // 扫描相册加入到备份队列，与addSystemMedias的不同处在于不立即启动队列，而是待队列中积累足够的任务后再启动
    @Override
    public synchronized void backupSystemMedias(List<Media> medias, int queueType, boolean isNew) {
        // Works like addSystemMedias but also drives the shared backup progress, ends early when
        // the queue is paused, flushes batches of 400 and starts queue 12 only once it holds more
        // than 100 items. The method is synchronized on the service, so two backupSystemMedias
        // calls never overlap.
        boolean started = false;
        //加入队列
        Logger.info("uploadlog", "start backupSystemMedias:" + medias.size() + "   queueType:" + queueType);
        // Marks backup as running when it was not; a total of zero or less is set to -1 before the
        // first report.
        if (!backUpProgress.isBackUping()) {
            if (backUpProgress.getBackUpTotalSize() <= 0) {
                backUpProgress.setBackUpTotalSize(-1);
            }

            backUpProgress.setBackUping(true);

            onBackUpProgress(backUpProgress, "backupSystemMedias \u5f00\u59cb\u6dfb\u52a0\u5230\u5907\u4efd");
        }

        // Same status-3 announcement as in addSystemMedias.
        if (transferQueues.get(queueType).getQueueStatus().getStatus() < 3) {
            transferQueues.get(queueType).getQueueStatus().setStatus(3);
            transferQueues.get(queueType).notifyQueueStatus(transferQueues.get(queueType).getQueueStatus(), queueType, "adding");
        }
        List<Media> needBackupMedia = new ArrayList<Media>();
        for (int i = 0; i < medias.size(); i++) {
            // Checked before each media: once the queue is in pause status 2 the scan returns
            // without flushing what it gathered, and if no batch has started the queue, the
            // progress is marked as not backing up and reported.
            if (transferQueues.get(queueType).getQueueStatus().getStatus() == 2) {
                if (backUpProgress.isBackUping() && !started) {
                    backUpProgress.setBackUping(false);
                    onBackUpProgress(backUpProgress, "backupSystemMedias \u961f\u5217\u5df2\u6682\u505c,\u800c\u53c8\u672a\u542f\u52a8\u8fc7\u961f\u5217\uff0c\u5219\u5c06\u5907\u4efd\u72b6\u6001\u6682\u505c");
                }
                return;
            }

            Media mediaNew = medias.get(i);
            Media m = new Media(mediaNew);
            if (userService.isAutoBackup() || isNew) {
                if (queueStopped.get(12).get()) {
                    break;
                }

                if (TextUtils.isEmpty(m.getId())) {
                    m.setId(UUID.randomUUID().toString());
                    m.setAlbumIds(new ArrayList<>());
                    m.setFavorite(false);
                    m.setLastUpdateTime(System.currentTimeMillis() / 1000);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    String uri = m.getUri();
                    int index = uri.lastIndexOf(".");
                    String ext = ".unknow";
                    if (index > 0) {
                        ext = uri.substring(index, uri.length());
                    }
                    if (m.getType() == MediaType.PHOTO) {
                        m.setResourceId(sdf.format(new Date()) + "/android" + m.getId() + ext);
                    } else if (m.getType() == MediaType.VIDEO) {
                        m.setResourceId(sdf.format(new Date()) + "/android" + m.getId() + ext);
                    }
                    if (queueType == 22) {
                        m.setCreateSource(3);
                    } else if (queueType == 12) {
                        m.setCreateSource(2);
                    }
                    Media me = m;
                    if (isNew) {
                        Media saveM = userDataService.findMediaBySourceUri(m.getLocal_source_uri());
                        if (saveM == null) {
                            m.setStatus(SyncStatus.NOT_SYNC);
                            m.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
                            userDataService.saveMedia(m);
                        } else {
                            me = saveM;
                        }
                    }

                    needBackupMedia.add(me);
                    // Example with queueType 12: the 400th gathered media triggers a flush, and
                    // the queue starts there only if queue 12 then holds more than 100 items.
                    if (queueType == 12 && needBackupMedia.size() == 400) {

                        uploadMedias(needBackupMedia, queueType);
                        if (!started && transferQueues.get(12).getQueueSize() > 100) {
                            runQueue(queueType, true);
                            started = true;
                        }
                        needBackupMedia.clear();
                    }
                    // From the 202nd input media on (i above 200), the queue starts without
                    // waiting for a flush once queue 12 holds more than 100 items. These size
                    // checks read queue 12 whatever queueType is.
                    if (!started && i > 200 && transferQueues.get(12).getQueueSize() > 100) {
                        runQueue(queueType, true);
                        started = true;
                    }
                }

            } else {
                break;
            }
        }
        // The final flush, run and clearing follow the same rules as in addSystemMedias.
        if (!queueStopped.get(queueType).get()) {
            if (userService.isAutoBackup() || isNew) {
                uploadMedias(needBackupMedia, queueType);
                if (!started) {
                    runQueue(queueType, true);
                }
            } else {
                userDataService.clearUnsyncedMedias();
            }
            Logger.info("uploadlog", "end backupSystemMedias:" + medias.size() + "   queueType:" + queueType);
        }
    }


    /**
     * Routes media by upload state: fully completed ones are dropped, those waiting for the
     * original go to the paired lower-priority queue with flag value 2, and the rest go to
     * queueType with flag value 1. Nothing is run here; callers call runQueue. Example for
     * queueType 12: one waiting media and two others put one item into queue 13 and two into queue
     * 12.
     */
    private void uploadMedias(List<Media> medias, int queueType) {
        Logger.info("uploadlog", queueTypeName(queueType) + " upload needbackupmedia:" + medias.size());
        List<UploadMedia> uploadMedias = new ArrayList<UploadMedia>();
        List<UploadMedia> backupOriginalMedias = new ArrayList<UploadMedia>();
        for (Media media : medias) {
            if (media.getSyncUploadStatus() != SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
                if (media.getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLOAD_WATING_ORIGINAL) //繼續上傳 原圖队列
                {
                    backupOriginalMedias.add(new UploadMedia(media, lowPriorityQueue(queueType), 2));
                } else {
                    uploadMedias.add(new UploadMedia(media, queueType, 1));
                }
            }
        }
        Logger.info("uploadlog", queueTypeName(queueType) + " upload  notInOriginalMedias:" + uploadMedias.size() + "   originalMedias:" + backupOriginalMedias.size());
        if (uploadMedias.size() > 0) {
            UploadQueue queue = ((UploadQueue) transferQueues.get(queueType));
            queue.addMedias(uploadMedias);
        }
        if (backupOriginalMedias.size() > 0) {
            UploadQueue queue = ((UploadQueue) transferQueues.get(lowPriorityQueue(queueType)));
            queue.addMedias(backupOriginalMedias);
        }
    }


    /**
     * Pauses a single item by URI without changing the queue status or running anything.
     */
    @Override
    public void pauseMedia(String uri, int queueType) {
        TransferQueue queue = transferQueues.get(queueType);
        queue.pauseMedia(uri);
    }

    /**
     * Resumes one item and runs the queue; if the queue is already transferring, the run call
     * returns at once.
     */
    @Override
    public void resumeMedia(String uri, int queueType) {
        TransferQueue queue = transferQueues.get(queueType);
        queue.resumeMedia(uri);

        runQueue(queueType, true);

    }

    /**
     * Status 2 is the pause status; for the backup queues updateQueueStatus also saves the paused
     * flag.
     */
    @Override
    public void pauseQueue(int queueType) {
        updateQueueStatus(queueType, 2);
    }

    /**
     * Sets the status through setStatus, whereas setQueueStatus uses forceStatus. Only pause
     * status 2 on queue 12 or 13 is saved to the user service, which onStartCommand reads to
     * restore the pause; nothing here sets the flag back to false.
     */
    @Override
    public void updateQueueStatus(int queueType, int status) {
        TransferQueue queue = transferQueues.get(queueType);
        queue.setStatus(status);

        if (queueType == 12 || queueType == 13) {
            if (status == 2) {
                userService.setTaskPaused(true);

            }
        }


    }

    /**
     * Applies one status to all seven queues with setStatus and runs none of them.
     */
    @Override
    public void setAllQueuesStatus(int status) {
        for (TransferQueue queue : transferQueues.values()) {
            queue.setStatus(status);
        }
    }

    /**
     * Maps a connectivity change onto queue statuses. Offline sets 21 on every queue. On mobile
     * data the download queue is forced to 21 and run, then the upload queues follow the user's
     * upload network mode: mode 0 sets 22 on all six without running them, mode 1 sets 22 on the
     * three partner queues and forces 22 on the three main queues and runs them, and mode 2 forces
     * 22 on all six but runs only the main ones. On Wi-Fi every queue is forced to 21 and run.
     * Other connection types change nothing.
     */
    @Override
    public void onNetworkChanged(boolean isConnected, int networkType) {


        // This is the stored user setting, which is distinct from the networkType parameter
        // holding the platform connection type.
        int networkTyp = userService.getUploadNetMode();

        if (!isConnected) {
            Logger.info("uploadlog", "\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5");
            setAllQueuesStatus(21);
        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {


            transferQueues.get(33).forceStatus(21);
            runQueue(33, true);


            Logger.info("uploadlog", "\u5df2\u8fde\u63a52G/3G/4G\u7f51\u7edc");


            if (networkTyp == 0) {
                transferQueues.get(3).setStatus(22);
                transferQueues.get(13).setStatus(22);
                transferQueues.get(23).setStatus(22);
                transferQueues.get(2).setStatus(22);
                transferQueues.get(12).setStatus(22);
                transferQueues.get(22).setStatus(22);
            } else if (networkTyp == 1) {
                transferQueues.get(3).setStatus(22);
                transferQueues.get(13).setStatus(22);
                transferQueues.get(23).setStatus(22);
                setQueueStatusAndRun(2, 22);
                setQueueStatusAndRun(12, 22);
                setQueueStatusAndRun(22, 22);
            } else if (networkTyp == 2) {
                transferQueues.get(3).forceStatus(22);
                transferQueues.get(13).forceStatus(22);
                transferQueues.get(23).forceStatus(22);
                setQueueStatusAndRun(2, 22);
                setQueueStatusAndRun(12, 22);
                setQueueStatusAndRun(22, 22);
            }


        } else if (networkType == ConnectivityManager.TYPE_WIFI) {
            resumeQueues(21);
        }


    }

    /**
     * Forces pause status 2 and still calls runQueue. When the queue is not transferring, that run
     * finds status 2 blocked, releases the queue's wake-lock hold and turns to the partner queue.
     */
    @Override
    public void pauseQueueAndRun(int queueType) {
        setQueueStatusAndRun(queueType, 2);
    }

    /**
     * Forces pause status 2, running the queue only when run is true.
     */
    @Override
    public void pauseQueue(int queueType, boolean run) {
        setQueueStatus(queueType, 2, run);
    }

    @Override
    public void setQueueStatusAndRun(int queueType, int status) {
        setQueueStatus(queueType, status, true);
    }

    /**
     * Uses forceStatus, optionally runs the queue, then saves the paused flag for backup queues 12
     * and 13 the same way updateQueueStatus does.
     */
    public void setQueueStatus(int queueType, int status, boolean run) {
        TransferQueue queue = transferQueues.get(queueType);
        queue.forceStatus(status);

        if (run) {
            runQueue(queueType, true);
        }

        if (queueType == 12 || queueType == 13) {
            if (status == 2) {
                userService.setTaskPaused(true);

            }
        }
    }

    /**
     * Forces every queue to the given status and runs each; a queue already transferring keeps
     * running, since runQueue returns at once for it.
     */
    @Override
    public void resumeQueues(int networkStatus) {
        for (TransferQueue task : transferQueues.values()) {
            task.forceStatus(networkStatus);
            runQueue(task.getQueueType(), true);
        }
    }

    /**
     * Removes the item from its queue; for download queue 33 the saved record is deleted too, and
     * a failure there is only logged after the in-memory removal.
     */
    @Override
    public void deleteTransferMedia(String resourceId, int queueType) {

        TransferQueue queue = transferQueues.get(queueType);
        queue.deleteMedia(resourceId);
        if (queueType == 33) {
            try {
                userDataService.deleteTransferMedia(resourceId);
            } catch (UserDataException e) {
                Logger.error("uploadlog", "deleteTransferMedia faild.", e);
            }
        }
    }

    /**
     * Keeps the outer listener and gives each queue its own listener that marks that queue stopped
     * and then checks whether all have stopped. Calling this again replaces the per-queue
     * listeners.
     */
    @Override
    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
        for (final Integer type : transferQueues.keySet()) {
            transferQueues.get(type).setStopListener(new StopListener() {

                @Override
                public void onStop() {
                    queueStopped.get(type).set(true);
                    checkAllQueuesStopped();
                }

            });
        }
    }

    /**
     * Stops one queue and calls the given listener straight away on this thread; this path does
     * not touch the queueStopped flags or the outer listener.
     */
    @Override
    public void stopQueue(StopListener stopListener, int queueType) {
        TransferQueue queue = transferQueues.get(queueType);
        queue.stop();
        stopListener.onStop();
    }

    /**
     * Registers on all seven queues, the download queue included.
     */
    @Override
    public void addTransferListener(TransferListener listener) {
        for (TransferQueue queue : transferQueues.values()) {
            queue.addTransferListener(listener);
        }
    }

    @Override
    public void addTransferListener(TransferListener listener, int queueType) {
        transferQueues.get(queueType).addTransferListener(listener);
    }

    @Override
    public void addQueueTaskListener(QueueTaskListener listener, int queueType) {
        transferQueues.get(queueType).addQueueTaskListener(listener);
    }

    /**
     * Returns null for the download queue 33 and for an unknown type; otherwise it returns the
     * queue's list, read through a CameraQueue cast.
     */
    @Override
    public List<UploadMedia> getUploadMedias(int queueType) {
        List<UploadMedia> medias = null;
        if (queueType != 33 && transferQueues.get(queueType) != null) {
            medias = ((CameraQueue) transferQueues.get(queueType)).getMedias();
        }
        return medias;
    }

    /**
     * Null for a queue type not built in initQueues.
     */
    @Override
    public QueueStatus getQueueStatus(int queueType) {
        QueueStatus qs = null;
        if (transferQueues.get(queueType) != null) {
            qs = transferQueues.get(queueType).getQueueStatus();
        }

        return qs;
    }

    @Override
    public void removeTransferListener(TransferListener listener) {
        for (TransferQueue queue : transferQueues.values()) {
            queue.removeTransferListener(listener);
        }
    }

    @Override
    public void removeTransferListener(TransferListener listener, int queueType) {
        transferQueues.get(queueType).removeTransferListener(listener);
    }

    @Override
    public void removeQueueTaskListener(QueueTaskListener listener, int queueType) {
        transferQueues.get(queueType).removeQueueTaskListener(listener);
    }

    /**
     * Pushes one updated item back into the queue named by the item, using pushMedias rather than
     * addMedias; the upload task callback calls this on every status change.
     */
    @Override
    public void addToUploadQueue(UploadMedia um) {
        List<UploadMedia> ums = new ArrayList<UploadMedia>();
        ums.add(um);
        UploadQueue queue = (UploadQueue) transferQueues.get(um.getQueueType());
        queue.pushMedias(ums);
    }

    /**
     * 上传中文件个数
     */
    @Override
    public int getTransferringQueueSize() {
        // Sums the sizes of all seven queues, the download queue included.
        Logger.info("uploadlog", "getTransferingQueueSize: start");
        int size = 0;
        for (TransferQueue queue : transferQueues.values()) {
            size = queue.getQueueSize() + size;
        }
        Logger.info("uploadlog", "getTransferingQueueSize   size:" + size);
        return size;
    }

    @Override
    public void exportDownloadMedia(DownloadMedia model) {
        List<DownloadMedia> downloadMedias = new ArrayList<DownloadMedia>();
        downloadMedias.add(model);

        exportDownloadMedias(downloadMedias);
    }

    /**
     * Saves first and queues only after the save succeeds; a save error is logged and nothing is
     * queued or run.
     */
    @Override
    public void exportDownloadMedias(List<DownloadMedia> downloadMedias) {

        Logger.info("uploadlog", "export exportDownloadMedias downloadMedias.size():" + downloadMedias.size());

        DownloadQueue downloadQueue = null;
        try {
            userDataService.saveDownloadMedias(downloadMedias);
        } catch (UserDataException e) {
            Logger.error("uploadlog", e);
            return;
        }
        downloadQueue = (DownloadQueue) transferQueues.get(33);

        downloadQueue.addMedias(downloadMedias);


        runQueue(33, true);

    }

    @Override
    public List<DownloadMedia> getDownloadMedias() {
        return ((DownloadQueue) transferQueues.get(33)).getMedias();
    }

    /**
     * Index 0 counts photos and index 1 counts every other media type across the upload queues;
     * queue 33 is skipped because it holds DownloadMedia. Each list is copied before iterating so
     * the loop reads a snapshot. Example: queues holding 3 photos and 2 videos give {3, 2}.
     */
    @Override
    public int[] getMediaCounts() {
        int[] mediaCounts = new int[2];
        for (Integer type : transferQueues.keySet()) {
            if (type != 33) {
                List list = new ArrayList(transferQueues.get(type).getMedias());
                for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                    UploadMedia um = (UploadMedia) iterator.next();
                    if (um.getMedia().getType() == MediaType.PHOTO) {
                        mediaCounts[0]++;
                    } else {
                        mediaCounts[1]++;
                    }
                }
            }
        }
        return mediaCounts;
    }

    /**
     * True as soon as any upload queue reports transferring; queue 33 is not checked.
     */
    @Override
    public boolean isAnyQueueTransferring() {
        boolean any = false;
        for (Integer type : transferQueues.keySet()) {
            if (type != 33 && transferQueues.get(type).isTransfering()) {
                any = true;
                break;
            }
        }
        return any;
    }

    @Override
    public BackUpProgress getBackUpProgress() {
        return backUpProgress;
    }

    /**
     * Stores the given object as the shared progress, then hands every listener a copy through the
     * SysaLinManager executor, so later changes to the shared object do not alter what a listener
     * receives.
     */
    @Override
    public void onBackUpProgress(BackUpProgress status, final String extString) {
        this.backUpProgress = status;
        Logger.info("uploadlog", "onBackUpProgress isBackUping:" + backUpProgress.isBackUping()
                + "   getBackUpTotalSize:" + backUpProgress.getBackUpTotalSize() + "   getCurrentUploadSize:" + backUpProgress.getCurrentUploadSize() + "  extString:" + extString);
        final BackUpProgress copy = new BackUpProgress(backUpProgress);


        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                for (ProgressListener progressListener : progressListeners) {
                    progressListener.onProgress(copy, extString);
                }

            }
        });
    }

    @Override
    public void addProgressListener(ProgressListener progressListener) {
        progressListeners.add(progressListener);

    }

    @Override
    public void removeProgressListener(ProgressListener progressListener) {

        progressListeners.remove(progressListener);
    }

    /**
     * Drives one queue: decides whether it may run, takes its next task and starts it, or, when
     * none is left, restores the queue's idle state. Outside triggers pass fromOtherTasks true and
     * stop here if the queue is already transferring; task callbacks pass false so this check does
     * not cut off the chain of tasks.
     */
    private void runQueue(final int queueType, boolean fromOtherTasks) {
        Logger.info("uploadlog", "run:" + queueTypeName(queueType) + " status:" + transferQueues.get(queueType).getQueueStatus().getStatus() + "   isStart:" + fromOtherTasks + "    isTransfering:" + transferQueues.get(queueType).isTransfering());
        // Held for the whole decision, including the nested runQueue calls on the partner queue,
        // which take the partner's own lock.
        synchronized (queueLocks.get(queueType)) {
            final boolean isStart = fromOtherTasks;
            if (isStart && transferQueues.get(queueType).isTransfering()) {
                return;
            }
            transferQueues.get(queueType).setRunning(true);
            // Any run of backup queue 12 marks backup as in progress and reports it once, before
            // the run checks are made.
            if (queueType == 12)//开始备份
            {
                if (!backUpProgress.isBackUping()) {
                    backUpProgress.setBackUping(true);
                    onBackUpProgress(backUpProgress, "run \u5907\u4efd\u5f00\u59cb");
                }
            }

            // When the queue may not run, its wake-lock hold is released and its partner is forced
            // to 25 and run. For example, a blocked queue 12 runs 13, queue 2 runs 3 and queue 22
            // runs 23; any other type has no partner (-1) and nothing further runs.
            if (!checkUploadCondition(queueType)) {
                transferQueues.get(queueType).setRunning(false);

                Logger.info("uploadlog", queueTypeName(queueType) + "   \u5f53\u524d\u73af\u5883\u65e0\u6cd5\u4e0a\u4f20");
                transferQueues.get(queueType).setRunning(false);
                releaseWakeLock(queueType);


                Logger.info("uploadlog", "\u5f53\u524d\u73af\u5883\u65e0\u6cd5\u4e0a\u4f20\uff0c\u6062\u590d\u4f4e\u4f18\u5148\u7ea7\u961f\u5217");
                int lowPriorityQueue = lowPriorityQueue(queueType);
                if (lowPriorityQueue != -1)//低优先级队列
                {
                    transferQueues.get(lowPriorityQueue(queueType)).forceStatus(25);
                    runQueue(lowPriorityQueue, true);
                }

                // Backup counts as finished when queue 13 stops while queue 12 is not
                // transferring; the totals go back to zero only if both queues hold no media.
                if (queueType == 13 && !transferQueues.get(12).isTransfering())//原图备份结束
                {
                    if (backUpProgress.isBackUping()) {
                        backUpProgress.setBackUping(false);
                        if (transferQueues.get(queueType).getMedias().size() == 0
                                && transferQueues.get(12).getMedias().size() == 0) {
                            backUpProgress.setBackUpTotalSize(0);
                            backUpProgress.setCurrentUploadSize(0);
                        }

                        onBackUpProgress(backUpProgress, "\u539f\u56fe\u961f\u5217\u5907\u4efd\u7ed3\u675f\u2014checkUploadCondition");
                    }

                }

                return;
            }
            // A task means the queue is working: it gets status 4 and a wake-lock hold for this
            // queue type.
            TransferTask uploadMediaTask = transferQueues.get(queueType).createNextTask();
            if (uploadMediaTask != null) {
                transferQueues.get(queueType).getQueueStatus().setStatus(4);
                acquireWakeLock(queueType);
            }

            Logger.info("uploadlog", queueTypeName(queueType) + " uploadMediaTask:" + uploadMediaTask + " getLowPriorityQueue(queueType):" + lowPriorityQueue(queueType));


            // A main queue that has work pre-empts its partner: the partner's running task is
            // cancelled and the partner is set to 25, which checkUploadCondition treats as
            // blocked.
            if (lowPriorityQueue(queueType) != -1)//低优先级，暂停
            {
                if (uploadMediaTask != null) {
                    Logger.info("uploadlog", "run:" + queueTypeName(queueType) + "  stop lowPriority:" + queueTypeName(lowPriorityQueue(queueType)) + "    isTransfering:" + transferQueues.get(lowPriorityQueue(queueType)).isTransfering());
                    if (transferQueues.get(lowPriorityQueue(queueType)).isTransfering()) {
                        TransferTask m = transferQueues.get(lowPriorityQueue(queueType)).getTransferingTask();
                        if (m != null) {
                            m.cancel();
                            transferQueues.get(lowPriorityQueue(queueType)).cancelRunningTask();
                        }
                    }

                    transferQueues.get(lowPriorityQueue(queueType)).setStatus(25);
                }
            }


            // With no next task, the queue has run out of startable work.
            if (uploadMediaTask != null) {
                startTask(uploadMediaTask);
            } else {
                Logger.info("uploadlog", queueTypeName(queueType) + "\u961f\u5217\u4e0a\u4f20\u7ed3\u675f\uff08\u6682\u505c\u6216\u8005\u5b8c\u6210\uff09\uff0c\u72b6\u6001\u521d\u59cb\u5316");
                // Statuses 6, 0 and 5 are kept; any other status is replaced by the queue's
                // restore status and announced with the tag QUEUE_STATUS_COMPLETED. The counters
                // are cleared only when progress is zero, and the current index is reset to -1.
                if (transferQueues.get(queueType).getQueueStatus().getStatus() != 6
                        && transferQueues.get(queueType).getQueueStatus().getStatus() != 0
                        && transferQueues.get(queueType).getQueueStatus().getStatus() != 5) {
                    int restoreStatus = transferQueues.get(queueType).getRestoreStatus();
                    transferQueues.get(queueType).getQueueStatus().setStatus(restoreStatus);
                    if (transferQueues.get(queueType).getQueueStatus().getProgress() == 0) {
                        transferQueues.get(queueType).getQueueStatus().setTotal(0);
                        transferQueues.get(queueType).getQueueStatus().setProgress(0);
                    }

                    transferQueues.get(queueType).notifyQueueStatus(transferQueues.get(queueType).getQueueStatus(), queueType, "QUEUE_STATUS_COMPLETED");
                    transferQueues.get(queueType).setCurrentIndex(-1);
                }

                // Same end-of-backup handling as in the blocked branch, except the totals reset
                // when queue 13 alone is empty.
                if (queueType == 13 && !transferQueues.get(12).isTransfering())//原图备份结束
                {
                    if (backUpProgress.isBackUping()) {
                        backUpProgress.setBackUping(false);
                        if (transferQueues.get(queueType).getMedias().size() == 0) {
                            backUpProgress.setBackUpTotalSize(0);
                            backUpProgress.setCurrentUploadSize(0);
                        }
                        onBackUpProgress(backUpProgress, "\u539f\u56fe\u961f\u5217\u5907\u4efd\u5b8c\u6210\u2014\u2014completed");
                    }

                }
                transferQueues.get(queueType).setRunning(false);
                releaseWakeLock(queueType);

                // lowPriorityQueue gives -1 for every queue but 2, 12 and 22, so only those main
                // queues go on to force and run their partner here.
                if (lowPriorityQueue(queueType) != -1) {
                    Logger.info("uploadlog", queueTypeName(queueType) + "\u6062\u590d\u4f4e\u4f18\u5148\u7ea7\u961f\u5217");

                    int lowPriorityQueue = lowPriorityQueue(queueType);
                    if (lowPriorityQueue != -1)//低优先级队列
                    {
                        transferQueues.get(lowPriorityQueue(queueType)).forceStatus(25);
                        runQueue(lowPriorityQueue, true);
                    }
                }
            }

        }
    }


    /**
     * On a pool thread, registers a status callback for an upload or download task; that callback
     * is what keeps a queue moving. Statuses 4 to 7, logged as complete, failed, aborted and
     * paused, remove the callback so no later events arrive from that task, then call runQueue
     * with fromOtherTasks false to take the next task. Other task types get no callback.
     */
    private void startTask(final TransferTask task) {
        //upload task

        executor.execute(new Runnable() {

            @Override
            public void run() {

                if (task instanceof UploadTask) {
                    ((UploadTask) task).addCallback(new TransferTask.TaskCallback<UploadMedia>() {

                        // Each change is pushed back into the item's queue and counted in backup
                        // progress before the status is inspected. On completion the item is
                        // re-added to its queue, import source files may be deleted and the
                        // original-file upload is queued, in that order, before the next task is
                        // taken.
                        @Override
                        public void onChanged(UploadMedia upload) {
                            Logger.info("uploadlog", "upload.getStatus()" + upload.getStatus() + "  getProgress:" + upload.getProgress());
                            addToUploadQueue(upload);
                            updateBackUpProgress(upload);
                            switch (upload.getStatus()) {
                                case 1:
                                    Logger.info("uploadlog", "upload.getStatus():ST_PENDING");

                                    break;
                                case 2:


                                    Logger.info("uploadlog", "upload.getStatus():ST_START");
                                    break;
                                case 3:
                                    Logger.info("uploadlog", "upload.getStatus():ST_UPLOADING");
                                    break;
                                case 4:
                                    ((UploadTask) task).removeCallback(this);
                                    Logger.info("uploadlog", "upload.getStatus():ST_COMPLETE");
                                    dispatchMedia(upload);
                                    deleteOriginalFile(upload);
                                    addOriginalTask(upload);
                                    runQueue(upload.getQueueType(), false);
                                    break;
                                case 5:
                                    ((UploadTask) task).removeCallback(this);
                                    Logger.info("uploadlog", "upload.getStatus():ST_FAILED");
                                    runQueue(upload.getQueueType(), false);
                                    break;
                                case 6:
                                    ((UploadTask) task).removeCallback(this);
                                    dispatchMedia(upload);
                                    Logger.info("uploadlog", "upload.getStatus():ST_ABORTED");
                                    runQueue(upload.getQueueType(), false);
                                    break;

                                case 7:
                                    ((UploadTask) task).removeCallback(this);
                                    Logger.info("uploadlog", "upload.getStatus():ST_PAUSED");
                                    runQueue(upload.getQueueType(), false);
                                    break;

                                default:
                                    break;
                            }

                        }
                    });
                } else if (task instanceof DownloadTask) {

                    ((DownloadTask) task).addCallback(new TransferTask.TaskCallback<DownloadMedia>() {

                        // Each change updates the stored item in its download queue through a
                        // one-element list; complete and aborted items are also recorded as
                        // downloaded before the next run, while failed and paused ones are not.
                        @Override
                        public void onChanged(final DownloadMedia downloadMedia) {
                            Logger.info("uploadlog", "download.getStatus()" + downloadMedia.getStatus() + "  getProgress:" + downloadMedia.getProgress());

                            List<DownloadMedia> downloadMedias = new ArrayList<DownloadMedia>();
                            downloadMedias.add(downloadMedia);
                            ((DownloadQueue) transferQueues.get(downloadMedia.getQueueType())).updateMedias(downloadMedias);
                            switch (downloadMedia.getStatus()) {
                                case 1:
                                    Logger.info("uploadlog", "download.getStatus():ST_PENDING");

                                    break;
                                case 2:
                                    Logger.info("uploadlog", "download.getStatus():ST_START");
                                    break;
                                case 3:
                                    Logger.info("uploadlog", "download.getStatus():ST_UPLOADING");
                                    break;
                                case 4:

                                    ((DownloadTask) task).removeCallback(this);
                                    Logger.info("uploadlog", "download.getStatus():ST_COMPLETE");
                                    ((DownloadQueue) transferQueues.get(downloadMedia.getQueueType())).addDownloadedMedia(downloadMedia);
                                    runQueue(downloadMedia.getQueueType(), false);
                                    break;
                                case 5:
                                    ((DownloadTask) task).removeCallback(this);
                                    Logger.info("uploadlog", "download.getStatus():ST_FAILED");
                                    runQueue(downloadMedia.getQueueType(), false);
                                    break;
                                case 6:
                                    ((DownloadTask) task).removeCallback(this);
                                    ((DownloadQueue) transferQueues.get(downloadMedia.getQueueType())).addDownloadedMedia(downloadMedia);
                                    Logger.info("uploadlog", "download.getStatus():ST_ABORTED");
                                    runQueue(downloadMedia.getQueueType(), false);
                                    break;

                                case 7:
                                    ((DownloadTask) task).removeCallback(this);
                                    Logger.info("uploadlog", "download.getStatus():ST_PAUSED");
                                    runQueue(downloadMedia.getQueueType(), false);
                                    break;

                                default:
                                    break;
                            }
                        }

                    });
                }
            }
        });
    }


    /**
     * Adds to the shared backed-up count for queues 12 and 13 only, by step. Steps 31 and 21 add a
     * fixed fraction of the original file size, step 10 adds the length just uploaded, and step
     * 100 on queue 12 adds the full size plus both fractions. Each matched step reports progress;
     * other steps change nothing.
     */
    private void updateBackUpProgress(UploadMedia um) {
        if (um.getQueueType() == 12 || um.getQueueType() == 13) {

            long fileSize = um.getMedia().getOriginalFileSize();

            Logger.info("uploadlog", "updateBackUpProgress:" + fileSize + "  um.getStep():" + um.getStep() + "  um.getCurrentUploadLen():" + um.getCurrentUploadLen());
            // Worked example: for a 1,000,000-byte photo, step 31 adds 14,000 and step 21 adds
            // 170,000; for a 1,000,000-byte video, they add 10 and 1,000.
            if (um.getStep() == 31) {
                if (um.getMedia().getType() == MediaType.VIDEO) {
                    backUpProgress.setCurrentUploadSize((long) (0.00001f * fileSize) + backUpProgress.getCurrentUploadSize());
                } else {
                    backUpProgress.setCurrentUploadSize((long) (0.014f * fileSize) + backUpProgress.getCurrentUploadSize());
                }
                onBackUpProgress(backUpProgress, "\u5907\u4efd\u8fdb\u5ea6\u53d8\u5316\u2014\u2014updateBackUpProgress");
            } else if (um.getStep() == 21) {
                if (um.getMedia().getType() == MediaType.VIDEO) {
                    backUpProgress.setCurrentUploadSize((long) (0.001f * fileSize) + backUpProgress.getCurrentUploadSize());
                } else {
                    backUpProgress.setCurrentUploadSize((long) (0.17f * fileSize) + backUpProgress.getCurrentUploadSize());
                }

                onBackUpProgress(backUpProgress, "\u5907\u4efd\u8fdb\u5ea6\u53d8\u5316\u2014\u2014updateBackUpProgress");
            } else if (um.getStep() == 10) {

                backUpProgress.setCurrentUploadSize(backUpProgress.getCurrentUploadSize() + um.getCurrentUploadLen());
                onBackUpProgress(backUpProgress, "\u5907\u4efd\u8fdb\u5ea6\u53d8\u5316\u2014\u2014updateBackUpProgress");
            } else if (um.getStep() == 100) {
                // Step 100 on queue 12 adds 14,000 + 1,000,000 + 170,000 = 1,184,000 for the
                // 1,000,000-byte photo and 10 + 1,000,000 + 1,000 = 1,001,010 for the video; on
                // queue 13, step 100 adds nothing but still reports.
                if (um.getQueueType() == 12) {

                    if (um.getMedia().getType() == MediaType.VIDEO) {
                        backUpProgress.setCurrentUploadSize((long) (fileSize * 0.00001f) + (backUpProgress.getCurrentUploadSize() + fileSize + (long) (fileSize * 0.001f)));
                    } else {
                        backUpProgress.setCurrentUploadSize((long) (fileSize * 0.014f) + (backUpProgress.getCurrentUploadSize() + fileSize + (long) (fileSize * 0.17f)));
                    }

                }
                onBackUpProgress(backUpProgress, "\u5907\u4efd\u8fdb\u5ea6\u53d8\u5316\u2014\u2014updateBackUpProgress");
            }
        }
    }

    /**
     * Decides whether a queue may transfer now, and may change its status as a side effect. The
     * listed statuses, which include pause (2), storage full (24) and yielded-to-main (25), block
     * straight away. Otherwise the storage check runs, then the network check, which can overwrite
     * the result; a queue left at no network (21) is let through to that check, so the queues
     * forced to 21 and run when a network connects do run.
     */
    private boolean checkUploadCondition(int queueType) {
        boolean uploadable = true;

        switch (transferQueues.get(queueType).getQueueStatus().getStatus()) {
            case 1:
            case 2:
            case 5:
            case 23:
            case 24:
            case 25:
            case 26:

                uploadable = false;
                Logger.info("uploadlog", "checkUploadCondition() " + queueTypeName(queueType) + "   getStatus:" + transferQueues.get(queueType).getQueueStatus().getStatus());
                break;
            default:
                long usedStorage = userService.getCurrentUser().getUserInfo().getUsed_storage();
                long totalStorage = userService.getCurrentUser().getUserInfo().getTotal_storage();
                Object currentTask = transferQueues.get(queueType).getCurrentMedia();
                if (isMainQueue(queueType) && currentTask instanceof UploadMedia) {
                    UploadMedia um = (UploadMedia) currentTask;
                    Logger.info("uploadlog", "checkUploadCondition used_storage:" + usedStorage + "   total_storage:" + totalStorage + "   getOriginalFileSize:" + um.getMedia().getOriginalFileSize());
                    // Only main queues 2, 12 and 22 whose current item is an UploadMedia are
                    // checked, and a total of zero skips the test. Example: 9,000 used plus a
                    // 2,000 original against a total of 10,000 sets status 24 and returns false
                    // before any network check.
                    if (um != null && um.getMedia() != null && totalStorage != 0) {
                        if (usedStorage + um.getMedia().getOriginalFileSize() > totalStorage) {
                            transferQueues.get(queueType).setStatus(24);
                            uploadable = false;
                            Logger.info("uploadlog", "checkUploadCondition \u7a7a\u95f4\u4e0d\u8db3:");
                            break;
                        }
                    }
                }
                // Reached when storage allows or is not checked; the network answer becomes the
                // result.
                uploadable = checkNetworkForQueue(queueType);
                break;
        }

        return uploadable;
    }


    /**
     * Reads the active network directly instead of relying on the stored status. Offline sets 21
     * and refuses. On mobile data, upload mode 0 sets 22 on any queue and lets it run only if the
     * queue reports available; mode 1 does the same only for partner queues 3, 13 and 23, while
     * other queues fall through and are allowed. Mode 2, Wi-Fi and other connection types allow
     * the queue.
     */
    private boolean checkNetworkForQueue(int queueType) {

        ConnectivityManager connect = (ConnectivityManager) SysaLinManager.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();
        boolean isConnected = false;
        int type = -1;
        // Network info that exists but is not available counts as offline.
        if (info != null && info.isAvailable()) {
            isConnected = true;
            type = info.getType();
        }


        int networkTyp = userService.getUploadNetMode();

        if (!isConnected) {
            Logger.info("uploadlog", "\u5f53\u524d\u65e0\u7f51\u7edc\u8fde\u63a5");
            updateQueueStatus(queueType, 21);
            return false;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {


            Logger.info("uploadlog", "\u5df2\u8fde\u63a52G/3G/4G\u7f51\u7edc");


            switch (networkTyp) {
                case 0:
                    updateQueueStatus(queueType, 22);
                    if (transferQueues.get(queueType).isAvailable()) {
                        return true;
                    } else {
                        return false;
                    }

                case 1:
                    switch (queueType) {
                        case 3:
                        case 13:
                        case 23:
                            updateQueueStatus(queueType, 22);
                            if (transferQueues.get(queueType).isAvailable()) {
                                return true;
                            } else {
                                return false;
                            }
                    }
                    break;
                case 2:
                    break;
            }


        }
        return true;
    }


    /**
     * For import queues 22 and 23 only, once the media's whole upload is complete, the local
     * source file is deleted and its emptied parent folders are pruned.
     */
    private void deleteOriginalFile(UploadMedia um) {
        //删除原文件
        if (um.getQueueType() == 22
                || um.getQueueType() == 23) {
            if (um.getMedia().getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {

                Media media = um.getMedia();
                if (media != null && !TextUtils.isEmpty(media.getLocal_source_uri())) {
                    media.getLocal_source_uri().contains("TelrotoImportChina");
                    File file = new File(media.getLocal_source_uri());

                    if (file.exists()) {
                        Logger.info("uploadlog", "\u5220\u9664\u6587\u4ef6 " + media.getLocal_source_uri());
                        file.delete();

                        deleteEmptyDir(file.getParent());
                    }

                }
            }
        }
    }


    /**
     * Deletes dir only when it exists, is empty and does not have the folder name tested here,
     * then climbs to its parent and repeats. Example: after /p/q/r/f.jpg is deleted, an empty r is
     * removed, then q if that left it empty, stopping at the first non-empty folder or the one
     * with that name.
     */
    private void deleteEmptyDir(String dir) {
        File file = new File(dir);
        if (file != null && file.exists() && !file.getName().equals("TelrotoImportChina") && file.listFiles() != null && file.listFiles().length == 0) {
            Logger.info("uploadlog", "\u5220\u9664\u6587\u4ef6\u5939 " + file.getAbsolutePath());
            File parent = file.getParentFile();
            file.delete();

            if (parent != null && parent.exists()) {
                deleteEmptyDir(parent.getAbsolutePath());
            }
        }
    }

    /**
     * The main queues are exactly those that lowPriorityQueue gives a partner.
     */
    private boolean isMainQueue(int queueType) {
        return queueType == 2 || queueType == 12 || queueType == 22;
    }

    /**
     * Maps each main queue to its partner (12 to 13, 2 to 3, 22 to 23) and returns -1 with a log
     * line for every other type, including the partners themselves and 33.
     */
    private int lowPriorityQueue(int queueType) {
        int lowQueue = -1;
        switch (queueType) {
            case 12:
                lowQueue = 13;
                break;
            case 2:
                lowQueue = 3;
                break;
            case 22:
                lowQueue = 23;
                break;
            default:
                Logger.info("uploadlog", queueType + " \u6ca1\u6709\u4f4e\u4f18\u5148\u7ea7\u961f\u5217");
                break;
        }
        return lowQueue;
    }

    /**
     * Names used only in log lines; 33 and any unknown type log as OTHER QUEUE.
     */
    private String queueTypeName(int type) {
        String name = " OTHER QUEUE ";
        switch (type) {
            case 12:
                name = " QUEUETYPE_BACKUP ";
                break;
            case 2:
                name = " QUEUETYPE_TELROTO ";
                break;
            case 22:
                name = " QUEUETYPE_IMPORT ";
                break;
            case 13:
                name = " QUEUETYPE_BACKUP_ORIGINAL ";
                break;
            case 3:
                name = " QUEUETYPE_TELROTO_ORIGINAL ";
                break;
            case 23:
                name = " QUEUETYPE_IMPORT_ORIGINAL ";
                break;
        }
        return name;
    }


    /**
     * Puts the finished item back into its own queue with addMedia, without running it.
     */
    private void dispatchMedia(UploadMedia um) {
        TransferQueue queue = transferQueues.get(um.getQueueType());
        queue.addMedia(um);
    }

    /**
     * Queues the original-file upload that follows a finished main upload, in the partner queue
     * with flag value 2, and runs it. Items from queues 12 and 22 go unless their whole upload is
     * already complete. Queue 2 photos always go, while queue 2 videos are skipped when complete,
     * either in memory or in the saved record. Other queue types add nothing.
     */
    private void addOriginalTask(UploadMedia upload) {
        UploadMedia uploadOriginal = upload;


        Logger.info("uploadlog", "addOrigginal fileSize:" + uploadOriginal.getMedia().getOriginalFileSize()
                + "    getLocal_source_uri" + uploadOriginal.getMedia().getLocal_source_uri() + "  upload.getQueueType()" + upload.getQueueType());

        switch (upload.getQueueType()) {
            case 2: {


                if (upload.getMedia().getType() == MediaType.VIDEO) {
                    if (upload.getMedia() != null) {
                        if (upload.getMedia().getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
                            break;
                        } else {
                            // A lookup error is logged and treated as no saved record, so the
                            // original is still queued.
                            Media saved_m = null;
                            try {
                                saved_m = userDataService.getMediaByPrimaryKey(upload.getMedia().getId());
                            } catch (UserDataException e) {
                                Logger.error("uploadlog", e);
                            }
                            if (saved_m != null && saved_m.getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
                                break;
                            }
                        }


                    }


                }

                addUploadMedia(new UploadMedia(upload.getMedia(), 3, 2), 3);
            }
            break;
            case 12: {
                if (upload.getMedia().getSyncUploadStatus() != SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
                    addUploadMedia(new UploadMedia(upload.getMedia(), 13, 2), 13);
                }
            }
            break;
            case 22: {
                if (upload.getMedia().getSyncUploadStatus() != SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
                    addUploadMedia(new UploadMedia(upload.getMedia(), 23, 2), 23);
                }
            }
            break;
        }
    }

    /**
     * Prunes m3u8 work folders under the user's sandbox storagecache/original directory. Inside
     * each child whose name contains _m3u8, .mp4 and .aac files last modified more than an hour
     * ago are deleted, then the child itself if it is left empty. Does nothing without a current
     * user or directory.
     */
    private void cleanM3u8Cache() {
        if (userService.getCurrentUser() != null) {
            String path = userService.getCurrentUser().getSandboxPath();

            File file = new File(path + File.separator + "storagecache" + File.separator + "original");

            if (file.exists()) {
                File[] children = file.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        if (child.getName() != null && child.getName().contains("_m3u8")) {
                            File[] segments = child.listFiles();
                            if (segments != null && segments.length > 0) {
                                for (File f : segments) {
                                    if (f.getName().contains(".mp4") || f.getName().contains(".aac")) {
                                        Date createDate = new Date();
                                        // 60 * 60 * 1000 = 3,600,000 ms; for example, a segment
                                        // modified 61 minutes ago is deleted and one modified 59
                                        // minutes ago stays.
                                        if (createDate.getTime() - f.lastModified() > 60 * 60 * 1000) {
                                            Logger.info("m3u8Monitor", "overtime ! delete " + f.getAbsolutePath());
                                            f.delete();
                                        }
                                    }

                                }
                            }

                            // Listed again after the deletions, so a folder whose segments were
                            // all removed, or that was already empty, is deleted too; a folder
                            // with fresh segments or other files stays.
                            File[] remaining = child.listFiles();
                            if (remaining == null || remaining.length == 0) {
                                Logger.info("m3u8Monitor", "overtime ! delete " + child.getAbsolutePath());
                                child.delete();
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * Runs once per start command on the SysaLinManager executor; a storage error is logged and
     * otherwise ignored.
     */
    private void cancelM3u8Delete() {
        try {
            m3u8DataService.cancelDelete();
        } catch (UserDataException e) {
            Logger.info("m3u8debug", "cancel m3u8 delete");
        }
    }

    /**
     * Sets m3u8 parameters for five device models matched exactly against Build.MODEL: one gets 9
     * and 1000, the other four get 7 and 1000. Other devices get no call here.
     */
    private void applyDeviceConfig() {
        if (Build.MODEL.equals("Lenovo K50-t5")) {

            userService.setM3u8Params(9, 1000);

        } else if (Build.MODEL.equals("gucci")) {

            userService.setM3u8Params(7, 1000);

        } else if (Build.MODEL.equals("SM-G9006W")) {

            userService.setM3u8Params(7, 1000);

        } else if (Build.MODEL.equals("MI NOTE LTE")) {

            userService.setM3u8Params(7, 1000);

        } else if (Build.MODEL.equals("GN-N7100")) {

            userService.setM3u8Params(7, 1000);

        }
    }

    /**
     * Counts holders of the wake lock by queue type: only the first holder creates and acquires a
     * partial wake lock, and later holders just join the list. A type already listed is not added
     * twice, so one release per type frees it.
     */
    private void acquireWakeLock(int type) {
        Logger.info("wakelock", "acquireWakeLock queueType:" + type);
        synchronized (wakeLockQueues) {
        if (wakeLockQueues.size() == 0) {

            Logger.info("wakelock", "acquireWakeLock");
            PowerManager pm = (PowerManager) SysaLinManager.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PostLocationService");
            if (wakeLock != null) {
                Logger.info("wakelock", " wakeLock.acquire()" + wakeLock.hashCode());
                wakeLock.acquire();
            }
        }

        if (!wakeLockQueues.contains(new Integer(type))) {
            wakeLockQueues.add(type);
        }
        }

    }

    /**
     * Drops this type and releases the lock when no type remains; releasing a type with no entry
     * leaves the list unchanged.
     */
    private void releaseWakeLock(int type) {
        synchronized (wakeLockQueues) {
        wakeLockQueues.remove(new Integer(type));
        Logger.info("wakelock", "releaseWakeLock2 queueType:" + type + "  mWakeLockQueue.size:" + wakeLockQueues.size());
        if (wakeLockQueues.size() == 0) {
            if (wakeLock != null) {
                Logger.info("wakelock", "releaseWakeLock2" + wakeLock.hashCode());
                // Cleared after release so the next first holder builds a fresh lock.
                wakeLock.release();
                wakeLock = null;
            }
        }
        }

    }

    /**
     * Fires the outer stop listener once every queue's flag is true, then resets all flags so the
     * next round of stops is counted from the start. The first flag still false ends the check.
     */
    private void checkAllQueuesStopped() {
        boolean allStopped = true;
        for (int queueType : queueStopped.keySet()) {
            Logger.info("uploadlog", "UploadService onStop " + queueType + "__" + queueStopped.get(queueType).get());
            if (queueStopped.get(queueType).get() == false) {
                allStopped = false;
                break;
            }

        }
        if (allStopped) {
            stopListener.onStop();
            for (AtomicBoolean b : queueStopped.values()) {
                b.set(false);
            }
        }
    }

    /**
     * uploadSync
     */
    public void uploadSync() {
        // Requeues work left from an earlier run in a fixed order: new camera media into queue 2,
        // backup media into 12, import media into 22, then waiting originals into 3, 13 and 23.
        // Each step runs its queue as it adds, so the main queues can start before the originals
        // are queued.
        Logger.info("uploadlog", "--------------uploadSync--------------");

        finishNotCompletedNewMedia();

        finishBackupMedias();

        finishImportMedias();

        finishOriginalTasks();

    }

    /**
     * Loads every new media into queue 2 with flag value 1. A video is queued only if it still has
     * stored m3u8 segments after the consistency check below; otherwise it is skipped.
     */
    private void finishNotCompletedNewMedia() {
        List<Media> medias;
        try {
            medias = userDataService.getAllNewMedias();

            Logger.info("uploadlog", " finishNotCompletedNewMedia newMedias:" + medias.size());

            List<UploadMedia> uploadMedias = new ArrayList<UploadMedia>();

            for (Media m : medias) {
                UploadMedia um = new UploadMedia(m, 2, 1);
                if (m.getType() == MediaType.VIDEO) {
                    M3u8Media lastMedia = m3u8DataService.getLastM3u8Media(m.getId());
                    String fileUri = m.getUri();
                    // Example: uri "/d/v1_m3u8" is checked as the file "/d/v1.stroe", with the
                    // five characters of _m3u8 replaced.
                    if (fileUri.endsWith("_m3u8")) {
                        fileUri = fileUri.substring(0, fileUri.length() - 5) + ".stroe";
                    }

                    // Segments are dropped when a last segment exists but is not flagged as last,
                    // or when the file is missing; having no stored segment at all does not count
                    // as missing.
                    boolean missingLast = lastMedia != null && !lastMedia.isLast();
                    boolean m3u8FileExists = new File(fileUri).exists();

                    if (missingLast || !m3u8FileExists) {
                        Logger.info("uploadlog", "\u6ca1\u6709\u6700\u540e\u4e00\u4e2a\u5757,\u6062\u590d m.getId():" + m.getId());
                        m3u8DataService.deleteM3u8Media(m.getId());
                    }

                    List<M3u8Media> mediaList = m3u8DataService.getM3u8Medias(m.getId());
                    for (M3u8Media mm : mediaList) {
                        Logger.info("uploadlog", "insertM3u8Media finishNotCompletedNewMedia getLocalFilePath:" + mm.getLocalFilePath() + "  isLast:" + mm.isLast());
                    }


                    // After a drop the reload returns nothing, so the video is left out of the
                    // queue.
                    if (mediaList.size() > 0) {
                        um.getM3u8MediaList().addAll(mediaList);
                    } else {
                        continue;
                    }
                }
                uploadMedias.add(um);
            }


            if (uploadMedias.size() > 0) {
                addUploadMedias(uploadMedias, 2);
            }


        } catch (UserDataException e) {
            // A storage error ends this step before anything is queued; the later sync steps still
            // run because the error is caught here.
            e.printStackTrace();
        }
    }

    /**
     * Media the store lists under queue value 3 are requeued into import queue 22 with flag value
     * 1.
     */
    private void finishImportMedias() {

        List<Media> originalImport;
        try {
            originalImport = userDataService.getMediasByQueue(3);
            List<UploadMedia> originalImportUploadMedias = new ArrayList<UploadMedia>();
            for (Media m : originalImport) {
                originalImportUploadMedias.add(new UploadMedia(m, 22, 1));
            }


            if (originalImportUploadMedias.size() > 0) {

                addUploadMedias(originalImportUploadMedias, 22);

            }
        } catch (UserDataException e) {
            e.printStackTrace();
        }
    }


    /**
     * Media the store lists under queue value 2 are requeued into backup queue 12 with flag value
     * 1.
     */
    private void finishBackupMedias() {

        List<Media> backupMedias;
        try {
            backupMedias = userDataService.getMediasByQueue(2);
            List<UploadMedia> backupUploadMedias = new ArrayList<UploadMedia>();
            for (Media m : backupMedias) {

                backupUploadMedias.add(new UploadMedia(m, 12, 1));
            }


            if (backupUploadMedias.size() > 0) {

                addUploadMedias(backupUploadMedias, 12);

            }
        } catch (UserDataException e) {
            e.printStackTrace();
        }
    }


    /**
     * Waiting-original lists 1, 2 and 3 from the store go to partner queues 3, 13 and 23 through
     * addMedias, which reattaches video segments and wraps each item with flag value 1; each
     * nonempty list runs its queue.
     */
    private void finishOriginalTasks() {
        Logger.info("uploadlog", "------------------------finishOriginalTasks--------------------");
        try {
            List<Media> watingOriginalCameraMedias = userDataService.getWaitingOriginalMedias(1);
            if (watingOriginalCameraMedias != null && watingOriginalCameraMedias.size() > 0) {
                Logger.info("uploadlog", "watingOriginalCameraMedias:" + watingOriginalCameraMedias.size());
                addMedias(watingOriginalCameraMedias, 3);
            }

            List<Media> watingOriginalBackupMedias = userDataService.getWaitingOriginalMedias(2);
            if (watingOriginalBackupMedias != null && watingOriginalBackupMedias.size() > 0) {
                Logger.info("uploadlog", "watingOriginalBackupMedias:" + watingOriginalBackupMedias.size());
                addMedias(watingOriginalBackupMedias, 13);
            }

            List<Media> watingOriginalImportMedias = userDataService.getWaitingOriginalMedias(3);
            if (watingOriginalImportMedias != null && watingOriginalImportMedias.size() > 0) {
                Logger.info("uploadlog", "watingOriginalImportMedias:" + watingOriginalImportMedias.size());
                addMedias(watingOriginalImportMedias, 23);
            }
        } catch (UserDataException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed out by onBind so in-process clients can call the service instance directly.
     */
    public class LocalBinder extends Binder {

        public TransferService getService() {
            return TransferService.this;
        }
    }
}
