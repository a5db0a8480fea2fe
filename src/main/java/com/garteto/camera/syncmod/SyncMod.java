/*
 * Runs as an Android Service implementing MediaSyncManager: it keeps local albums and media in
 * step with a cloud protocol and feeds local photos and videos into upload and backup queues.
 * pauseSync starts the work. It resets the stop flags, wires listeners into the four
 * MediaUploadQueueTask queues, runs startSync on the single-thread upload executor, registers
 * network, battery and album-change receivers, and starts the import-folder scan loop through the
 * message handler. startSync either walks the staged initial load (photo pages, then the album
 * list, then album photos), whose progress is kept in a per-user preference, or, once that is
 * done, runs syncDiverseInfo. syncDiverseInfo sends local changes, saves the server's answer,
 * requeues pending uploads and may trigger auto backup. addDoneListener stops everything and
 * reports through its saved callback once checkAllStopped sees all six stop flags set.
 */
package com.garteto.camera.syncmod;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.RelationStatus;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.album.ReqQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResQueryAlbumListBody;
import com.garteto.camera.domain.dto.sync.QueryNewAlbum;
import com.garteto.camera.domain.dto.sync.QueryPushAlbum;
import com.garteto.camera.domain.dto.sync.QueryPushPhoto;
import com.garteto.camera.domain.dto.sync.QuerySyncAlbum;
import com.garteto.camera.domain.dto.sync.QuerySyncPhoto;
import com.garteto.camera.domain.dto.sync.ReqInitialAlbumPhotoList;
import com.garteto.camera.domain.dto.sync.ReqInitialAlbumPhotoListBody;
import com.garteto.camera.domain.dto.sync.ReqInitialPhotoStep;
import com.garteto.camera.domain.dto.sync.ReqQueryDiverseSyncInfo;
import com.garteto.camera.domain.dto.sync.ReqQueryDiverseSyncInfoBody;
import com.garteto.camera.domain.dto.sync.ResInitialAlbumPhotoList;
import com.garteto.camera.domain.dto.sync.ResInitialPhotoStep;
import com.garteto.camera.domain.dto.sync.ResQueryDiverseSyncInfo;
import com.garteto.camera.domain.dto.sync.ResQueryDiverseSyncInfoBody;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.NetworkUtil;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.CompletionListener;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.SyncStatusListener;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncMod extends Service implements MediaSyncManager {

    private static final String TAG = "SyncMod";
    /**
     * Preference key from before migration; migrateLoadTag removes it and carries its value over
     * to the new key.
     */
    private static final String KEY_INITIAL_LOAD_TAG = "KEY_INITIAL_LOAD_TAG";
    /**
     * Suffix of the per-user progress key: every read or write of initial-load progress outside
     * migrateLoadTag uses the current user id followed by this string. Until the initial load is
     * finished, that key holds either a server load tag or one of the three stage values below.
     */
    private static final String NEW_KEY_INITIAL_LOAD_TAG = "NEW_KEY_INITIAL_LOAD_TAG";
    private static final String INITIAL_LOAD_TAG_TAG = "INITIAL_LOAD_TAG";
    /**
     * The three stage values share the INITIAL_LOAD_TAG prefix, so resumeInitialLoad's contains
     * check treats any of them as a sign that photo paging is already past. They advance in this
     * order: photos loaded, then albums loaded, then album photos loaded.
     */
    private static final String NEW_INITIAL_LOAD_PHOTO_LOADED = "INITIAL_LOAD_TAG_PHOTO_LOADED";
    private static final String NEW_INITIAL_LOAD_ALBUM_LOADED = "INITIAL_LOAD_TAG_ALBUM_LOADED";
    private static final String NEW_INITIAL_LOAD_ALBUM_PHOTO_LOADED = "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED";

    /**
     * Created in initServices; setAutoSync, initImportFolder and addDoneListener dereference it,
     * so they need onCreate (or a restarting onStartCommand) to have run first.
     */
    Handler handler;
    CompletionListener syncCallback;
    private ExecutorService uploadExecutor;
    /**
     * Single-thread pool, like uploadExecutor. Photo and video backup tasks and reset run here one
     * after another, separate from startSync's work on the upload executor.
     */
    ExecutorService backupExecutor;

    private ConnectivityReceiver networkReceiver;
    private BatteryStateReceiver lowBatteryReceiver;
    private BatteryChangedReceiver batteryChangedReceiver;
    private SyncActionReceiver storageObserver;
    private ProtocolApi cloudService;
    UserService userService;    
    UserDataService userDataService;
    private StorageCacheService storageCacheService;
    PreferenceStore preferenceService;
    /**
     * Time in milliseconds of the last accepted autoBackupSystemMedias call; the 0 start lets the
     * first call through the 5-second throttle.
     */
    private long lastAutoBackupTime = 0;
    /**
     * Returned from onBind so bound clients can reach this service.
     */
    private final IBinder binder = new SyncBinder(this);
    /**
     * Held so initImportFolder can unregister the previous instance before adding a new one,
     * keeping repeated calls from stacking listeners.
     */
    private TransferCallback<Media> importListener;
    
    /**
     * Listener set on the two uploaders (photoUploader and videoUploader) in pauseSync, and on
     * uploadQueue in release. It fans each event out to the registered listener lists.
     */
    private TransferCallback<Media> photoUploadListener = new TransferCallback<Media>() {

        @Override
        public void onTransferError(Media media, int type, int state, long total) {
        	// Type 0 errors go only to mediaListeners. enqueueMedia and cancelMedia send type 0,
        	// while retryMedia sends -1, which also reaches uploadListeners.
        	if (type !=0) {
	            for (TransferCallback<Media> listener : uploadListeners) {
	                listener.onTransferError(media, type, state, total);
	            }
        	}
            for (TransferCallback<Media> listener : mediaListeners) {
                listener.onTransferError(media, type, state, total);
            }
        }

        @Override
        public void onStateChanged(Media media, int state) {
            for (TransferCallback<Media> listener : mediaListeners) {
                listener.onStateChanged(media, state);
            }
        }

        @Override
        public void onProgress(Media media, int current, int total, long progress) {
            // Progress reaches both the progress listeners and the media listeners; success and
            // state changes go only to mediaListeners.
            for (TransferListener<Media> listener : progressListeners) {
                listener.onProgress(media, current, total, progress);
            }
            for (TransferCallback<Media> listener : mediaListeners) {
                listener.onProgress(media, current, total, progress);
            }
        }

        @Override
        public void onTransferSuccess(Media media, int current, int total, long size) {
            for (TransferCallback<Media> listener : mediaListeners) {
                listener.onTransferSuccess(media, current, total, size);
            }
        }

        @Override
        public void onQueueStateChanged(UploadQueueState totals) {
        }

    };

    /**
     * The state passed in is ignored; the transfer listeners always get the combined photo and
     * video status, on the main thread (those listening when the status changed).
     */
    TransferCallback<Media> backupStatusListener = new TransferCallback<Media>() {

		@Override
		public void onTransferError(Media media, int type, int state, long total) {
			for (TransferCallback<Media> listener : mediaListeners) {
				listener.onTransferError(media, type, state, total);
			}
		}

		@Override
		public void onStateChanged(Media media, int state) {
			for (TransferCallback<Media> listener : mediaListeners) {
				listener.onStateChanged(media, state);
			}
		}

		@Override
		public void onProgress(Media media, int current, int total, long progress) {
			for (TransferCallback<Media> listener : mediaListeners) {
				listener.onProgress(media, current, total, progress);
			}
		}

		@Override
		public void onTransferSuccess(Media media, int current, int total, long size) {
			for (TransferCallback<Media> listener : mediaListeners) {
				listener.onTransferSuccess(media, current, total, size);
			}
		}

		@Override
		public void onQueueStateChanged(UploadQueueState totals) {
			// The combined state is built now, before posting, so the runnable delivers the counts
			// as they were at this change. The listener snapshot is copied for the same reason.
			final UploadQueueState state = getCombinedStatus();
			final List<TransferCallback<Media>> listeners = new ArrayList<TransferCallback<Media>>(uploadListeners);
			SysaLinManager.getInstance().post(new Runnable() {

				@Override
				public void run() {
					for (TransferCallback<Media> listener : listeners) {
						listener.onQueueStateChanged(state);
					}
				}
			});
		}
	};

	/**
	 * Created lazily by release and stopped, if present, by addDoneListener.
	 */
	MediaUploadQueue uploadQueue = null;
    
	/**
	 * Plain ArrayLists: the transfer callbacks iterate mediaListeners and progressListeners
	 * directly. statusListeners is copied before each posted iteration.
	 */
	List<TransferCallback<Media>> mediaListeners = new ArrayList<TransferCallback<Media>>();
	List<SyncStatusListener> statusListeners = new ArrayList<SyncStatusListener>();
	List<TransferListener<Media>> progressListeners = new ArrayList<TransferListener<Media>>();
	/**
	 * Copy-on-write list, so the for-each loops in the transfer callbacks iterate a snapshot while
	 * listeners are added or removed.
	 */
	List<TransferCallback<Media>> uploadListeners = new CopyOnWriteArrayList<TransferCallback<Media>>();

    /**
     * Set once pauseSync has opened sync and cleared by addDoneListener. It keeps a second
     * pauseSync call from registering the receivers again.
     */
    private AtomicBoolean syncOpened = new AtomicBoolean(false);
    /**
     * True while startSync's runnable is queued or running. It rejects overlapping startSync calls
     * and tells addDoneListener whether it can mark the sync part stopped at once.
     */
    AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * The two backup task queues (photoTaskQueue and videoTaskQueue) and the two uploaders are
     * separate queue objects. getMediaBatch reads the backup queues for types 12 or 11 and the
     * uploaders for type 2.
     */
    MediaUploadQueueTask photoTaskQueue = new MediaUploadQueueTask(12);

    MediaUploadQueueTask videoTaskQueue = new MediaUploadQueueTask(11);
    MediaUploadQueueTask photoUploader = new MediaUploadQueueTask(2);

    MediaUploadQueueTask videoUploader = new MediaUploadQueueTask(2);

    /**
     * True from the end of pauseSync until checkAllStopped sees every stop flag, or until
     * onDestroy. While it is true, pauseSync returns at once.
     */
    private boolean syncStarted = false;
    /**
     * Set by addDoneListener so startSync refuses new runs; pauseSync clears it along with the six
     * completion flags below.
     */
    AtomicBoolean stopSyncing = new AtomicBoolean(false);
    /**
     * The six completion flags that checkAllStopped requires all to be true before the stop
     * callback runs.
     */
    AtomicBoolean stopPhotoBackupFlag = new AtomicBoolean(false);
    AtomicBoolean stopPhotoUploadFlag = new AtomicBoolean(false);
    AtomicBoolean stopPhotosUploadingFlag = new AtomicBoolean(false);
    AtomicBoolean stopVideosUploadingFlag = new AtomicBoolean(false);
    AtomicBoolean stopBackupingFlag = new AtomicBoolean(false);
    AtomicBoolean stopVideoBackupFlag = new AtomicBoolean(false);



    /**
     * Returns at once if a stop is under way, a run is already in progress, or no user is logged
     * in. Otherwise it marks syncing and hands the work to the single upload thread, so the caller
     * never blocks on the network.
     */
    @Override
    public void startSync() {
        if (stopSyncing.get())
            return;
        if (syncing.get() || userService.getCurrentUser() == null) {//如果正在同步，或者未登录，直接返回
            AppLog.logInfo("SyncMod", "syncing ,latter again");
            return;
        }
        syncing.set(true);
        AppLog.logInfo("SyncMod", "start sync");
        uploadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // A finished initial load (the ALBUM_PHOTO_LOADED stage) switches to
                    // incremental sync. Any other stored value, including an empty string, resumes
                    // the staged initial load where it left off.
                    if (preferenceService.getStringOr(
                            userService.getCurrentUser().getUserId()
                                    + NEW_KEY_INITIAL_LOAD_TAG, "")
                            .equals(NEW_INITIAL_LOAD_ALBUM_PHOTO_LOADED)) {
                        syncDiverseInfo(false);
                    } else {
                        resumeInitialLoad();
                    }
                } catch (NotInitializedException e) {
                    AppLog.logError(TAG, "startSync", e);
                    notifySyncError(e);
                } finally {
                    // Runs on success and on failure alike. If addDoneListener ran while this task
                    // was busy, it found syncing true and left stopPhotoBackupFlag for this block
                    // to set.
                    syncing.set(false);
                    if (stopSyncing.get()) {
                        stopPhotoBackupFlag.set(true);
                        checkAllStopped();
                    }
                }
            }
        });
    }

    /**
     * Begins sync for the logged-in user; it does nothing while syncStarted is true or when no
     * user is logged in.
     */
    @Override
    public void pauseSync() {
        if (syncStarted || userService.getCurrentUser() == null)
            return;

        AppLog.logInfo("SyncMod", " startSyncService");
        // All stop flags are cleared first, so a previous stop's flags cannot complete a later
        // checkAllStopped.
        stopPhotosUploadingFlag.set(false);
        stopVideosUploadingFlag.set(false);
        stopPhotoBackupFlag.set(false);
        stopPhotoUploadFlag.set(false);
        stopBackupingFlag.set(false);
        stopVideoBackupFlag.set(false);
        stopSyncing.set(false);
        // The user's stored paused setting is copied into both backup queues before anything can
        // start them.
        boolean pause = userService.isTaskPaused();
        AppLog.logInfo("SyncMod", "mUserService.isTaskPaused: " + pause);

        photoTaskQueue.setManualPause(pause);
        videoTaskQueue.setManualPause(pause);
        // The backup queues report to backupStatusListener and the uploaders to
        // photoUploadListener; these are reset on each call that gets past the first guard.
        photoTaskQueue.setStatusListener(backupStatusListener);
        videoTaskQueue.setStatusListener(backupStatusListener);
        photoUploader.setStatusListener(photoUploadListener);
        videoUploader.setStatusListener(photoUploadListener);

        if (userService.getCurrentUser() == null) {
            return;
        }
        // Guards the rest of the start against running twice without an addDoneListener in
        // between.
        if (syncOpened.get()) {
            AppLog.logInfo("SyncMod", " sync has open");
            return;
        }
        syncOpened.set(true);
        // startSync only queues work. The preference read below therefore sees only a load
        // finished in an earlier run; a first run starts auto backup from syncDiverseInfo's
        // success path instead.
        startSync();
        if (preferenceService
                .getStringOr(
                        userService.getCurrentUser().getUserId()
                                + NEW_KEY_INITIAL_LOAD_TAG, "")
                .equals(NEW_INITIAL_LOAD_ALBUM_PHOTO_LOADED)) {
            autoBackupSystemMedias();
        }

        IntentFilter intentFilter;

        // Each receiver is kept in a field so addDoneListener can unregister it and null it.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new ConnectivityReceiver(this);
        registerReceiver(networkReceiver, intentFilter);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        lowBatteryReceiver = new BatteryStateReceiver(this);
        registerReceiver(lowBatteryReceiver, intentFilter);

        batteryChangedReceiver = new BatteryChangedReceiver(this);
        registerReceiver(batteryChangedReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        
        // The album-change receiver is registered as a local broadcast receiver, not through
        // registerReceiver.
        registerStorageObserver();
        // Set before the family refresh and import-folder setup, so a re-entrant pauseSync call
        // returns at the first check.
        syncStarted = true;
        ((FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE")).refreshAll();
        // Also sends the first message 2, which starts the repeating import-folder scan.
        this.initImportFolder();
    }
    
    @Override
    public void addDoneListener(final CompletionListener callback) {
        AppLog.logInfo("SyncMod", " stopSync");
        // Set first so any startSync call from here on returns without queueing work.
        stopSyncing.set(true);
        // Kept for checkAllStopped, which posts its onComplete once every stop flag is set.
        this.syncCallback = callback;//保存回调函数
        // Each receiver is unregistered only if present and then nulled, so calling stop twice, or
        // before pauseSync, does not unregister anything twice.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);//取消注册监听器
            networkReceiver = null;
        }

        if (lowBatteryReceiver != null) {
            unregisterReceiver(lowBatteryReceiver);
            lowBatteryReceiver = null;
        }

        if (batteryChangedReceiver != null) {
            unregisterReceiver(batteryChangedReceiver);
            batteryChangedReceiver = null;
        }

        if (storageObserver != null) {
            BroadcastHelper.unregisterLocalReceiver(storageObserver);
            storageObserver = null;
        }

        // Status listeners are dropped at stop; callers register again after the next pauseSync.
        clearStatusListeners();

        // Drops any pending auto-backup and rescan messages so neither starts after stop has begun.
        handler.removeMessages(1);
        handler.removeMessages(2);

        // Cleared so the next pauseSync can register receivers and start again.
        syncOpened.set(false);
        //如果没有正在同步，直接检查完成状态
        if (!syncing.get()) {
            // No startSync run is active, so the sync part counts as stopped at once instead of
            // waiting for startSync's finally block.
            stopPhotoBackupFlag.set(true);

            checkAllStopped();
        }

        //家庭相册同步停止后回调
        ((FamilyAlbumService)SysaLinManager.getInstance().getService("FAMILY_SERVICE")).registerChangeListener(new CompletionListener() {

            @Override
            public void onComplete() {
                // Runs when the family service reports its change; this marks the family upload
                // part stopped.
                stopPhotoUploadFlag.set(true);
                checkAllStopped();
            }
        });



        // Each stop callback marks its own flag and rechecks. onError is routed to onComplete, so
        // a failed stop still counts as stopped.
        photoTaskQueue.setStopCallback(new CompletionListener() {
            @Override
            public void onComplete() {
                stopBackupingFlag.set(true);
                checkAllStopped();
            }

            public void onError(Throwable cause) {
                onComplete();
            }
        });

        videoTaskQueue.setStopCallback(new CompletionListener() {
            @Override
            public void onComplete() {
                stopVideoBackupFlag.set(true);
                checkAllStopped();
            }

            public void onError(Throwable cause) {
                onComplete();
            }
        });

        photoUploader.setStopCallback(new CompletionListener() {
            @Override
            public void onComplete() {
                // The flag test makes each uploader report at most once, even if its stop callback
                // fires more than once.
                if (!stopPhotosUploadingFlag.get()) {
                    stopPhotosUploadingFlag.set(true);
                    checkAllStopped();
                }
            }

            public void onError(Throwable cause) {
                onComplete();
            }
        });

        videoUploader.setStopCallback(new CompletionListener() {
            @Override
            public void onComplete() {
                if (!stopVideosUploadingFlag.get()) {
                    stopVideosUploadingFlag.set(true);
                    checkAllStopped();
                }
            }

            public void onError(Throwable cause) {
                onComplete();
            }
        });
        // uploadQueue is not one of the six checked parts; its stop result is only logged on
        // error.
        if (uploadQueue != null) {
            uploadQueue.stop(new CompletionListener() {

                @Override
                public void onComplete() {
                }

                public void onError(Throwable cause) {
                    AppLog.logError("SyncMod", "", cause);
                }

            });
        }
    }

    /**
     * MediaSyncManager interface
     */
    @Override
    public void cancelMedia(final List<Media> files) {
        // Only notifies listeners with type 0, so just mediaListeners hear it; nothing is taken
        // out of any queue here.
        for (Media file : files) {
            photoUploadListener.onTransferError(file, 0, 0, 0);
        }
    }

    @Override
    public void retryMedia(final List<Media> files) {
        AppLog.logInfo("SyncMod", "uploadNewMedia medias:" + files.size());
        for (int i = 0; i < files.size(); i++) {
            Media media = files.get(i);

            // Type -1 differs from 0 in photoUploadListener, so this reset also reaches
            // uploadListeners before the media is queued again. Media of any other type are
            // notified but not queued.
            photoUploadListener.onTransferError(media, -1, 0, 0);
            if (media.getType() == MediaType.PHOTO) {
                photoUploader.addMedia(media);
            } else if (media.getType() == MediaType.VIDEO) {
                videoUploader.addMedia(media);
            }
        }
    }

    @Override
    public void enqueueMedia(final List<Media> medias) {
        // Listeners get a type 0 notice for every media before dispatch.
        for (Media file : medias) {
            photoUploadListener.onTransferError(file, 0, 0, 0);
        }
        // Only PHOTO and VIDEO entries are queued; other types are left out without notice.
        dispatchMediaByType(medias);
    }



    /**
     * A null list is ignored. Otherwise photos and videos go to their uploaders in one batch each,
     * and an empty batch is not added.
     */
    final void dispatchMediaByType(List<Media> mediasFiles) {
        if (mediasFiles == null)//如果Media数组空，不执行
            return;
        List<Media> images = new ArrayList<Media>();
        List<Media> videos = new ArrayList<Media>();//视频集合

        for (Media file : mediasFiles) {
            if (file.getType() == MediaType.PHOTO) {
                images.add(file);
            } else if (file.getType() == MediaType.VIDEO) {
                videos.add(file);
            }
        }
        AppLog.logInfo("SyncMod", "uploadNewMedia medias:" + mediasFiles.size());
        if (images.size() > 0) {
            photoUploader.addMedias(images);
        }

        if (videos.size() > 0) {
            videoUploader.addMedias(videos);
        }

    }

    @Override
    public UploadQueueState getSyncState() {
        // Unlike getCombinedStatus, this version has no count condition on status 4 and no rule
        // that turns an empty queue into 6.
        UploadQueueState photoStatus = photoTaskQueue.uploadStatus;
        UploadQueueState videoStatus = videoTaskQueue.uploadStatus;
        UploadQueueState combined = new UploadQueueState();
        //选出最大的
        int photoStatusType = photoStatus.getStatus();
        int videoStatusType = videoStatus.getStatus();

        // Starts from the larger status and adds the counts. For photo 4 and video 6 the max is 6,
        // but the checks below find a 4 and set 4; the count is the sum of both queue counts.
        combined.setStatus(Math.max(photoStatusType, videoStatusType));
        combined.setCount(photoStatus.getCount() + videoStatus.getCount());

        // Precedence runs 7, then 2, then 4 if either queue has it. 6 is kept only when both
        // queues have it; otherwise the max stays.
        if (photoStatusType == 7
                || videoStatusType == 7) {
            combined.setStatus(7);
        } else if (photoStatusType == 2
                || videoStatusType == 2) {
            combined.setStatus(2);
        } else if (photoStatusType == 4
                || videoStatusType == 4) {
            combined.setStatus(4);
        } else if (photoStatusType == 6
                && videoStatusType == 6) {
            combined.setStatus(6);
        }

        return combined;
    }

    @Override
    public void setAutoSync(boolean sync) {
        // Turning auto sync on only triggers a throttled backup pass; the actual queues start from
        // backupPhotos and backupVideos.
        if (sync) {
            autoBackupSystemMedias();
        } else {
            // Drops any pending auto-backup message so it cannot requeue after the queues are
            // cleared.
            handler.removeMessages(1);
            CompletionListener callback = new CompletionListener() {

                @Override
                public void onComplete() {
                }

                public void onError(Throwable cause) {
                }

            };
            // These no-op stop callbacks replace the ones addDoneListener installs, so a stop that
            // is still waiting on the backup queues loses those flag updates.
            photoTaskQueue.setStopCallback(callback);
            videoTaskQueue.setStopCallback(callback);

            callback.onComplete();
            // Both backup queues are emptied and their states set to count 0 with status 5,
            // written directly without notifying listeners.
            photoTaskQueue.clearQueue();
            videoTaskQueue.clearQueue();

            UploadQueueState photoStatus = photoTaskQueue.uploadStatus;
            UploadQueueState videoStatus = videoTaskQueue.uploadStatus;
            photoStatus.setCount(0);
            photoStatus.setStatus(5);
            videoStatus.setCount(0);
            videoStatus.setStatus(5);
        }
    }

    @Override
    public void setWifiOnly(boolean wifiOnly) {
        // Acts only while on a mobile connection: Wi-Fi-only then pauses all four queues,
        // otherwise all four start. On Wi-Fi nothing changes.
        if (NetworkUtil.isMobileConnected()) {
            if (wifiOnly) {
                photoTaskQueue.pause();
                photoUploader.pause();
                videoUploader.pause();
                videoTaskQueue.pause();
            } else {
                photoTaskQueue.startUpload();
                photoUploader.startUpload();
                videoUploader.startUpload();
                videoTaskQueue.startUpload();
            }
        }
    }

    public void initImportFolder() {
        // The import folder sits at the root of external storage; mkdir creates only that last
        // level and its result is not checked.
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "TelrotoImport";
        File importFolder = new File(path);
        // 文件夹不存在则创建
        if (!importFolder.exists()) {
            importFolder.mkdir();
        }

        // Removing the old instance first keeps exactly one import listener registered; the first
        // call removes null, which does nothing.
        removeTransferListener(importListener);
        importListener = new TransferCallback<Media>() {

            @Override
            public void onTransferError(Media media, int type, int state, long total) {
            }

            @Override
            public void onStateChanged(Media media, int state) {
            }

            @Override
            public void onProgress(Media media, int current, int total, long progress) {
            }

            @Override
            public void onTransferSuccess(Media media, int current, int total, long size) {
            }

            @Override
            public void onQueueStateChanged(UploadQueueState totals) {
            }

        };
        this.addTransferListener(importListener);
        // Message 2 makes the handler call scanImportFolder now, and each scan schedules the next
        // one.
        handler.sendEmptyMessage(2);
    }
    
    /**
     * Returns absolute paths of the folder's direct entries. It returns null, not an empty array,
     * when the folder is missing, unreadable or empty, which is why scanImportFolder checks for
     * null.
     */
    String[] listImportFiles() {
	    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TelrotoImport";
	    File folder = new File(path);
	    List<String> files = new ArrayList<String>();
	    // 如果文件夹存在
	    if (folder.exists()) {
	        File[] array = folder.listFiles();
	        if (array != null) {
	            for (int i = 0; i < array.length; i++) {
	                files.add(array[i].getAbsolutePath());
	            }
	        }
	    }
	    // null is returned for zero entries; callers must test it before use.
	    return files.size() > 0 ? files.toArray(new String[files.size()]) : null;
    }
    
    public void scanImportFolder() {
        try {
            // The next scan is scheduled first, 120 * 1000 = 120000 ms ahead, so the loop keeps
            // running even if this scan fails. Only removeMessages(2) in addDoneListener breaks
            // it.
            handler.sendEmptyMessageDelayed(2, 120*1000);
            List<Media> files = new ArrayList<Media>();
            List<String> fileFolder = new ArrayList<String>();
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "TelrotoImport";
            // From KitKat on, the listed files are handed to the media scanner; older releases get
            // a media-mounted broadcast for the folder path instead.
            if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT) {
            	String[] paths = listImportFiles();
            	if (paths != null) {
            		MediaScannerConnection.scanFile(this, paths, null, null);	
            	}
            } else {
	            // 发送广播，通知刷新图库的显示
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
	                    Uri.parse(path)));
            }
            // Only images from the import folder are queried, and any media already known to the
            // local database by its local source uri is skipped.
            fileFolder.add(path);
            for (Media media : AlbumUtil.queryImageMedia(this, fileFolder)) {
                if (userDataService.getMediaByLocalResourceUrl(media.getLocal_source_uri()) == null) {
                    files.add(media);
                }
            }
            // Queued with allowUse3G true, which lets backupPhotos proceed even when automatic
            // backup is off.
            this.enqueueMediaWithPriority(files, true);
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void enqueueMediaWithPriority(List<Media> medias, boolean allowUse3G)
            throws NotInitializedException {
        AppLog.logInfo("SyncMod", "backupSystemMedias:" + medias.size());
        List<Media> images = new ArrayList<Media>();

        List<Media> videos = new ArrayList<Media>();

        // Splits by type the same way as dispatchMediaByType, but sends the batches to the backup
        // queues through backupPhotos and backupVideos instead of the uploaders.
        for (Media media : medias) {
            if (media.getType() == MediaType.PHOTO) {
                images.add(media);
            } else if (media.getType() == MediaType.VIDEO) {
                videos.add(media);
            }
        }

        if (images.size() > 0) {
            backupPhotos(images, allowUse3G);
        }

        if (videos.size() > 0) {
            backupVideos(videos, allowUse3G);
        }
    }

    @Override
    public void prioritizeMedia(final List<Media> medias) {
        // A null or empty list leaves both lists empty, so neither uploader is touched. Otherwise
        // the given media are removed from the uploader queues by type.
        List<Media> images = new ArrayList<Media>();

        List<Media> videos = new ArrayList<Media>();
        if (medias != null && medias.size() > 0) {

            for (Media media : medias) {
                if (media.getType() == MediaType.PHOTO) {
                    images.add(media);
                } else if (media.getType() == MediaType.VIDEO) {
                    videos.add(media);
                }
            }
        }
        if (videos.size() > 0) {
            videoUploader.removeMedias(videos);
        }
        if (images.size() > 0) {
            photoUploader.removeMedias(images);
        }
    }

    /**
     * 手动上传图片
     */
    void backupPhotos(List<Media> files, boolean useUse3G)
            throws NotInitializedException {
        // The status moves up only. From 0 it goes to 1 and then to 3, with listeners notified
        // twice; a status already at 3 or above, such as 5, stays unchanged and nothing is sent.
        if (photoTaskQueue.uploadStatus.getStatus() < 1) {
            photoTaskQueue.uploadStatus.setStatus(1);
            backupStatusListener.onQueueStateChanged(photoTaskQueue.uploadStatus);
        }
        if (photoTaskQueue.uploadStatus.getStatus() < 3) {
            photoTaskQueue.uploadStatus.setStatus(3);
            backupStatusListener.onQueueStateChanged(photoTaskQueue.uploadStatus);
        }

        List<Media> needBackupMedias = new ArrayList<Media>();
        for (Media file : files) {
            // With automatic backup off and no 3G permission, the loop exits on its first pass, so
            // needBackupMedias stays empty and the else branch below runs.
            if (!userService.isAutoBackup() && !useUse3G) {
                break;
            }
            if (stopBackupingFlag.get()) {
                break;
            }
            // Only media without an id are prepared and queued. One that already has an id counts
            // as processed and is skipped here.
            if (TextUtils.isEmpty(file.getId())) {
                file.setId(UUID.randomUUID().toString());
                file.setAlbumIds(new ArrayList<String>());
                file.setFavorite(false);
                long currentDateTime = System.currentTimeMillis() / 1000;
                file.setLastUpdateTime(currentDateTime);
                String ext = ".unknow";

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String uri = file.getUri();
                // The extension is taken from the last dot onward. "a.jpg" gives ".jpg", while
                // "photo" (index -1) or ".jpg" (index 0) keeps ".unknow". The resource id is
                // today's yyyyMMdd date, "/android", the new UUID and that extension.
                int index = uri.lastIndexOf(".");
                if (index > 0) {
                    ext = uri.substring(index, uri.length());
                }
                if (file.getType() == MediaType.PHOTO) {
                    file.setResourceId(formatter.format(new Date()) + "/android"
                            + file.getId() + ext);
                } else if (file.getType() == MediaType.VIDEO) {
                    file.setResourceId(formatter.format(new Date()) + "/android"
                            + file.getId() + ext);
                }

                needBackupMedias.add(file);
                // Only the 3G path stores new media in the database (as NOT_SYNC and
                // SYNC_UPLOD_INITIALED), and only if its local source uri is not there yet.
                // Automatic backup queues them without a row.
                if (useUse3G) {
                    if (userDataService.getMediaByLocalResourceUrl(file.getLocal_source_uri()) == null) {
                        file.setStatus(SyncStatus.NOT_SYNC);
                        file.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
                        userDataService.insertMedia(file);
                    }
                }

            }
        }
        // A stop request seen during or after the loop drops the whole batch before it is queued.
        if (stopBackupingFlag.get()) {
            return;
        }
        // Either condition sends the prepared batch to the backup queue. Otherwise status 5 is
        // published and the queue state is replaced with a fresh UploadQueueState.
        if (userService.isAutoBackup() || useUse3G) {
            AppLog.logInfo("SyncMod", "jdoe: upload needbackupmedia "
                    + needBackupMedias.size());
            photoTaskQueue.addMedias(needBackupMedias);
        } else {
            // Listeners are told the status is 5 first; then the state object is swapped, so later
            // reads start from a new default state.
            photoTaskQueue.uploadStatus.setStatus(5);
            backupStatusListener.onQueueStateChanged(photoTaskQueue.uploadStatus);
            photoTaskQueue.uploadStatus = new UploadQueueState();
            // What automatic backup queued goes; media chosen by hand wait in the backup queues,
            // and go up once they may.
            userDataService.clearDropBackupSystemMedias(queuedBackupUris());
            if (!photoTaskQueue.getMediaQueue().isEmpty()) {
                photoTaskQueue.startUpload();
            }
        }
    }

    /**
     * 手动上传视频
     */
    void backupVideos(List<Media> files, boolean useUse3G)
            throws NotInitializedException {
        // Same steps as backupPhotos, applied to videoTaskQueue and checked against
        // stopVideoBackupFlag.
        if (videoTaskQueue.uploadStatus.getStatus() < 1) {
            videoTaskQueue.uploadStatus.setStatus(1);
            backupStatusListener.onQueueStateChanged(videoTaskQueue.uploadStatus);
        }

        if (videoTaskQueue.uploadStatus.getStatus() < 3) {
            videoTaskQueue.uploadStatus.setStatus(3);
            backupStatusListener.onQueueStateChanged(videoTaskQueue.uploadStatus);
        }

        List<Media> needBackupMedias = new ArrayList<Media>();
        for (Media file : files) {
            if (!userService.isAutoBackup() && !useUse3G) {
                break;
            }
            // Each backup method reads its own stop flag: stopVideoBackupFlag here and
            // stopBackupingFlag in backupPhotos, matching the two queue stop callbacks.
            if (stopVideoBackupFlag.get()) {
                break;
            }

            if (TextUtils.isEmpty(file.getId())) {
                file.setId(UUID.randomUUID().toString());
                file.setAlbumIds(new ArrayList<String>());
                file.setFavorite(false);
                long currentDateTime = System.currentTimeMillis() / 1000;
                file.setLastUpdateTime(currentDateTime);
                String ext = ".unknow";

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                String uri = file.getUri();
                int index = uri.lastIndexOf(".");
                if (index > 0) {
                    ext = uri.substring(index, uri.length());
                }
                if (file.getType() == MediaType.PHOTO) {
                    file.setResourceId(formatter.format(new Date()) + "/android"
                            + file.getId() + ext);
                } else if (file.getType() == MediaType.VIDEO) {
                    file.setResourceId(formatter.format(new Date()) + "/android"
                            + file.getId() + ext);
                }

                needBackupMedias.add(file);

                if (useUse3G) {
                    if (userDataService.getMediaByLocalResourceUrl(file.getLocal_source_uri()) == null) {
                        file.setStatus(SyncStatus.NOT_SYNC);
                        file.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
                        userDataService.insertMedia(file);
                    }
                }

            }

        }
        if (stopVideoBackupFlag.get()) {
            return;
        }
        if (userService.isAutoBackup() || useUse3G) {
            AppLog.logInfo("SyncMod", "jdoe: upload needbackupmedia "
                    + needBackupMedias.size());
            videoTaskQueue.addMedias(needBackupMedias);
        } else {
            videoTaskQueue.uploadStatus.setStatus(5);
            backupStatusListener.onQueueStateChanged(videoTaskQueue.uploadStatus);
            videoTaskQueue.uploadStatus = new UploadQueueState();
            // What automatic backup queued goes; media chosen by hand wait in the backup queues,
            // and go up once they may.
            userDataService.clearDropBackupSystemMedias(queuedBackupUris());
            if (!videoTaskQueue.getMediaQueue().isEmpty()) {
                videoTaskQueue.startUpload();
            }
        }
    }

    /** The local source uris of the media both backup queues hold. */
    private List<String> queuedBackupUris() {
        List<String> uris = new ArrayList<String>();
        // Each queue is copied before iterating, so the loop does not walk the live queue.
        for (Media m : new ArrayList<Media>(photoTaskQueue.getMediaQueue())) {
            uris.add(m.getLocal_source_uri());
        }
        for (Media m : new ArrayList<Media>(videoTaskQueue.getMediaQueue())) {
            uris.add(m.getLocal_source_uri());
        }
        return uris;
    }

    /**
     * Triggered from pauseSync, setAutoSync(true), message 1 and the end of a successful
     * syncDiverseInfo; calls closer than five seconds apart are dropped.
     */
    final void autoBackupSystemMedias() {
        AppLog.logInfo("SyncMod", " autoBackupsystemMedias ");

        // 至少有五秒钟的备份时间间隔
        long delt = System.currentTimeMillis() - lastAutoBackupTime;
        // With the last accepted call at time t, a call at t + 3000 ms is ignored and one at t +
        // 6000 ms runs and resets the mark.
        if (delt > 5000) {
            lastAutoBackupTime = System.currentTimeMillis();

            // The user's paused setting is copied into both backup queues again before new batches
            // arrive.
            if (userService != null) {
                boolean pause = userService.isTaskPaused();
                photoTaskQueue.setManualPause(pause);
                videoTaskQueue.setManualPause(pause);
            }

            // Both go to the single backup thread, so the photo scan and queueing finish before
            // the video task starts.
            this.scheduleBackupPhotos();
            this.scheduleBackupVideos();
        }

    }

    /**
     * 提交图片备份任务
     */
    void scheduleBackupPhotos() {
        backupExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Type 10 selects the image query in loadLocalMedias. false means the batch is
                    // queued only when automatic backup is on.
                    backupPhotos(loadLocalMedias(10), false);
                } catch (NotInitializedException e) {
                    AppLog.logError(TAG, "scheduleBackupPhotos", e);
                }
            }
        });
    }

    /**
     * 提交视频备份任务
     */
    void scheduleBackupVideos() {
        backupExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    backupVideos(loadLocalMedias(20), false);
                } catch (NotInitializedException e) {
                    AppLog.logError(TAG, "scheduleBackupVideos", e);
                }
            }
        });
    }

    /**
     * 读取本地多媒体文件
     */
    @SuppressLint("InlinedApi")
    private List<Media> loadLocalMedias(int type) throws NotInitializedException {

        // Scans both the public DCIM folder and the import folder, sorts newest first, and drops
        // media already known to the local database.
        List<Media> localFiles = new ArrayList<Media>();

        String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "TelrotoImport";
        List<String> fileFolder = new ArrayList<String>();
        fileFolder.add(dcim);
        fileFolder.add(path);
        // 10 queries images and 20 queries videos; any other value leaves the list empty and
        // returns an empty list.
        if (type == 10) {
            localFiles.addAll(AlbumUtil.queryImageMedia(getApplicationContext(), fileFolder));
        } else if (type == 20) {
            localFiles.addAll(AlbumUtil.queryVideoMedia(getApplicationContext(), fileFolder));
		}

		// 逆序排列，保证后添加的文件能够优先备份
		Collections.sort(localFiles, new Comparator<Media>() {

			@Override
			public int compare(Media lhs, Media rhs) {

				// Files with a missing time sort after all files that have one.
				if (lhs.getLastModifyTime() == null) {
					return rhs.getLastModifyTime() == null ? 0 : 1;
				}
				if (rhs.getLastModifyTime() == null) {
					return -1;
				}
				// Arguments are reversed for descending order. Times 5, null and 9 sort as 9, 5,
				// null.
				return rhs.getLastModifyTime().compareTo(lhs.getLastModifyTime());
			}

		});

		List<Media> needUploadFiles = new ArrayList<Media>();
		// 过滤掉本地数据库中已有的文件
		for (Media file : localFiles) {
			// One database lookup per file by local source uri. Known files are left out, so
			// repeated scans do not queue the same file twice.
			if (userDataService.getMediaByLocalResourceUrl(file.getLocal_source_uri()) == null) {
				needUploadFiles.add(file);
			}
		}
		return needUploadFiles;
	}

    @Override
    public void addStatusListener(SyncStatusListener listener) {
        statusListeners.add(listener);
    }

    @Override
    public void removeStatusListener(SyncStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void clearStatusListeners() {
        statusListeners.clear();
    }

    @Override
    public void addProgressListener(TransferListener<Media> listener) {
        progressListeners.add(listener);
    }

    @Override
    public void removeProgressListener(TransferListener<Media> listener) {
        progressListeners.remove(listener);
    }
    
    @Override
    public void addTransferListener(TransferCallback<Media> listener) {
        this.uploadListeners.add(listener);
    }

    @Override
    public void removeTransferListener(TransferCallback<Media> listener) {
        this.uploadListeners.remove(listener);
    }
    
    @Override
    public void resumeSync() {
        // Both backup queues are resumed through resumeManually; the uploaders are not touched.
        videoTaskQueue.resumeManually();
        photoTaskQueue.resumeManually();
    }

    @Override
    public void clearQueue() {
        // This calls pauseManually on both backup queues; it removes nothing from them.
        videoTaskQueue.pauseManually();
        photoTaskQueue.pauseManually();
    }

    @Override
    public boolean isSyncing() {
        // Returns true when either backup queue reports isPaused.
        return videoTaskQueue.isPaused() || photoTaskQueue.isPaused();
    }

    @Override
    public ExecutorService getUploadExecutor() {
        return uploadExecutor;
    }

    @Override
    public ExecutorService getBackupExecutor() {
        return backupExecutor;
    }

    @Override
    public void onCreate() {
        // Only initServices runs here; no sync starts until onStartCommand calls pauseSync.
        initServices();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because onStartCommand returns START_STICKY, the system may restart the service with a
        // null intent; services and executors are then rebuilt before pauseSync.
        if (intent == null) {
            AppLog.logVerbose(TAG, "SyncMod onStartCommand:restart");
            initServices();
        } else {
            AppLog.logVerbose(TAG, "SyncMod onStartCommand:bindservice");
        }
        // Runs on every start command; the syncStarted and syncOpened guards make repeat calls
        // return early.
        pauseSync();
        return START_STICKY;// always running
    }

    @Override
    public void onDestroy() {

        // The stop is started, but onDestroy does not wait for its callback before shutting down
        // the executors.
        addDoneListener(new CompletionListener() {

            @Override
            public void onComplete() {
                AppLog.logInfo(TAG, "stop sync completed in onDestory");
            }

            public void onError(Throwable cause) {
                AppLog.logError(TAG, "stop sync error in onDestory:", cause);
                notifySyncError(cause);// 停止同步失败，发送异常消息
            }

        });
        syncStarted = false;
        // shutdown lets tasks already queued finish but refuses new ones, so a later execute on
        // either pool throws RejectedExecutionException.
        uploadExecutor.shutdown();
        backupExecutor.shutdown();
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Looks up the four services, replaces both executors, creates the handler and migrates the
     * preference. It can run twice (onCreate and a restart), so old executors are shut down first.
     */
    private void initServices() {
        cloudService = (ProtocolApi) SysaLinManager.getInstance()
                .getService("CAMERA_CLOUD_SERVICE");
        userDataService = (UserDataService) SysaLinManager.getInstance()
                .getService("CAMERA_USER_DATA_SERVICE");
        userService = (UserService) SysaLinManager.getInstance().getService(
                "CAMERA_USER_SERVICE");
        storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");

        // Both executors are created together, so checking uploadExecutor covers backupExecutor
        // too.
        if (uploadExecutor != null) {
            uploadExecutor.shutdown();
            backupExecutor.shutdown();
        }
        uploadExecutor = Executors.newFixedThreadPool(1);
        backupExecutor = Executors.newFixedThreadPool(1);

        // The handler is created on the thread running initServices and holds the service weakly.
        handler = new MessageHandler(this);
        preferenceService = (PreferenceStore) SysaLinManager.getInstance()
                .getService("PREFERENCE_SERVICE");

        // The migration needs preferenceService, so it runs last.
        migrateLoadTag();
    }

    /**
     * 迁移load_tag key
     */
    private void migrateLoadTag() {
        // The migration runs only when removeKey reports that a key was removed.
        if (preferenceService.removeKey(KEY_INITIAL_LOAD_TAG)) {
            try {
                // The first try maps the boolean form: true, or a missing value, gives an empty
                // string, and false gives ALBUM_PHOTO_LOADED. Any exception is swallowed and the
                // second try still runs.
                if (preferenceService.getBooleanOr(KEY_INITIAL_LOAD_TAG, true)) {
                    preferenceService.putString(NEW_KEY_INITIAL_LOAD_TAG, "");
                } else {
                    preferenceService.putString(NEW_KEY_INITIAL_LOAD_TAG,
                            NEW_INITIAL_LOAD_ALBUM_PHOTO_LOADED);
                }
            } catch (Exception e) {
            }
            // If the string read succeeds, its value overwrites what the first try stored; if it
            // throws, the first try's value stays.
            try {
                String loadTag = preferenceService
                        .getString(KEY_INITIAL_LOAD_TAG);
                preferenceService.putString(NEW_KEY_INITIAL_LOAD_TAG,
                        loadTag);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 断点续传初始化加载
     */
    final void resumeInitialLoad() {
        // Each stage reads the stored tag again, because the step before it may have written a new
        // value in its callback.
        String tag = preferenceService.getStringOr(userService.getCurrentUser()
                .getUserId()
                + NEW_KEY_INITIAL_LOAD_TAG, "");

        // An empty tag or a server load tag lacks the stage prefix, so photo pages are fetched
        // until loadInitialPhotoPage returns false.
        if (!tag.contains(INITIAL_LOAD_TAG_TAG)) {// 从未初始化过，直接启动初始化
            while (loadInitialPhotoPage()) {
            }
        }

        // The album list is fetched only if the photo stage finished. A failed page leaves a
        // non-stage tag, so both later stages are skipped until the next startSync.
        tag = preferenceService.getStringOr(userService.getCurrentUser().getUserId()
                + NEW_KEY_INITIAL_LOAD_TAG, "");
        if (tag.equals(NEW_INITIAL_LOAD_PHOTO_LOADED)) {
            queryAlbumList();
        }

        tag = preferenceService.getStringOr(userService.getCurrentUser().getUserId()
                + NEW_KEY_INITIAL_LOAD_TAG, "");
        // The album photo stage runs only once queryAlbumList has stored ALBUM_LOADED.
        if (tag.equals(NEW_INITIAL_LOAD_ALBUM_LOADED)) {
            queryInitialAlbumPhotos();
        }
    }

    /**
     * 查询相册列表
     */
    final void queryAlbumList() {
        // The request is sent with no fields set; res is filled by the call and read in onSuccess.
        ReqQueryAlbumList req = new ReqQueryAlbumList();
        final ResQueryAlbumList res = new ResQueryAlbumList();
        NetProtocol<ReqQueryAlbumList, ResQueryAlbumList> params = new NetProtocol<ReqQueryAlbumList, ResQueryAlbumList>(
                req, res);

        cloudService.queryAlbumList(params, new CompletionCallback() {

            @Override
            public void onSuccess() {
                // A response code of 1 counts as success. The code is parsed as base 10, so a
                // non-numeric code throws NumberFormatException out of onSuccess.
                if (res.getResponse_head() != null
                        && Integer.parseInt(res.getResponse_code(), 10) == 1) {
                    // 更新本地相册列表
                    try {
                        List<Album> remoteAlbums = new ArrayList<Album>();
                        for (ResQueryAlbumListBody.ResQueryAlbum remoteAlbum : res.getAlbum_list()) {
                            remoteAlbums.add(new Album(remoteAlbum));
                        }
                        // The stage moves to ALBUM_LOADED only after the insert succeeds. On
                        // NotInitializedException the tag is unchanged, and the next startSync
                        // repeats this stage.
                        userDataService.insertAlbumsByRemoteId(remoteAlbums);
                        preferenceService.putString(userService.getCurrentUser()
                                .getUserId()
                                + NEW_KEY_INITIAL_LOAD_TAG,
                                NEW_INITIAL_LOAD_ALBUM_LOADED);
                        AppLog.logInfo(TAG, "相册列表获取完成！");
                    } catch (NotInitializedException e) {
                        AppLog.logError(TAG, "queryAlbumList", e);
                        notifySyncError(e);
                    }
                } else {
                    notifySyncError(new Exception("queryAlbumList error:"
                            + (res.getResponse_head() == null ? "" : res.getResponse_code())));
                }
            }

            @Override
            public void onError(Throwable cause) {
                AppLog.logError(TAG, "queryAlbumList", cause);
                notifySyncError(cause);
            }

        });
    }

    /**
     * 相册照片初始化
     */
    final void queryInitialAlbumPhotos() {
        ReqInitialAlbumPhotoList req = new ReqInitialAlbumPhotoList();
        final ResInitialAlbumPhotoList res = new ResInitialAlbumPhotoList();

        try {
            // The request carries the sync token and the remote ids of all live local albums.
            req.setSync_token(userService.getSyncToken());// 同步的凭证
            List<Album> albums = userDataService.getAllLiveAlbums();// 本地的相册列表
            List<ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum> albumList = new ArrayList<ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum>();// 远程的相册列表
            for (Album album : albums) {
                // Albums without a remote id are not sent.
                if (!TextUtils.isEmpty(album.getRemoteId())) {
                    ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum album2 = new ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum();
                    album2.setAlbum_id(album.getRemoteId());
                    albumList.add(album2);
                }
            }
            req.setAlbum_list(albumList);
            NetProtocol<ReqInitialAlbumPhotoList, ResInitialAlbumPhotoList> protocol = new NetProtocol<ReqInitialAlbumPhotoList, ResInitialAlbumPhotoList>(
                    req, res);
            cloudService.initialAlbumPhotoList(protocol, new CompletionCallback() {

                @Override
                public void onSuccess() {
                    if (res.getResponse_head() != null
                            && Integer.parseInt(res.getResponse_code(), 10) == 1) {
                        // This marks the initial load finished, so the next startSync goes to
                        // syncDiverseInfo.
                        preferenceService
                                .putString(
                                        userService.getCurrentUser().getUserId()
                                                + NEW_KEY_INITIAL_LOAD_TAG,
                                        NEW_INITIAL_LOAD_ALBUM_PHOTO_LOADED);
                        AppLog.logInfo(TAG, "相册图片同步完成！");
                        // Empty lists are posted, so status listeners get onSyncFinished with
                        // nothing in it once the initial load ends.
                        postSyncResult(new ArrayList<Album>(),
                                new ArrayList<Album>(),
                                new ArrayList<Album>(),
                                new ArrayList<Media>(),
                                new ArrayList<Media>());

                        notifySyncFinished();
                    } else {
                        notifySyncError(new Exception("initialAlbumPhoto error:"
                                + (res.getResponse_head() == null ? "" : res.getResponse_code())));
                    }
                }

                @Override
                public void onError(Throwable cause) {
                    AppLog.logError(TAG, "initialAlbumPhoto", cause);
                    notifySyncError(cause);
                }
            });
        } catch (NotInitializedException e) {
            AppLog.logError(TAG, "initialAlbumPhoto", e);
            notifySyncError(e);
        }
    }

    /**
     * 照片初始化加载
     */
    private boolean loadInitialPhotoPage() {
        // Fetches one page of photos and returns true when another page should follow;
        // resumeInitialLoad loops on that result.
        ReqInitialPhotoStep req = new ReqInitialPhotoStep();
        final ResInitialPhotoStep res = new ResInitialPhotoStep();
        req.setDevice_type("Android" + Build.VERSION.RELEASE);
        int queryNum;
        String loadTag = preferenceService.getStringOr(userService.getCurrentUser()
                .getUserId()
                + NEW_KEY_INITIAL_LOAD_TAG, "");
        // With no stored tag, the first page uses the sync token as load tag and asks for 500.
        // Later pages use the stored tag and ask for 900.
        if (TextUtils.isEmpty(loadTag)) {
            req.setLoad_tag(userService.getSyncToken());
            queryNum = 500;
            req.setQuery_num(String.valueOf(queryNum));
        } else {
            req.setLoad_tag(loadTag);
            queryNum = 900;
            req.setQuery_num(String.valueOf(queryNum));
        }

        NetProtocol<ReqInitialPhotoStep, ResInitialPhotoStep> protocol = new NetProtocol<ReqInitialPhotoStep, ResInitialPhotoStep>(
                req, res);

        // The callback stores the page's media and saves the server's load tag; the result check
        // below reads the same res object after this call returns.
        cloudService.initialPhotoStep(protocol, new CompletionCallback() {

            @Override
            public void onSuccess() {
                if (res.getResponse_head() != null
                        && Integer.parseInt(res.getResponse_code(), 10) == 1) {
                    try {
                        List<Media> pushedMedias = new ArrayList<Media>();
                        // Every pushed photo becomes a Media and is inserted in one batch. A
                        // NotInitializedException is only logged, and the load tag is not advanced
                        // for that page.
                        for (QueryPushPhoto pushPhoto : res.getPush_photo()) {
                            pushedMedias.add(new Media(pushPhoto));
                        }
                        userDataService.insertMedias(pushedMedias);
                        // The next page starts from the server's load tag.
                        preferenceService.putString(userService.getCurrentUser().getUserId()
                                + NEW_KEY_INITIAL_LOAD_TAG, res.getLoad_tag());
                    } catch (NotInitializedException e) {
                        AppLog.logError(TAG, "saveSyncPhotos", e);
                    }
                } else {
                    notifySyncError(new Exception("loadInitialPhotoPage error:"
                            + (res.getResponse_head() == null ? "" : res.getResponse_code())));
                }
            }

            @Override
            public void onError(Throwable cause) {
                AppLog.logError(TAG, "loadInitialPhotoPage", cause);
                notifySyncError(cause);
            }

        });

        // If res has no response head when the call returns, the method returns false and paging
        // stops without marking the photo stage done.
        if (res.getResponse_head() != null
                && Integer.parseInt(res.getResponse_code(), 10) == 1) {
            // A full page means more may follow. With queryNum 900, 900 photos loops again; 340
            // stores PHOTO_LOADED and ends paging.
            if (res.getPush_photo().size() >= queryNum) {// 还有未获取的照片
                return true;
            } else {
                preferenceService
                        .putString(
                                userService.getCurrentUser().getUserId()
                                        + NEW_KEY_INITIAL_LOAD_TAG,
                                NEW_INITIAL_LOAD_PHOTO_LOADED);
                AppLog.logInfo(TAG, "图片获取完成！");
                return false;
            }
        }

        return false;
    }

    /**
     * 差异更新相册，照片和其图片在相册中的移动
     */
    private void syncDiverseInfo(boolean reset)  throws NotInitializedException {
        // The storage cache is released before the request is built.
        storageCacheService.releaseCache();
        ReqQueryDiverseSyncInfo req = new ReqQueryDiverseSyncInfo();
        final ResQueryDiverseSyncInfo res = new ResQueryDiverseSyncInfo();
        req.setSync_token(userService.getSyncToken());
        req.setDevice_type("Android" + Build.VERSION.RELEASE);//设备类型：安卓
        // The lists read here are final: they go into the request and are reused after success,
        // both in applySyncResults and in the posted result.
        final List<Album> newAlbums = userDataService.getAllNewAlbums();
        final List<QueryNewAlbum> newalbums = this.buildNewAlbums(newAlbums);
        req.setNew_album(newalbums);//新添加的Albums设置到req
        final List<Album> syncAlbums = userDataService.getAllSyncAlbums();
        final List<QuerySyncAlbum> queryAlbums = buildSyncAlbums(syncAlbums);
        req.setSync_album(queryAlbums);
        final List<Media> syncMedias = userDataService.getAllSyncMedias();//同步的照片集合
        final List<QuerySyncPhoto> querySyncPhotos = buildSyncPhotos(syncMedias);
        req.setSync_photo(querySyncPhotos);
        //更新家庭照片库
        final List<Media> familyMedias = userDataService.getAddedFromFamilyNewMedias();
        // Family photos are added to the request only when the service returns a non-null list.
        if (null != familyMedias) {
            List<ReqQueryDiverseSyncInfoBody.FamilyPhoto> familyPhotos = buildFamilyPhotos(familyMedias);
            req.setFamily_photos(familyPhotos);
        }

        NetProtocol<ReqQueryDiverseSyncInfo, ResQueryDiverseSyncInfo> protocol = new NetProtocol<ReqQueryDiverseSyncInfo, ResQueryDiverseSyncInfo>(
                req, res);


        // All saving happens inside onSuccess. An error callback, or a response code other than 1,
        // only notifies listeners and leaves the sync token unchanged.
        cloudService.queryDiverseSyncInfo(protocol, new CompletionCallback() {

            @Override
            public void onSuccess() {
                // The response code is parsed as base 10; a non-numeric code throws
                // NumberFormatException, which the catch below does not handle.
                if (res.getResponse_head() != null
                        && Integer.parseInt(res.getResponse_code(), 10) == 1) {
                    /**
                     * 返回结果保存到本地
                     */
                    try {
                        // 同步相册和相册里面的照片
                        List<Album> newAlbums2 = savePushAlbums(res.getPush_album());

                        // 同步更新的相册、相册里面的照片
                        saveSyncAlbums(res.getSync_album());

                        // 同步更新照片
                        List<Media> synedMedias = saveSyncPhotos(res
                                .getSync_photo());

                        // 保存本地提交的同步结果
                        applySyncResults(newAlbums, syncAlbums, syncMedias);

                        // Each callback album maps a local primary key to its new remote id. The
                        // local album gets that id and is marked SYNCED; unknown local ids are
                        // skipped.
                        if (res.getCallback_album() != null) {
                            for (ResQueryDiverseSyncInfoBody.QueryCallbackAlbum album : res.getCallback_album()) {
                                Album local = userDataService.getAlbumByPrimaryKey(album.getLocal_album_id());
                                if (local != null) {
                                    local.setRemoteId(album.getAlbum_id());
                                    local.setStatus(SyncStatus.SYNCED);
                                    userDataService.updateOnlyAlbum(local);
                                }
                            }
                        }

                        //处理其他用户相册上传回调
                        ResQueryDiverseSyncInfoBody.CallbackFamily callBackFamily = res.getCallback_family();
                        if (callBackFamily != null) {
                            String usedSpace = callBackFamily.getUsed_storage();
                            User user = userService.getCurrentUser();
                            // An empty used-storage value counts as 0. A non-numeric one throws
                            // NumberFormatException.
                            long used = 0;
                            if (!TextUtils.isEmpty(usedSpace)) {
                                used = Long.parseLong(usedSpace);
                            }
                            user.getUserInfo().setUsed_storage(used);
                            userService.updateUser(user);

                            //处理其他用户相册SYNC_MEDIA_NOT_DETAIL的资源
                            if (familyMedias != null && callBackFamily.getPhoto_list() != null) {
                                for (ResQueryDiverseSyncInfoBody.CallbackFamily.Photo photo : callBackFamily.getPhoto_list()) {
                                    // Every submitted media whose added-family photo id matches
                                    // gets the new remote id.
                                    for (Media media : familyMedias) {
                                        if (photo.getPhoto_id() != null && photo.getPhoto_id().equals(media.getAddedFamilyPhotoId())) {
                                            media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                                            media.setRemoteId(photo.getNew_photo_id());
                                            userDataService.updateMediaById(media);
                                        }
                                    }
                                }
                            }
                        }

                        // Pushed photos with an empty id are skipped. A known remote id is
                        // refreshed; a new one is inserted as SYNCED_MEDIA_NOT_DETAIL.
                        List<Media> needSyncDetailMedia = new ArrayList<Media>();
                        // Known photos are updated by remote id and counted with the synced media;
                        // unknown ones are inserted without details.
                        List<Media> needUpdateTime = new ArrayList<Media>();
                        if (res.getPush_photo() != null) {
                            for (QueryPushPhoto p : res.getPush_photo()) {
                                if (!TextUtils.isEmpty(p.getPhoto_id())) {
                                    Media media = new Media(p);
                                    if (userDataService.getMediaByRemoteId(p.getPhoto_id()) == null) {
                                        media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                                        needSyncDetailMedia.add(media);
                                    } else {
                                        needUpdateTime.add(media);
                                    }
                                }
                            }
                        }
                        if (needSyncDetailMedia.size() > 0) {
                            userDataService.insertMedias(needSyncDetailMedia);
                        }
                        if (needUpdateTime.size() > 0) {
                            userDataService.updateMediaByRemoteId(needUpdateTime);
                            synedMedias.addAll(needUpdateTime);
                        }
                        synedMedias.addAll(needSyncDetailMedia);

                        // The token is saved only after every result above is persisted, so a
                        // failure before here leaves the old token and the next query covers the
                        // same changes.
                        userService.setSyncToken(res.getSync_token());

                        // The lists are passed by position: pushed new albums, the submitted sync
                        // albums, the submitted new albums, the submitted sync media, then the
                        // media saved from the response.
                        postSyncResult(newAlbums2, syncAlbums,
                                newAlbums, syncMedias, synedMedias);

                        notifySyncFinished();// 完成同步

                        // Media still waiting for upload are queued again; auto backup starts
                        // only when neither backup queue is running.
                        dispatchMediaByType(userDataService.getAllNewMedias());
                        // Auto backup also goes through its own five-second throttle.
                        if (!photoTaskQueue.isRunning() && !videoTaskQueue.isRunning()) {
                            autoBackupSystemMedias();
                        }

                    } catch (NotInitializedException e) {
                        AppLog.logError(TAG,
                                "syncDiverseInfo", e);

                        notifySyncError(e);
                    }
                } else {
                    notifySyncError(new Exception("syncDiverseInfo error:"
                            + (res.getResponse_head() == null ? "" : res.getResponse_code())));
                }
            }

            @Override
            public void onError(Throwable cause) {
                AppLog.logError(TAG, "syncDiverseInfo", cause);
                notifySyncError(cause);
            }
        });
    }

    /**
     * 差异更新字段中的新照片，保存到本地数据库，
     * 可能会更新本地已经存在的照片
     * @param syncPhotos 更新返回的照片信息，用于保存到本地
     * @return 返回更新的照片集合
     */
    protected List<Media> saveSyncPhotos(List<QuerySyncPhoto> syncPhotos)
            throws NotInitializedException {
        // Each returned photo becomes a fresh Media carrying only the remote id, favourite, update
        // time, trash time and deleted state; the database update is keyed by remote id.
        List<Media> synedMedias = new ArrayList<Media>();//同步好的照片集合
        for (QuerySyncPhoto queryMedia : syncPhotos) {
            Media remoteMedia = new Media();
            // Drop time uses yyyyMMddHHmmssZ. A null, empty or unparseable value leaves the trash
            // time unset; a bad one is only logged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
            Date drop_time = null;
            if (queryMedia.getDrop_time() != null && !queryMedia.getDrop_time().equals("")) {
                try {
                    drop_time = sdf.parse(queryMedia.getDrop_time());
                } catch (ParseException e) {
                    AppLog.logWarn(TAG, "saveSyncPhoto", e);
                }
            }
            if (drop_time != null) {
                // Milliseconds are divided by 1000, so trash time is kept in seconds;
                // buildSyncPhotos multiplies by 1000 when sending it back.
                remoteMedia.setTrashTime(drop_time.getTime() / 1000L);
            }
            //根据返回表明该照片已经收藏否则设置未收藏
            remoteMedia.setFavorite(queryMedia.getIs_favourite()==1);
            remoteMedia.setRemoteId(queryMedia.getPhoto_id());
            remoteMedia.setLastUpdateTime(queryMedia.getLast_update_time());
            // File status 2 or 4 marks the media deleted and 1 clears it; any other value leaves
            // the deleted field at its default.
            if (queryMedia.getFile_status() == 2
                    || queryMedia.getFile_status() == 4) {//如果照片已经删除或者 放入回收站
                remoteMedia.setDeleted(true);
            } else if (queryMedia.getFile_status() == 1) {
                remoteMedia.setDeleted(false);
            }
            // The raw file status is stored as well, so 2 and 4 stay distinguishable even though
            // both set deleted.
            remoteMedia.setTrashedStatus(queryMedia.getFile_status());
            synedMedias.add(remoteMedia);
        }
        if (synedMedias.size()>0) {
            // An empty response makes no database call and returns an empty list.
            userDataService.updateMediaByRemoteId(synedMedias);
        }
        return synedMedias;

    }

    /**
     * 差异更新推送的新相册保存到本地
     */
    protected List<Album> savePushAlbums(List<QueryPushAlbum> pushAlbums)
            throws NotInitializedException {
        // Albums unknown by remote id are collected and inserted in one batch; known ones are
        // updated in place one at a time.
        List<Album> albums = new ArrayList<Album>();
        for (QueryPushAlbum pushAlbum : pushAlbums) {
            Album localAlbum = new Album(pushAlbum);
            Album albumStored = userDataService.getAlbumByRemoteId(pushAlbum.getAlbum_id());
            // A new album returned from this method is built straight from the push data, and its
            // photo links are not written here.
            if (albumStored == null) {
                albums.add(localAlbum);
            } else {
                albumStored.setStatus(SyncStatus.SYNCED);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
                long createTime = 0;
                // The create time is parsed with yyyyMMddHHmmssZ into milliseconds; a parse
                // failure is logged and stores 0.
                try {
                    createTime = sdf.parse(pushAlbum.getCreate_time())
                            .getTime();
                } catch (ParseException e) {
                    AppLog.logError(TAG, "savePushAlbum", e);
                }
                albumStored.setCreateTime(createTime);
                albumStored.setLastUpdateTime(pushAlbum.getLast_update_time());// 相册最后更新时间
                albumStored.setTitle(pushAlbum.getAlbum_name());
                albumStored.setType(pushAlbum.getAlbum_type());
                albumStored.setRemoteId(pushAlbum.getAlbum_id());

                List<QueryPushAlbum.PushAlbumPhoto> albumPhotos = pushAlbum
                        .getSync_album_photo();
                if (albumPhotos != null && albumPhotos.size() > 0) {
                    for (QueryPushAlbum.PushAlbumPhoto albumPhoto : albumPhotos) {
                        Media remotePhotoStored = userDataService
                                .getMediaByRemoteId(albumPhoto.getPhoto_id());
                        // Only photos already stored locally by remote id get a relation; others
                        // are skipped without notice.
                        if (remotePhotoStored != null) {//将照片和相册进行捆绑
                            AlbumMediaRelation albumMediaRelation = new AlbumMediaRelation();
                            albumMediaRelation.setAlbumId(albumStored.getId());
                            albumMediaRelation.setMediaId(remotePhotoStored.getId());
                            albumMediaRelation
                                    .setStatus(SyncStatus.SYNCED);
                            albumMediaRelation
                                    .setRelationStatus(RelationStatus.STATUS_NORMAL);
                            userDataService.updateAlbumMediaRelation(albumMediaRelation);
                        }
                    }
                }
                // Album status 2 marks the album deleted and 1 restores it; any other value keeps
                // the stored flag.
                if (pushAlbum.getAlbum_status() == 2) {
                    albumStored.setDeleted(true);
                } else if (pushAlbum.getAlbum_status() == 1) {
                    albumStored.setDeleted(false);
                }
                userDataService.updateOnlyAlbum(albumStored);
            }
        }

        // The batch insert is skipped when every pushed album was already known.
        if (albums.size() > 0) {
            userDataService.insertAlbumsByRemoteId(albums);
        }
        return albums;
    }

    /**
     * 更新返回的相册信息保存到本地，本地可能已有保存
     * @param syncAlbums 更新返回的新的相册信息
     */
    final void saveSyncAlbums(List<QuerySyncAlbum> syncAlbums)
            throws NotInitializedException {
        // Known albums are updated after the loop and unknown ones inserted in one batch,
        // mirroring savePushAlbums.
        List<Album> albums = new ArrayList<Album>();
        List<Album> newAlbums = new ArrayList<Album>();
        for (QuerySyncAlbum syncAlbum : syncAlbums) {

            Album localAlbumStored = userDataService.getAlbumByRemoteId(syncAlbum
                    .getAlbum_id());
            // For a known album the server's name, status, update time and per-photo relations are
            // applied, and the album is marked SYNCED.
            if (localAlbumStored != null) {
                localAlbumStored.setRemoteId(syncAlbum.getAlbum_id());
                localAlbumStored.setTitle(syncAlbum.getAlbum_name());
                if (syncAlbum.getAlbum_status() == 2) {
                    localAlbumStored.setDeleted(true);
                } else if (syncAlbum.getAlbum_status() == 1) {
                    localAlbumStored.setDeleted(false);
                }
                localAlbumStored.setStatus(SyncStatus.SYNCED);
                localAlbumStored.setLastUpdateTime(syncAlbum
                        .getLast_update_time());
                if (syncAlbum.getSync_album_photo() != null) {
                    for (QuerySyncAlbum.SyncAlbumPhoto photo : syncAlbum
                            .getSync_album_photo()) {

                        Media remotePhotoStored = userDataService
                                .getMediaByRemoteId(photo.getPhoto_id());
                        // Photo status 2 writes a delete relation and 1 a normal one. Other
                        // statuses, and photos not stored locally, leave relations untouched.
                        if (photo.getFile_status() == 2) {//照片已从相册中删除
                            if (remotePhotoStored != null) {
                                AlbumMediaRelation albumMediaRelation = new AlbumMediaRelation();
                                albumMediaRelation
                                        .setAlbumId(localAlbumStored.getId());
                                albumMediaRelation
                                        .setMediaId(remotePhotoStored.getId());
                                albumMediaRelation
                                        .setStatus(SyncStatus.SYNCED);
                                albumMediaRelation
                                        .setRelationStatus(RelationStatus.STATUS_DELETE);
                                userDataService.updateAlbumMediaRelation(albumMediaRelation);
                            }
                        } else if (photo.getFile_status() == 1) {//照片处于正常状态
                            if (remotePhotoStored != null) {
                                AlbumMediaRelation albumMediaRelation = new AlbumMediaRelation();
                                albumMediaRelation
                                        .setAlbumId(localAlbumStored.getId());
                                albumMediaRelation
                                        .setMediaId(remotePhotoStored.getId());
                                albumMediaRelation
                                        .setStatus(SyncStatus.SYNCED);
                                albumMediaRelation
                                        .setRelationStatus(RelationStatus.STATUS_NORMAL);
                                userDataService.updateAlbumMediaRelation(albumMediaRelation);
                            }
                        }
                    }
                }
                albums.add(localAlbumStored);
            } else {//本地没有该相册
                // An album the client does not have gets a new UUID primary key and is built from
                // the sync data.
                localAlbumStored = new Album();
                localAlbumStored.setId(UUID.randomUUID().toString());
                if (syncAlbum.getAlbum_status() == 2) {
                    localAlbumStored.setDeleted(true);
                } else if (syncAlbum.getAlbum_status() == 1) {
                    localAlbumStored.setDeleted(false);
                }
                localAlbumStored.setStatus(SyncStatus.SYNCED);
                localAlbumStored.setLastUpdateTime(syncAlbum
                        .getLast_update_time());
                localAlbumStored.setTitle(syncAlbum.getAlbum_name());
                localAlbumStored.setRemoteId(syncAlbum.getAlbum_id());
                List<String> local_ids = new ArrayList<String>();
                List<QuerySyncAlbum.SyncAlbumPhoto> syncAlbumPhotos = syncAlbum
                        .getSync_album_photo();
                if (syncAlbumPhotos != null && syncAlbumPhotos.size() > 0) {
                    for (QuerySyncAlbum.SyncAlbumPhoto photo : syncAlbumPhotos) {
                        // Every photo id except those with status 2 is kept, and these are the
                        // server's photo ids. For three photos with statuses 1, 2, 1, two ids are
                        // stored.
                        if (photo.getFile_status() != 2) {
                            local_ids.add(photo.getPhoto_id());
                        }
                    }
                }
                localAlbumStored.setMeidaIds(local_ids);
                newAlbums.add(localAlbumStored);
            }

        }
        // Each known album is updated alone with updateOnlyAlbum; its relations were already
        // written in the loop.
        for (Album album : albums) {
            userDataService.updateOnlyAlbum(album);
        }
        if (newAlbums.size() > 0) {
            userDataService.insertAlbumsByRemoteId(newAlbums);
        }
    }


    /**
     * 发送同步结果
     */
    final void postSyncResult(
            final List<Album> newAlbums,
            final List<Album> updatedAlbums,
            final List<Album> destroyedAlbums,
            final List<Media> updatePhotos,
            final List<Media> destroyedMedias) {
        // Delivery goes through SysaLinManager.post, and the listener list is copied when the
        // runnable runs, so listeners may add or remove themselves during the callbacks.
        SysaLinManager.getInstance().post(new Runnable() {

            @Override
            public void run() {
                // If addDoneListener has cleared the listeners before the runnable runs, the
                // result reaches no one.
                for (SyncStatusListener listener : new ArrayList<SyncStatusListener>(statusListeners)) {
                    listener.onSyncFinished(newAlbums,
                            updatedAlbums, destroyedAlbums,
                            updatePhotos, destroyedMedias);
                }
            }
        });
    }

    /**
     * 发送同步完成标记: listeners have it already, as onSyncFinished with the lists that
     * postSyncResult sends just before, so nothing more is posted.
     */
    final void notifySyncFinished() {
    }

    /**
     * Every failure path in this class reports through here; each current status listener gets
     * onSyncFailed on a posted runnable.
     */
    private void notifySyncError(final Throwable error) {
        SysaLinManager.getInstance().post(new Runnable() {

            @Override
            public void run() {
                for (SyncStatusListener listener : new ArrayList<SyncStatusListener>(
                            statusListeners)) {
                    listener.onSyncFailed(error);
                }
            }
        });
    }

    /**
     * Combines the two backup queue states for backupStatusListener. It adds two rules over
     * getSyncState: status 4 stays 4 only while the combined count is non-zero, and an empty queue
     * whose status reaches 4 becomes 6.
     */
    UploadQueueState getCombinedStatus() {
        UploadQueueState photoStatus = photoTaskQueue.uploadStatus;
        UploadQueueState videoStatus = videoTaskQueue.uploadStatus;
        AppLog.logInfo(
                TAG,
                " photoStatus.getUploadmediaQueueResidue()"
                        + photoStatus.getCount()
                        + "   photoStatus.getStatus"
                        + photoStatus.getStatus()
                        + " videoStatus.getUploadmediaQueueResidue() "
                        + videoStatus.getCount()
                        + "   videoStatus.getStatus "
                        + videoStatus.getStatus());
        UploadQueueState state = new UploadQueueState();
        int toatal = photoStatus.getStatus();
        int totalVideo = videoStatus.getStatus();
        state.setStatus(Math.max(toatal, totalVideo));
        state.setCount(photoStatus.getCount() + videoStatus.getCount());

        // Photo 4 and video 3 with a total count of 0: the max is 4, the status-4 check fails on
        // count 0, both-6 fails, and the last rule turns the result into 6.
        if (toatal == 7
                || totalVideo == 7) {
            state.setStatus(7);
        } else if (toatal == 2
                || totalVideo == 2) {
            state.setStatus(2);
        } else if ((toatal == 4
                || totalVideo == 4) && state.getCount() != 0) {
            state.setStatus(4);
        } else if (toatal == 6
                && totalVideo == 6) {
            state.setStatus(6);
        } else if (state.getCount() == 0 && state.getStatus() == 4) {// 队列已空，直接完成
            // Reached only when neither queue has 7, 2 or 6 pairs, and the max status is 4 with
            // nothing left to send.
            state.setStatus(6);
        }

        return state;
    }

    /**
     * 我本地新建的相册
     */
    private List<QueryNewAlbum> buildNewAlbums(List<Album> albums)
            throws NotInitializedException {
        // Builds the new-album part of the request. Each album sends its name, type, formatted
        // create time, update time, local id and the remote ids of its photos.
        List<QueryNewAlbum> syncAlbums = new ArrayList<QueryNewAlbum>();
        for (Album album : albums) {
            QueryNewAlbum syncAlbum = new QueryNewAlbum();
            syncAlbum.setAlbum_name(album.getTitle());
            syncAlbum.setAlbum_type(album.getType());
            Date date = new Date(album.getCreateTime());
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmssZ");
            syncAlbum.setCreate_time(dateFormat.format(date));
            syncAlbum.setLast_update_time(album.getLastUpdateTime());
            syncAlbum.setLocal_album_id(album.getId());

            List<String> mediaIds = album.getMeidaIds();
            List<QueryNewAlbum.SyncAlbumPhoto> photoList = new ArrayList<QueryNewAlbum.SyncAlbumPhoto>();
            for (int i = 0; i < mediaIds.size(); i++) {
                String id = mediaIds.get(i);
                Media media = userDataService.getMediaByPrimaryKey(id);//获取对应的照片
                // Photos without a remote id are left out of the album's photo list.
                if (media.getRemoteId() != null && !(media.getRemoteId().equals(""))) {//如果对应的照片存在服务器端，构建一个新的
                    QueryNewAlbum.SyncAlbumPhoto syncAlbumphoto = new QueryNewAlbum.SyncAlbumPhoto();
                    syncAlbumphoto.setPhoto_id(media.getRemoteId());
                    photoList.add(syncAlbumphoto);
                }
            }
            syncAlbum.setSync_album_photo(photoList);
            syncAlbums.add(syncAlbum);
        }

        return syncAlbums;
    }

    /**
     * 有本地同步照片的集合
     */
    private List<QuerySyncPhoto> buildSyncPhotos(List<Media> medias) {
        List<QuerySyncPhoto> syncPhotos = new ArrayList<QuerySyncPhoto>();
        for (Media media : medias) {
            QuerySyncPhoto syncPhoto = new QuerySyncPhoto();
            syncPhoto.setPhoto_id(media.getRemoteId());
            // Deleted media are sent with file status 4 and others with 1; favourite maps to 1 or
            // 0.
            syncPhoto.setFile_status(media.isDeleted() ? 4 : 1);
            syncPhoto.setIs_favourite(media.isFavorite() ? 1 : 0);
            syncPhoto.setLast_update_time(media.getLastUpdateTime());
            // Trash time is stored in seconds, so it is multiplied by 1000 for Date; a trash time
            // of 0 is formatted as the epoch.
            Date date = new Date(media.getTrashTime()*1000L);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmssZ");
            syncPhoto.setDrop_time(dateFormat.format(date));
            syncPhotos.add(syncPhoto);

        }
        return syncPhotos;
    }

    /**
     * 有本地同步照片信息集合
     */
    private List<ReqQueryDiverseSyncInfoBody.FamilyPhoto> buildFamilyPhotos(List<Media> medias) {
        // Each family media is sent under its added-family photo id, with its favourite flag and
        // its album ids. syncDiverseInfo matches the response's photo ids back to these media.
        List<ReqQueryDiverseSyncInfoBody.FamilyPhoto> syncPhotos = new ArrayList<ReqQueryDiverseSyncInfoBody.FamilyPhoto>();
        for (Media media : medias) {
            ReqQueryDiverseSyncInfoBody.FamilyPhoto syncPhoto = new ReqQueryDiverseSyncInfoBody.FamilyPhoto();
            // 家庭照片库id
            syncPhoto.setPhoto_id(media.getAddedFamilyPhotoId());
            syncPhoto.setIs_favourite(media.isFavorite() ? 1 : 0);
            //同步相册
            List<ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album> albums = new ArrayList<ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album>();
            List<String> albumIds = media.getAlbumIds();
            // A null or empty album id list sends an empty album list rather than leaving the
            // field unset.
            if (null != albumIds && albumIds.size() > 0) {
                for (String id : albumIds) {
                    ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album album = new ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album();
                    album.setAlbum_id(id);
                    albums.add(album);
                }
            }
            syncPhoto.setAlbum_list(albums);
            syncPhotos.add(syncPhoto);

        }
        return syncPhotos;
    }

    /**
     * 本地同步成功的相册信息集合
     */
    private List<QuerySyncAlbum> buildSyncAlbums(
            List<Album> albums) throws NotInitializedException {
        List<QuerySyncAlbum> syncAlbums = new ArrayList<QuerySyncAlbum>();
        for (Album album : albums) {
            QuerySyncAlbum syncAlbum = new QuerySyncAlbum();
            syncAlbum.setAlbum_name(album.getTitle());
            syncAlbum.setAlbum_id(album.getRemoteId());
            syncAlbum
                    .setAlbum_status(album.isDeleted() ? 2 : 1); //1 normal,2 drop 0,unknow
            syncAlbum.setLast_update_time(album.getLastUpdateTime());
            List<QuerySyncAlbum.SyncAlbumPhoto> photoList = new ArrayList<QuerySyncAlbum.SyncAlbumPhoto>();
            List<AlbumMediaRelation> aleadyOnRemoteAlbum = userDataService.getAlbumMediaRelations(
                    album
                            .getId());//获取相册中的照片列表
            // Only relations whose media already has a remote id are sent; each carries 2 for a
            // deleted relation, 1 otherwise, and the relation's update time.
            for (AlbumMediaRelation relation : aleadyOnRemoteAlbum) {
                Media alreadyMedia = userDataService.getMediaByPrimaryKey(relation
                        .getMediaId());
                if (alreadyMedia.getRemoteId()!=null && !(alreadyMedia.getRemoteId().equals(""))) {

                    QuerySyncAlbum.SyncAlbumPhoto photo = new QuerySyncAlbum.SyncAlbumPhoto();
                    photo.setPhoto_id(alreadyMedia.getRemoteId());//照片的Id
                    if (relation.getRelationStatus() == RelationStatus.STATUS_DELETE) {
                        photo.setFile_status(2);
                    } else {
                        photo.setFile_status(1); //1 normal,2 drop 0,unknow
                    }

                    photo.setLast_update_time(relation.getLastUpdateTime());
                    photoList.add(photo);

                }
            }
            syncAlbum.setSync_album_photo(photoList);
            syncAlbums.add(syncAlbum);
        }

        return syncAlbums;
    }

    /**
     * 同步成功后更新本地相册、相册照片关系和照片状态
     *
     * @param newAlnums    本地新建的相册
     * @param oldAlbums    本地更新的相册
     * @param uploadMedias 更新的照片
     */
    final void applySyncResults(List<Album> newAlnums,
                                       List<Album> oldAlbums, List<Media> uploadMedias)
            throws NotInitializedException {
        // Every media id of each submitted new album gets a SYNCED, normal relation to that album.
        for (Album album : newAlnums) {

            List<String> mediaIds = album.getMeidaIds();
            if (mediaIds != null && mediaIds.size() > 0) {
                for (String mediaId : mediaIds) {
                    AlbumMediaRelation albumMedia = new AlbumMediaRelation();
                    albumMedia.setAlbumId(album.getId());
                    albumMedia.setMediaId(mediaId);
                    albumMedia.setStatus(SyncStatus.SYNCED);
                    albumMedia
                            .setRelationStatus(RelationStatus.STATUS_NORMAL);
                    userDataService.updateAlbumMediaRelation(albumMedia);
                }
            }
        }
        // Each submitted sync album is marked SYNCED and saved before its relations are processed.
        for (Album oldAlbum : oldAlbums) {

            oldAlbum.setStatus(SyncStatus.SYNCED);
            userDataService.updateOnlyAlbum(oldAlbum);
            List<AlbumMediaRelation> aleadyOnRemoteAlbum = userDataService.getAlbumMediaRelations(
                    oldAlbum
                            .getId());
            for (AlbumMediaRelation relation : aleadyOnRemoteAlbum) {
                Media alreadyMedia = userDataService.getMediaByPrimaryKey(relation
                        .getMediaId());
                if (alreadyMedia.getRemoteId()!=null && !(alreadyMedia.getRemoteId().equals(""))) {

                    // Each relation keeps its delete or normal state and only becomes SYNCED;
                    // relations whose media lacks a remote id stay unsynced.
                    if (relation.getRelationStatus() == RelationStatus.STATUS_DELETE) {
                        relation.setStatus(SyncStatus.SYNCED);
                        relation.setRelationStatus(RelationStatus.STATUS_DELETE);
                        userDataService.updateAlbumMediaRelation(relation);
                    } else {
                        relation.setStatus(SyncStatus.SYNCED);
                        relation.setRelationStatus(RelationStatus.STATUS_NORMAL);

                        userDataService.updateAlbumMediaRelation(relation);
                    }

                }
            }

        }
        // Submitted media are marked SYNCED. Deleted ones are removed from the local database and
        // the rest are updated by id.
        for (Media media : uploadMedias) {
            media.setStatus(SyncStatus.SYNCED);
            if (media.isDeleted()) {
                userDataService.deleteMedia(media);
            } else {
                userDataService.updateMediaById(media);
            }
        }
    }

    /**
     * Stop completes only when all six flags are true, and each flag is set by a different path.
     * stopPhotoBackupFlag is set by startSync's finally block or directly by addDoneListener.
     * stopPhotoUploadFlag is set by the family service's change listener, after its running sync.
     * The two backup flags are set by the task queue stop callbacks, and the two uploading flags by
     * the uploader stop callbacks.
     * syncStarted is cleared here so pauseSync can start again, and the saved callback runs on a
     * SysaLinManager post.
     */
    final synchronized void checkAllStopped() {
        AppLog.logInfo(TAG,
                "isStopSyncing.get() = " + stopPhotoBackupFlag.get() + " isStopBackuping.get() = " + stopBackupingFlag.get()
                + " isStopPhotosUploading.get() =" + stopPhotosUploadingFlag.get() + " isStopVideosUploading.get() =" + stopVideosUploadingFlag.get()
                + " isStopBackupingVideos=" + stopVideoBackupFlag.get());
        if (stopPhotoBackupFlag.get() && stopPhotoUploadFlag.get() && stopBackupingFlag.get()
                && stopPhotosUploadingFlag.get() && stopVideosUploadingFlag.get() && stopVideoBackupFlag.get()) {
            // Completion clears syncStarted before posting, so pauseSync can start again even
            // before the saved callback runs.
            syncStarted = false;
            SysaLinManager.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    if (syncCallback != null) {
                        syncCallback.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Static, with a weak reference to the service, so queued messages do not keep a destroyed
     * service reachable; a collected service makes messages do nothing.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<SyncMod> syncMod;


        public MessageHandler(SyncMod syncMod) {
            this.syncMod = new WeakReference<SyncMod>(syncMod);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                SyncMod mod = syncMod.get();
                // Returns quietly once the service has been collected.
                if (mod == null) {
                    return;
                }

                // Message 1 runs auto backup and message 2 scans the import folder. Both need a
                // logged-in user; otherwise the message is dropped, and a dropped message 2 ends
                // the scan loop because the next one is never scheduled.
                switch (msg.what) {
                    case 1:// 自动备份
                        if (mod.userService != null && mod.userService.getCurrentUser() != null) {
                            mod.autoBackupSystemMedias();
                        }
                        break;
                    case 2:// 扫描导入文件夹
                        if (mod.userService != null && mod.userService.getCurrentUser() != null) {
                            mod.scanImportFolder();
                        }
                        break;
                }
            } catch (Exception e) {
                AppLog.logError(TAG, "handleMessage", e);
            }
        }

    }

    /**
     * The receiver is kept in storageObserver so addDoneListener can unregister it.
     */
    private void registerStorageObserver() {
        storageObserver = new SyncActionReceiver(this);
        BroadcastHelper.registerAlbumChangedReceiver(storageObserver);
    }

    @Override
    public void resumeTransfer(TransferCallback<Media> listener) {
        // Adds a listener to mediaListeners, which every transfer event from both status listeners
        // reaches.
        this.mediaListeners.add(listener);
    }

    @Override
    public void pauseTransfer(TransferCallback<Media> listener) {
        // Removes the listener from mediaListeners, so it stops getting transfer events.
        this.mediaListeners.remove(listener);
    }

    @Override
    public void release() {
        // uploadQueue is built only once, on the first call. That call sends photoUploadListener's
        // events from it and enqueues every live media from the database; later calls do nothing.
        if (uploadQueue == null) {
            uploadQueue = new MediaUploadQueue(getApplicationContext());
            uploadQueue.setListener(photoUploadListener);
            // 重新加入一遍所有图片
            try {
                List<Media> medias = userDataService.getAllLiveMedias();
                uploadQueue.enqueue(medias);
            } catch (NotInitializedException e) {
                AppLog.logError(TAG, "reUploadMedia getAllMedias failed!", e);
            }
        }

    }

    @Override
    public void reset() {
        // Runs on the backup thread, not through startSync, so it neither checks nor sets syncing
        // or stopSyncing.
        backupExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    syncDiverseInfo(true);
                } catch (NotInitializedException e) {
                    AppLog.logError(TAG, "reset", e);
                    notifySyncError(e);
                }
            }

        });
    }
    
    @Override
    public List<Media> getMediaBatch(int type) {
        List<Media> batch = new ArrayList<Media>();
        // Type 2 first moves new backup media from the database into the uploaders, then returns
        // the contents of both uploader queues.
        if (type == 2) {
            List<Media> medias = null;
            try {
                medias = userDataService.getAllNewBackupMedias();
            } catch (NotInitializedException e) {
                AppLog.logWarn(TAG, "getBackupingMedias", e);
            }

            if (medias != null && medias.size() > 0) {
                // Media already in an uploader's queue may be added again here.
                dispatchMediaByType(medias);
            }

            List<Media> queue = photoUploader.getMediaQueue();
            if (queue != null && queue.size() > 0) {
                batch.addAll(queue);
            }

            queue = videoUploader.getMediaQueue();

            if (queue != null && queue.size() > 0) {
                batch.addAll(queue);
            }
        } else if (type == 12 || type == 11){
        	// Types 12 and 11 both return the photo and video backup queues together. Any other
        	// type returns an empty list.
        	List<Media> queue = photoTaskQueue.getMediaQueue();
            if (queue != null && queue.size() > 0) {
                batch.addAll(queue);
            }

            queue = videoTaskQueue.getMediaQueue();
            if (queue != null && queue.size() > 0) {
                batch.addAll(queue);
            }
        }
        return batch;
    }

}
