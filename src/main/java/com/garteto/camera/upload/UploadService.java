/*
 * Runs as an Android started and bound service that owns six upload queues, routes media into them
 * by upload type, queue type or create source, and reports their progress to registered listeners.
 * All six queues get the shared queueListener, which builds a new Media from each event's media
 * and posts the event through SysaLinManager to every listener in the list. onCreate fetches the
 * user, user-data and sync services, and onStartCommand must run before the upload-lock methods
 * because it creates the lock arrays. Backup scans in autoBackupSystemMedia filter unsynced system
 * media by local source URI and pass them through backupSystemMedia to queueBackupMedia, which
 * assigns ids and resource ids and fills a backup queue. Six completion flags set by the queues'
 * completion callbacks combine in checkAllFinished to fire the registered CompletionListener.
 */
package com.garteto.camera.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.UploadTask;
import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.service.QueueState;
import com.garteto.camera.service.QueueType;
import com.garteto.camera.service.SyncModService;
import com.garteto.camera.service.UploadCallback;
import com.garteto.camera.service.UploadController;
import com.garteto.camera.service.UploadListener;
import com.garteto.camera.service.UploadType;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UploadException;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.Logger;
import com.garteto.camera.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *         备份整个手机相册(上传相册）
 */
public class UploadService extends Service implements UploadController {

    /**
     * Looked up by string key in onCreate and used by onStartCommand, the backup paths and
     * fixUploadTasks.
     */
    private UserService userService;
    private UserDataService userDataService;
    private SyncModService syncModService;

    /**
     * Two lock slots. lockOwners holds the upload type that owns each slot, with 0 meaning free.
     * waitLocks guards owner changes and is the wait/notify monitor, and lockObjects serializes
     * releases. All three arrays stay null until the first onStartCommand calls initLocks.
     */
    private Object[] waitLocks;
    private Object[] lockObjects;
    private int[] lockOwners;

    // queue type ids: 12 backup photos, 13 app photos, 3 video, 11 backup videos, 2 info app / video app
    private UploadQueue backupPhotoQueue = new UploadQueue(12);
    private UploadQueue photoAppQueue = new UploadQueue(13);
    private UploadQueue videoQueue = new UploadQueue(3);
    private UploadQueue backupVideoQueue = new UploadQueue(11);
    private UploadQueue infoAppQueue = new UploadQueue(2);
    /**
     * Built with the same id 2 as infoAppQueue. getQueue(2) resolves to infoAppQueue, so
     * onQueueStatus never reads this queue's state.
     */
    private UploadQueue videoAppQueue = new UploadQueue(2);

    /**
     * Each flag is set by exactly one queue's completion callback: photosFinished by infoAppQueue,
     * videosFinished by videoAppQueue, cancelled by backupPhotoQueue, systemPhotosDone by
     * backupVideoQueue, backupDone by photoAppQueue and queueEmpty by videoQueue. setTaskFlags
     * writes all six at once. queueBackupMedia also reads cancelled to stop early.
     */
    AtomicBoolean photosFinished = new AtomicBoolean(false);
    AtomicBoolean videosFinished = new AtomicBoolean(false);
    AtomicBoolean cancelled = new AtomicBoolean(false);
    AtomicBoolean systemPhotosDone = new AtomicBoolean(false);
    AtomicBoolean backupDone = new AtomicBoolean(false);
    AtomicBoolean queueEmpty = new AtomicBoolean(false);

    /**
     * A plain ArrayList, so a listener added twice gets every event twice. The posted runnables
     * iterate it by index and re-read size on each pass.
     */
    List<UploadListener<Media>> listeners = new ArrayList<UploadListener<Media>>();
    /**
     * Set only by registerCompletionListeners and called by checkAllFinished once all six flags
     * are true.
     */
    private CompletionListener listener;

    /**
     * One instance is shared by every queue. Each callback builds a new Media from its argument on
     * the calling thread before posting, so the posted runnable reads that new object rather than
     * the queue's own instance.
     */
    private UploadListener<Media> queueListener = new UploadListener<Media>() {

        @Override
        public void dispatchStart(final Media s, final int type, final int total,
                                  final long currentIndex) {
            final Media copyMedia = new Media(s);

            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).dispatchStart(copyMedia, type, total, currentIndex);
                    }
                }
            });

        }

        @Override
        public void dispatchProgress(final Media s, final int type, final int total,
                                     final long currentIndex) {
            final Media copyMedia = new Media(s);
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).dispatchProgress(copyMedia, type, total, currentIndex);
                    }
                }
            });

        }

        @Override
        public void dispatchFinish(final Media s, final int type, final int total,
                                   final long currentIndex) {
            final Media copyMedia = new Media(s);

            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).dispatchFinish(copyMedia, type, total, currentIndex);
                    }
                }
            });

        }

        @Override
        public void dispatchResult(Media media, final int type) {
            // A null media is passed through as null. Only type 13 with a media writes the success
            // log.
            final Media copyMedia = null == media ? null : new Media(media);
            if (type == 13 && null != media) {
                Logger.log("UploadService", "上传备份成功：" + media.getUri());
            }

            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).dispatchResult(copyMedia, type);
                    }
                }
            });

        }

        @Override
        public void onQueueStatus(QueueState queueState, int type, String from) {

            // The queueState argument is not used. The state comes from getQueue(type), so type 12
            // reports backupPhotoQueue.state and type 11 reports backupVideoQueue.state, whatever
            // state the caller passed.
            QueueState queueState1 = getQueue(type).state;

            Logger.log("UploadService", "上传备份剩余:" + queueState1.getRemaining() +
                    " status:" + queueState1.getStatus() + " type = " + type);
            // This is the queue's own state object, not a copy. If the queue's state changes
            // before the runnable runs, listeners see the new values. The status-5 and status-6
            // paths reset the queue's state only after this call, so the posted object keeps that
            // status.
            final QueueState copyState = queueState1;
            final int queueType = type;
            final String fromWhere = from;
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // status 7: storage space is full
                    if (copyState.getStatus() == 7) {
                        Toast.makeText(getApplication()
                                , R.string.gallery_storage_space_if_full, Toast.LENGTH_LONG).show();
                    }

                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onQueueStatus(copyState, queueType, fromWhere);
                    }
                }
            });

        }
    };
    /**
     * onBind returns this same binder to every client.
     */
    private final IBinder binder = new UploadBinder(this);


    @Override
    public void onCreate() {
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        syncModService = (SyncModService) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
    }



    /**
     * Runs on every start command. It reapplies the paused flag and listeners, and creates the
     * locks on the first call only.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean paused = userService.isTaskPaused();
        Logger.log("UploadService", "mUserService.isTaskPaused: " + paused);

        // Only the two backup queues take the stored paused setting. The other four keep their own
        // pause state.
        backupPhotoQueue.setPaused(paused);
        backupVideoQueue.setPaused(paused);
        // Listeners are reattached on every start command, so queue events reach listeners only
        // after onStartCommand has run once.
        backupPhotoQueue.setUploadListener(queueListener);
        backupVideoQueue.setUploadListener(queueListener);
        photoAppQueue.setUploadListener(queueListener);
        videoQueue.setUploadListener(queueListener);
        infoAppQueue.setUploadListener(queueListener);
        videoAppQueue.setUploadListener(queueListener);


        // waitLocks is used as the marker that initLocks has already run. Recreating the arrays
        // would drop any owner currently recorded.
        if (waitLocks == null) {
            initLocks();
        }
        // The task status repair runs on every start command, not just the first.
        fixUploadTasks();

        // START_STICKY asks Android to recreate the service after it is killed, possibly with a
        // null intent. onStartCommand never reads the intent.
        return Service.START_STICKY;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called for clients that bind again.
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;

    }

    @Override
    public void enqueueWithType(Media media, UploadType type) {
        // Only the info-app and video-app types are routed here. Any other UploadType is ignored
        // without an error.
        if (type == UploadType.UPLOAD_TYPE_INFO_APP) {
            infoAppQueue.add(media);
        } else if (type == UploadType.UPLOAD_TYPE_VIDEO_APP) {
            videoAppQueue.add(media);
        }
    }

    @Override
    public void enqueueListWithType(List<Media> mediaList, UploadType type) {
        if (type == UploadType.UPLOAD_TYPE_INFO_APP) {
            infoAppQueue.addAll(mediaList);
        } else if (type == UploadType.UPLOAD_TYPE_VIDEO_APP) {
            videoAppQueue.addAll(mediaList);
        }
    }

    @Override
    public void pauseAll() {
        backupPhotoQueue.pause();
        photoAppQueue.pause();
        videoQueue.pause();
        infoAppQueue.pause();
        videoAppQueue.pause();
        backupVideoQueue.pause();
    }

    @Override
    public void resumeAll() {

        backupPhotoQueue.resume();
        photoAppQueue.resume();
        videoQueue.resume();
        infoAppQueue.resume();
        videoAppQueue.resume();
        backupVideoQueue.resume();
    }

    @Override
    public void enqueueBackup(List<Media> mediaList, QueueType type) {
        // Any type other than QUEUE_BACKUP_PHOTOS goes to the video backup queue. An
        // UploadException is only printed, so the caller gets no sign of failure.
        try {
            if (type == QueueType.QUEUE_BACKUP_PHOTOS) {
                backupPhotoQueue.addBackups(mediaList);
            } else {
                backupVideoQueue.addBackups(mediaList);
            }
        } catch (UploadException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void enqueueMedia(Media media) {
        // Media from the backup create source goes to photoAppQueue and everything else goes to
        // videoQueue. isMediaQueued follows the same rule when it searches.
        if (media.getCreateSource() == Media.MEDIA_CREATESOURCE_BACKUP) {
            photoAppQueue.add(media);
        } else {
            videoQueue.add(media);
        }

    }

    @Override
    public List<Media> getQueuedMedia(int type) {
        // Types 13 and 3 return what the queue's getMedias returns. Any other type returns a new
        // empty list.
        List<Media> mediaList = new ArrayList<Media>();
        if (type == 13) {
            mediaList = photoAppQueue.getMedias();
        } else if (type == 3) {
            mediaList = videoQueue.getMedias();
        }
        return mediaList;
    }

    @Override
    public List<Media> getPendingMedia(int type) {
        // Type 2 merges the info-app and video-app queues into a new list. Types 12 and 11 both
        // return only backupPhotoQueue's media. Other types return an empty list.
        List<Media> mediaList = new ArrayList<Media>();
        if (type == 2) {
            List<Media> medias = infoAppQueue.getMedias();
            if (medias != null && medias.size() > 0) {
                mediaList.addAll(medias);
            }
            medias = videoAppQueue.getMedias();
            if (medias != null && medias.size() > 0) {
                mediaList.addAll(medias);
            }
        } else if (type == 12 || type == 11) {
            List<Media> medias = backupPhotoQueue.getMedias();
            if (medias != null && medias.size() > 0) {
                mediaList.addAll(medias);
            }
        }
        return mediaList;
    }

    @Override
    public void resumeUpload() throws UploadException {
        // Reloads the stored paused and auto-backup settings into both backup queues. The other
        // four queues are left as they are.
        boolean paused = userService.isTaskPaused();
        backupPhotoQueue.setPaused(paused);
        backupVideoQueue.setPaused(paused);
        backupPhotoQueue.setBackupEnabled(userService.isAutoBackup());
        backupVideoQueue.setBackupEnabled(userService.isAutoBackup());
    }

    @Override
    public void startAll() {
        backupPhotoQueue.start();
        infoAppQueue.start();
        photoAppQueue.start();
        videoQueue.start();
        videoAppQueue.start();
        backupVideoQueue.start();
    }

    @Override
    public void stopAll() {
        backupPhotoQueue.stop();
        infoAppQueue.stop();
        photoAppQueue.stop();
        videoQueue.stop();
        videoAppQueue.stop();
        backupVideoQueue.stop();
    }

    @Override
    public void flushPhotoQueues() {
        backupPhotoQueue.flush();
        photoAppQueue.flush();
    }

    /**
     * 查看 下一个即将上传的媒体.
     */
    @Override
    public Media peekMedia(int type) {
        // Type 11 is not mapped here, so it always yields null.
        Media media = null;
        UploadQueue queue = null;

        if (type == 12) {
            queue = backupPhotoQueue;
        } else if (type == 13) {
            queue = photoAppQueue;
        } else if (type == 2) {
            queue = infoAppQueue;
        } else if (type == 3) {
            queue = videoQueue;
        }

        // The head is returned only while the queue is busy and non-empty. An idle queue that
        // still holds media returns null.
        if (null != queue && queue.isBusy() && queue.getMedias().size() > 0) {
            media = queue.getMedias().get(0);
        }

        return media;
    }

    @Override
    public void pauseBackup() {
        // notifyLockWaiters runs before the halts, so photoAppQueue's haltRequested flag is
        // already set when halt is called.
        notifyLockWaiters();
        backupPhotoQueue.halt();
        photoAppQueue.halt();
    }

    @Override
    public boolean isUploading() {
        // Reflects backupPhotoQueue only. A running video backup still reports false.
        return backupPhotoQueue.isRunning();

    }

    @Override
    public void setPaused(boolean paused) {
        // Covers three queues. infoAppQueue, videoAppQueue and videoQueue keep their own pause
        // state.
        backupPhotoQueue.setPaused(paused);
        backupVideoQueue.setPaused(paused);
        photoAppQueue.setPaused(paused);
    }

    @Override
    public int getPendingCount() {
        // Counts queued media in the two backup queues only, e.g. 4 photos plus 2 videos gives 6.
        return backupPhotoQueue.getMedias().size() + backupVideoQueue.getMedias().size();
    }


    @Override
    public void addListener(UploadListener uploadListener) {
        listeners.add(uploadListener);
    }

    @Override
    public void removeListener(UploadListener uploadListener) {
        // List.remove removes only the first matching entry, so a listener added twice still gets
        // events after one removal.
        listeners.remove(uploadListener);

    }

    private void initLocks() {
        // new int[2] starts both owners at 0, so both slots begin free.
        waitLocks = new Object[2];
        lockObjects = new Object[2];
        for (int i = 0; i < 2; i++) {
            waitLocks[i] = new Object();
            lockObjects[i] = new Object();
        }
        lockOwners = new int[2];
    }

    private int lockIndex(int uploadType) {
        // Types 2 and 3 share slot 0 and every other type uses slot 1. For example, 12 and 13
        // contend for slot 1, while 2 and 12 never block each other.
        return (uploadType == 2
                || uploadType == 3 ? 0 : 1);
    }

    private void notifyLockWaiters() {
        // Acts only when type 13 does not own slot 1, for example when type 12 holds it or it is
        // free. In that case it raises photoAppQueue's haltRequested flag and wakes one thread
        // waiting on that slot.
        int lockIndex = lockIndex(13);
        if (lockOwners[lockIndex] != 13) {
            photoAppQueue.haltRequested.set(true);
            synchronized (waitLocks[lockIndex]) {
                waitLocks[lockIndex].notify();
            }
        }
    }

    /**
     * Takes the slot for uploadType. If uploadType already owns it, this returns at once with no
     * count kept, so a single release frees it however many times it was taken. If the slot is
     * busy, it waits until the slot is free, checking the owner again after every wake-up, so a
     * notify from notifyLockWaiters does not let a waiter through. An interrupt while waiting is
     * kept and restored once the slot is taken.
     */
    @Override
    public void acquireUploadLock(int uploadType) {
        logLock("getUploadLock " + uploadType);
        int lockIndex = lockIndex(uploadType);
        boolean interrupted = false;
        // Checks and writes of the owner happen under the same waitLocks monitor that
        // releaseUploadLock uses when it clears the slot.
        synchronized (waitLocks[lockIndex]) {
            if (lockOwners[lockIndex] == uploadType) {
                logLock("getUploadLock 已经是当前锁 " + uploadType);
            } else if (lockOwners[lockIndex] == 0) {
                logLock("getUploadLock 没人上锁，我加锁 " + uploadType);
                lockOwners[lockIndex] = uploadType;
            } else {
                logLock("getUploadLock 有人上锁，我等 " + uploadType);
                while (lockOwners[lockIndex] != 0 && lockOwners[lockIndex] != uploadType) {
                    try {
                        waitLocks[lockIndex].wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The wait goes on after an interrupt. The flag is only remembered here
                        // and restored after the monitor is left.
                        interrupted = true;
                    }
                }
                logLock("getUploadLock 等到了，执行 " + uploadType);
                lockOwners[lockIndex] = uploadType;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Only the current owner can release. A call from any other type changes nothing. The slot is
     * set to 0 and one waiter is woken under the same lock, so the woken thread sees the slot free.
     */
    @Override
    public void releaseUploadLock(int uploadType) {

        int lockIndex = lockIndex(uploadType);
        logLock("releaseUploadLock " + uploadType + " current queue = " + lockOwners[lockIndex]);
        // Nesting order is lockObjects first, then waitLocks. No other method in this class takes
        // lockObjects, so that order cannot be reversed here.
        synchronized (lockObjects[lockIndex]) {
            if (lockOwners[lockIndex] == uploadType) {
                logLock("releaseUploadLock notify " + uploadType);
                synchronized (waitLocks[lockIndex]) {
                    lockOwners[lockIndex] = 0;
                    waitLocks[lockIndex].notify();
                }
            }
        }

    }

    private void logLock(String msg) {
        // Every lock trace is written at info level under the tag uploadlock.
        Log.i("uploadlock", msg);
    }

    @Override
    public void dispatchMedia(Media media, int type) {
        // Goes through the same build-and-post path as queue events, including the success log for
        // type 13.
        queueListener.dispatchResult(media, type);

    }

    @Override
    public void backupSystemMedia(List<Media> medias, boolean autoBackup) throws UploadException {


        // medias must be non-null because size is read right away.
        Logger.log("UploadService", "backupSystemMedias:" + medias.size());

        List<Media> photos = new ArrayList<Media>();
        List<Media> videos = new ArrayList<Media>();

        // Media that is neither PHOTO nor VIDEO is dropped. Photos are queued before videos, so an
        // UploadException while queuing photos also skips the videos.
        for (Media media : medias) {
            if (media.getType() == MediaType.PHOTO) {
                photos.add(media);
            } else {
                if (media.getType() == MediaType.VIDEO) {
                    videos.add(media);
                }
            }
        }

        Logger.log("wtf", "photos:" + photos.size() + "videos:" + videos.size());

        if (photos.size() > 0) {
            backupPhotos(photos, autoBackup);
        }

        if (videos.size() > 0) {
            backupVideos(videos, autoBackup);
        }

    }


    private void queueBackupMedia(List<Media> medias, boolean autoBackup,QueueType type) throws UploadException {
        // Anything other than QUEUE_BACKUP_PHOTOS fills backupVideoQueue.
        UploadQueue queue = type==QueueType.QUEUE_BACKUP_PHOTOS?backupPhotoQueue:backupVideoQueue;
        // A status below 3 is raised to 3 and reported under the tag adding. A higher status is
        // left alone.
        if (queue.state.getStatus()
                < 3) {
            queue.state
                    .setStatus(3);
            // onQueueStatus looks up getQueue(type) itself, so type 11 reports
            // backupVideoQueue.state even though the photo queue's state is passed here.
            queueListener.onQueueStatus(backupPhotoQueue.state,type==QueueType.QUEUE_BACKUP_PHOTOS?
                            12:11,
                    "adding");
        }

        List<Media> needBackupMedia = new ArrayList<Media>();
        for (Media media : medias) {
            // The loop stops when both the stored auto-backup setting and the autoBackup argument
            // are off, or when cancelled becomes true. Media already handled stay in
            // needBackupMedia.
            if (!userService.isAutoBackup() && !autoBackup) {
                break;
            }
            if (cancelled.get()) {
                break;
            }
            // Only media with an empty id are prepared and collected. Media that already has an id
            // is skipped completely and never queued by this method.
            if (TextUtils.isEmpty(media.getId())) {
                media.setId(UUID.randomUUID().toString());
                media.setAlbumIds(new ArrayList<String>());
                media.setFavorite(false);
                media.setLastUpdateTime(System.currentTimeMillis() / 1000);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                String uri = media.getUri();
                // The extension starts at the last dot. For /x/a.jpg it is .jpg, while /x/a, which
                // has no dot, or a dot at index 0 gives .unknow.
                int index = uri.lastIndexOf(".");
                String filetype = ".unknow";
                if (index > 0) {
                    filetype = uri.substring(index, uri.length());
                }
                // Both branches build the same resource id: the current day as yyyyMMdd, then
                // /android, the id and the extension, e.g. a day string followed by
                // /androidabc.jpg for id abc. A type other than PHOTO or VIDEO gets no resource id
                // but is still collected.
                if (media.getType() == MediaType.PHOTO) {
                    media.setResourceId(sdf.format(new Date())
                            + "/android"
                            + media.getId() + filetype);
                } else if (media.getType() == MediaType.VIDEO) {
                    media.setResourceId(sdf.format(new Date())
                            + "/android"
                            + media.getId() + filetype);
                }

                needBackupMedia.add(media);
                // Only an explicit autoBackup call saves records. A new record is saved only when
                // no stored media has the same local source URI, so a repeated scan does not store
                // duplicates.
                if (autoBackup) {
                    if (userDataService
                            .getMediaByLocalUri(media.getLocal_source_uri()) == null) {
                        media.setStatus(SyncStatus.NOT_SYNC);
                        media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
                        userDataService.saveMedia(media);
                    }
                }

            }
        }

        // Cancellation after the loop returns without queuing anything and without a closing
        // status, so the state stays at 3 or higher.
        if (cancelled.get()) {
            return;
        }



        // The duplicate check searches photoAppQueue or videoQueue, chosen by create source, not
        // the backup queue being filled. Every collected media has a fresh UUID here, so getId is
        // never null in isMediaQueued.
        if (userService.isAutoBackup() || autoBackup) {


            Logger.log("wtf", "feiliu: upload needbackupmedia " + needBackupMedia.size());

            for (Media m : needBackupMedia) {
                if (!isMediaQueued(m)) {
                    queue.add(m);
                }
            }


        } else {
            // With auto-backup off, status 5 is reported, then the queue gets a fresh QueueState
            // and the stored backup state is cleared. Listeners keep the old object, which still
            // holds 5.
            queue.state
                    .setStatus(5);
            queueListener.onQueueStatus(
                    queue.state,type == QueueType.QUEUE_BACKUP_PHOTOS ?12:11,
                    "UPLOADMEDIAQUEUE_STATUS_STOPEDding");
            queue.state = new QueueState();
            userDataService.clearBackupState();
        }
    }

    @Override
    public void finishOriginalTasks() {
        Logger.log("uploadlog", "------------------------finishOriginalTasks--------------------");

        try {
            // Each queue is refilled with stored unfinished media only while idle: argument 1 for
            // videoQueue and 2 for photoAppQueue. It is then paused, so this media waits for a
            // resume. An exception from the first lookup skips the second.
            if (!videoQueue.isBusy()) {
                List<Media> medias = userDataService.getUnfinishedMedias(1);
                if (null != medias && medias.size() > 0) {
                    videoQueue.addAll(medias);
                    videoQueue.pause();
                }
            }

            if (!photoAppQueue.isBusy()) {
                List<Media> medias = userDataService.getUnfinishedMedias(2);
                if (null != medias && medias.size() > 0) {
                    photoAppQueue.addAll(medias);
                    photoAppQueue.pause();
                }
            }
        } catch (UploadException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isMediaQueued(Media media) {
        List<Media> medias;
        if (media.getCreateSource() == Media.MEDIA_CREATESOURCE_BACKUP) {
            medias = photoAppQueue.getMedias();
        } else {
            medias = videoQueue.getMedias();

        }

        // Matches by id with equals, so the given media's id must be non-null.
        for (Media media1 : medias) {
            if (media.getId().equals(media1.getId())) {
                return true;
            }
        }
        return false;
    }

    void backupPhotos(List<Media> medias, boolean autoBackup) throws UploadException {
        queueBackupMedia(medias,autoBackup,QueueType.QUEUE_BACKUP_PHOTOS);
    }

    void backupVideos(List<Media> medias, boolean autoBackup) throws UploadException {
        queueBackupMedia(medias,autoBackup,QueueType.QUEUE_BACKUP_VIDEOS);
    }

    @Override
    public void startVideoBackup() {
        autoBackupSystemMedia(QueueType.QUEUE_BACKUP_VIDEOS);
    }

    @Override
    public void startPhotoBackup() {
        autoBackupSystemMedia(QueueType.QUEUE_BACKUP_PHOTOS);
    }

    /**
     * Scans for unsynced system media of one kind. Photos use mediaType 10 with backupPhotoQueue
     * and videos use 20 with backupVideoQueue, and the same value is passed to the scan and
     * compared with each item's type.
     */
    void autoBackupSystemMedia(QueueType queueType) {

        UploadQueue queue;
        int mediaType;
        if (queueType == QueueType.QUEUE_BACKUP_PHOTOS){
            mediaType = 10;
            queue = backupPhotoQueue;
        } else {
            mediaType= 20;
            queue = backupVideoQueue;
        }

        List<Media> notBackupSystemMedias = new ArrayList<Media>();
        List<Media> media = null;

        try {
            Logger.log("importpolicy", "[DCIM] *******开始扫描 过滤");
            media = syncModService
                    .getNotBackupSystemMedias(mediaType);

            // Keeps the first item for each non-empty local source URI. Two scan results with the
            // same URI give one entry.
            Set<String> urlSet = new HashSet<String>();

            for (Media m  : media) {
                if (m.getType() == mediaType && !StringUtils.isEmpty(m.getLocal_source_uri()) && !urlSet.contains(m.getLocal_source_uri())) {
                    notBackupSystemMedias.add(m);
                    urlSet.add(m.getLocal_source_uri());
                }
            }

            // An empty filtered list closes the scan with finishScan, even though the method then
            // goes on to check the queue.
            if (notBackupSystemMedias.size() == 0) {
                syncModService.finishScan();
            }
        } catch (UploadException e1) {
            e1.printStackTrace();
            return;
        }

        // The returns below leave a busy queue, a queue flagged for restart, or a queue with
        // status 1 or higher untouched. Only a queue below status 1 is refilled and started.
        if (queue.isBusy()) {
            return;
        }

        if (queue.needsRestart.get()) {
            queue.restart();
            return;
        }


        if (queue.state.getStatus()
                >= 1) {
            return;
        }
        try {
            if (!queue.isBusy()) {
                // Stored media awaiting backup is filtered with the same type and URI rules as the
                // scan results, then added straight to the queue.
                List<Media> medias = userDataService
                        .getNeedBackupMedias();
                List<Media> needBackupMedias = null;
                Set<String> urlSet = new HashSet<String>();

                if (null != medias) {
                    needBackupMedias = new ArrayList<Media>();
                    for (Media m : medias) {
                        if (m.getType() == mediaType && !StringUtils.isEmpty(m.getLocal_source_uri()) && !urlSet.contains(m.getLocal_source_uri())) {
                            needBackupMedias.add(m);
                            urlSet.add(m.getLocal_source_uri());
                        }
                    }
                }
                urlSet.clear();

                if (null != needBackupMedias && needBackupMedias.size() > 0) {
                    queue.addAll(needBackupMedias);
                }

            }

			if (userService.isAutoBackup()) {


                // A status below 1 is raised to 1 and reported under the tag start before any
                // media is queued.
                if (queue.state.getStatus()
                        < 1) {
                    queue.state
                            .setStatus(1);
                    queueListener.onQueueStatus(queue.state,
                            queueType == QueueType.QUEUE_BACKUP_PHOTOS ?12:11,
                            "start");
                }

                // The setting is read again. If it was turned off after the check above, status 5
                // is reported and the state is replaced.
                if (!userService.isAutoBackup()) {
                    queue.state
                            .setStatus(5);
                    queueListener.onQueueStatus(queue.state,
                            queueType != QueueType.QUEUE_BACKUP_PHOTOS ? 11:12,
                            "stop");

                    queue.state = new QueueState();

                } else if (null != media
                        && media.size() > 0) {

                    Logger.log("UploadService", "feiliu: photos getnotbackupsystemmedias size: " + notBackupSystemMedias.size());
                    if (notBackupSystemMedias.size() > 0) {
                        // Passing false means queueBackupMedia saves no new records and stops if
                        // the user setting turns off during its loop.
                        backupSystemMedia(notBackupSystemMedias, false);
                    }
                } else {
                    // With no scan results and an idle queue, status 6 is reported under the
                    // COMPLETED tag and the queue state is replaced with a fresh one.
                    if (!queue.isBusy()) {
                        queue.state
                                .setStatus(6);
                        queueListener.onQueueStatus(queue.state,
                                queueType == QueueType.QUEUE_BACKUP_PHOTOS ? 12:11,
                                "UPLOADMEDIAQUEUE_STATUS_COMPLETED");
                        queue.state = new QueueState();
                    }
                }
            }
        } catch (UploadException e) {
            Logger.logError("UploadService", "autoBackupSystemPhotos", e);
        }
    }

    @Override
    public void refreshQueue(UploadCallback uploadCallback) {
        // onRefreshed runs before remaining is updated, so the callback sees whatever remaining
        // value the state held before the refresh.
        backupPhotoQueue.refresh();
        uploadCallback.onRefreshed();
        backupPhotoQueue.state.setRemaining(backupPhotoQueue.getMedias().size());
    }

    @Override
    public void registerCompletionListeners(CompletionListener completionListener) {
        // Replaces the previous listener and reinstalls all six queue callbacks. Flags already set
        // stay set, so setTaskFlags(false) is needed to start a new round.
        this.listener = completionListener;

        backupPhotoQueue.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted() {
                cancelled.set(true);
                checkAllFinished();
            }
        });


        backupVideoQueue.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted() {
                systemPhotosDone.set(true);
                checkAllFinished();
            }
        });


        infoAppQueue.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted() {
                photosFinished.set(true);
                checkAllFinished();
            }
        });

        videoAppQueue.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted() {
                videosFinished.set(true);
                checkAllFinished();
            }
        });

        photoAppQueue.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted() {
                backupDone.set(true);
                checkAllFinished();
            }
        });

        videoQueue.setCompletionListener(new CompletionListener() {
            @Override
            public void onCompleted() {
                queueEmpty.set(true);
                checkAllFinished();
            }
        });


    }

    @Override
    public QueueState getQueueState() {

        // Combines both backup queues into a new QueueState, so changes the caller makes do not
        // reach either queue.
        QueueState queueState1 = backupPhotoQueue.state;
        QueueState queueState2 = backupVideoQueue.state;

        QueueState queueState = new QueueState();

        int status1 = queueState1.getStatus();
        int status2 = queueState2.getStatus();

        // The base status is the larger of the two and remaining is the sum. For example, statuses
        // 2 and 5 start at 5, but the precedence below turns the result into 2.
        queueState.setStatus(Math.max(status1, status2));
        queueState.setRemaining(queueState1.getRemaining() + queueState2.getRemaining());


        // status precedence: 7, then 2, then 4; 6 only when both queues report it
        if (status1 == 7 || status2 == 7) {
            queueState.setStatus(7);
        } else if (status1 == 2 || status2 == 2) {
            queueState.setStatus(2);
        } else if (status1 == 4 || status2 == 4 ) {
            queueState.setStatus(4);
        } else if (status1 == 6 &&status2 == 6 ) {
            queueState.setStatus(6);
        }
        return queueState;
    }

    /**
     * Every queue completion calls this. Because flags are only cleared by setTaskFlags, each
     * further completion after all six are true fires onCompleted again.
     */
    public void checkAllFinished() {
        if (photosFinished.get() && videosFinished.get() && cancelled.get() && systemPhotosDone.get() && backupDone.get() && queueEmpty.get()) {
            listener.onCompleted();
        }
    }

    @Override
    public void setTaskFlags(boolean flag) {
        // true makes the next completion callback fire onCompleted at once. false resets all six
        // for a new round.
        cancelled.set(flag);
        videosFinished.set(flag);
        systemPhotosDone.set(flag);
        queueEmpty.set(flag);
        backupDone.set(flag);
        photosFinished.set(flag);
    }

	@Override
	public void retryQueue(int type) {

        // Type 2 retries videoQueue and type 12 retries photoAppQueue. Other types do nothing.
        if(type == 2){
            videoQueue.retry();
        } else if(type == 12){
            photoAppQueue.retry();
        }
	}

    final UploadQueue getQueue(int type) {
        // Returns null for any type other than 12, 11, 13, 2 or 3. videoAppQueue is never
        // returned.
        UploadQueue uploadQueue = null;
        if (type == 12) {
            uploadQueue = backupPhotoQueue;
        }  else if (type == 11) {
            uploadQueue = backupVideoQueue;
        } else if (type == 13) {
            uploadQueue = photoAppQueue;
        } else if (type == 2) {
            uploadQueue = infoAppQueue;
        } else if (type == 3) {
            uploadQueue = videoQueue;
        }
        return uploadQueue;

    }

    private void fixUploadTasks() {
        //修正状态数据异常
        try {
            List<UploadTask> needFixed = new ArrayList<UploadTask>();
            List<UploadTask> uploadTasks = userDataService.getUploadTasks(UploadTask.SOURCE_SYSTEM);
            if (uploadTasks != null) {
                for(UploadTask uploadTask:uploadTasks){
                    if(uploadTask.getStatus() == UploadTask.STATUS_COMPLETED){
                        needFixed.add(uploadTask);
                    }
                }
            }
            uploadTasks = userDataService.getUploadTasks(UploadTask.SOURCE_APP);
            if (uploadTasks != null) {
                for(UploadTask uploadTask:uploadTasks){
                    if(uploadTask.getStatus() == UploadTask.STATUS_COMPLETED){
                        needFixed.add(uploadTask);
                    }
                }
            }

            Logger.log("uploadlog", "needFixed uploadtask : " + needFixed.size());
            for (UploadTask task : needFixed) {
                Media media = userDataService.getMediaById(task.getMedia().getId());
                if (media.getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
                    task.setStatus(5);
                    userDataService.updateUploadTask(task);
                }
            }
        } catch (UploadException e) {
            e.printStackTrace();

        }

    }
}
