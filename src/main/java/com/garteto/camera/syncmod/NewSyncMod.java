/*
 * Runs the app's background photo sync as an Android service. It pulls the user's cloud library in
 * staged initial loads, then exchanges incremental changes with the cloud, imports files dropped
 * into a watched folder, backs up the device gallery and submits video metadata. Work reaches it
 * from SyncModService calls, broadcast receivers, file observers and a Handler whose messages 1, 2
 * and 3 start a gallery scan, a non-forced import and a forced import. Sync passes and gallery
 * scans run on two single-thread executors, guarded by atomic flags such as syncing and importing,
 * while a per-user preference tag records how far the initial load has got. stopSync waits for
 * three separate stop confirmations (sync pass, share-album sync, transfers) before it calls the
 * caller's callback.
 */
package com.garteto.camera.syncmod;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;
import com.garteto.camera.analytics.AnalyticsUtils;
import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.RelationStatus;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.VideoInfoSubmit;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.album.ReqQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResQueryAlbumListBody;
import com.garteto.camera.domain.dto.media.ReqModifyVideoInfo;
import com.garteto.camera.domain.dto.media.ReqModifyVideoInfoBody;
import com.garteto.camera.domain.dto.media.ResModifyVideoInfo;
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
import com.garteto.camera.domain.dto.sync.ResInitialAlbumPhotoListBody;
import com.garteto.camera.domain.dto.sync.ResInitialPhotoStep;
import com.garteto.camera.domain.dto.sync.ResQueryDiverseSyncInfo;
import com.garteto.camera.domain.dto.sync.ResQueryDiverseSyncInfoBody;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.M3u8DataService;
import com.garteto.camera.service.ShareAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.SyncModService;
import com.garteto.camera.service.TransferService;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.upload.M3u8UploadService;
import com.garteto.camera.util.ImageLoaderFactory;
import com.garteto.camera.util.AlbumUtil;
import com.garteto.camera.util.Logger;
import com.garteto.camera.util.NetworkUtils;
import com.garteto.camera.util.PathConverter;
import com.garteto.camera.util.PowerUtils;
import com.garteto.camera.util.ReceiverUtils;
import com.garteto.camera.util.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used both as a started service (onStartCommand returns START_STICKY) and through LocalBinder.
 * The SyncModService methods dereference the services, executors, handler and preferences that
 * initServices assigns, so they depend on onCreate having run first.
 */
public class NewSyncMod extends Service implements SyncModService {

    @Deprecated
    private static final String nonExistentPaths[] = {"never/exist/path"};
    /**
     * Holds one MediaFileObserver per watched directory that existed when startFileObservers ran;
     * stopFileObservers stops them but leaves them in the list until the next start replaces it.
     */
    private List<NewSyncMod.MediaFileObserver> fileObservers;
    /**
     * Absolute paths the media scanner has reported as done. listMediaFiles skips them, so a file
     * is handed to the scanner once until backupImportMedias is called with reason 1 and clears
     * the list. Both the scanner callback and the import worker touch it, and it is wrapped as a
     * synchronized list.
     */
    private List<String> scannedPaths;
    private M3u8DataService m3u8DataService;
    /**
     * Directories to watch, rebuilt on each startFileObservers call: the import folder, every SD
     * card path, and the 100MEDIA and Camera folders under the first SD card path.
     */
    private List<String> importPaths;
    /**
     * Lets non-forced import passes proceed. A pass that finds nothing to import clears it, which
     * ends the 60-second import polling until a scan completion, a file event in the import folder
     * or a non-empty pass sets it again.
     */
    private boolean importEnabled;
    /**
     * Lets autoBackupSystemPhotos run when not called from the toggle; stopDcimBackup clears it
     * when a scan finds no candidates, and a file event in a watched directory outside the import
     * folder sets it again.
     */
    private boolean dcimSyncEnabled;
    /**
     * Taken with compareAndSet in backupImportMedias so that at most one import worker is running;
     * the worker's finally block releases it.
     */
    private AtomicBoolean importing;

    /**
     * Flipped by each getTobeUploadMedias call; when it is true on entry, the incoming list is
     * reversed before filtering.
     */
    private boolean reverseOrder;
    private PreferenceStore preferences;
    /**
     * Time in milliseconds of the last gallery scan that got past the 5-second throttle in
     * autoBackupSystemPhotos; the initial 0 lets the first call through.
     */
    private long lastDcimScanTime;
    /**
     * Last battery state seen, so BatteryReceiver pauses or resumes only when the state changes
     * between low and not low; startSyncService seeds it from PowerUtils.
     */
    private boolean lowBattery;
    /**
     * The same binder instance is returned from every onBind call.
     */
    private final IBinder binder;
    private ShareAlbumService shareAlbumService;
    private TransferService transferService;
    private StorageCacheService storageCacheService;

    private UserService userService;

    /**
     * True from the end of startSyncService until checkStopCompleted sees all three stop flags or
     * onDestroy runs; while true, startSyncService returns at once.
     */
    private boolean serviceStarted;
    /**
     * One-thread pool that runs sync passes and the queued video-info submissions strictly in
     * order; initServices shuts it down and replaces it.
     */
    private ExecutorService syncExecutor;
    /**
     * One-thread pool for gallery scans, clearing the auto-backup state and resumeAll, kept apart
     * from the sync thread so a long scan does not hold back a sync pass.
     */
    private ExecutorService photoExecutor;
    /**
     * Callback from the latest stopSync; checkStopCompleted posts its onStopped once all three
     * stop flags are true.
     */
    private SyncModService.SyncStopCallback stopCallback;
    private ProtocolApi cloudService;
    private UserDataService userDataService;
    /**
     * Created in initServices. Message 1 runs a non-toggle gallery scan, 2 a non-forced import and
     * 3 a forced import; several methods remove pending ones to cancel or reschedule them.
     */
    private Handler handler;
    /**
     * Monitor shared by waitSyncCompleted and notifyWaiters; the syncing flag is the condition
     * they wait on.
     */
    private Object lock;
    /**
     * Listeners are called from runnables posted to SysaLinManager, not from the thread that
     * produced the result; stopSync clears the list.
     */
    private List<SyncModService.SyncListener> syncListeners;
    /**
     * Set by startSyncService and cleared by stopSync, so a second start without a stop in between
     * does not register receivers again.
     */
    private AtomicBoolean syncOpen;
    /**
     * True from the moment requestSync accepts a pass until that pass's finally block.
     * waitSyncCompleted blocks while it is set, and stopSync uses it to decide which path reports
     * the sync-side stop.
     */
    private AtomicBoolean syncing;
    /**
     * Set at the start of stopSync and reset by startSyncService; while set, requestSync refuses
     * requests and a finishing pass marks syncStopped.
     */
    private AtomicBoolean syncStopping;
    /**
     * The three parts a stop waits for are the sync pass, the share-album sync and the transfer
     * service. Each flag is set by its own path, and checkStopCompleted fires the callback once
     * all three are true.
     */
    private AtomicBoolean syncStopped;
    private AtomicBoolean shareStopped;
    private AtomicBoolean uploadStopped;

    private NewSyncMod.NetworkReceiver networkReceiver;
    private NewSyncMod.BatteryReceiver batteryReceiver;
    private StartSyncReceiver startSyncReceiver;
    private M3u8UploadService m3u8UploadService;

    /**
     * Only builds in-memory state and flags; the service references, executors, handler and
     * preferences stay null until onCreate calls initServices.
     */
    public NewSyncMod() {
        fileObservers = new ArrayList<NewSyncMod.MediaFileObserver>();
        scannedPaths = Collections.synchronizedList(new ArrayList<String>());
        importEnabled = true;
        dcimSyncEnabled = true;
        importing = new AtomicBoolean(false);

        reverseOrder = false;
        lastDcimScanTime = 0;
        binder = new NewSyncMod.LocalBinder();
        serviceStarted = false;
        lock = new Object();
        syncListeners = new ArrayList<SyncModService.SyncListener>();
        syncOpen = new AtomicBoolean(false);
        syncing = new AtomicBoolean(false);
        syncStopping = new AtomicBoolean(false);
        syncStopped = new AtomicBoolean(false);
        shareStopped = new AtomicBoolean(false);
        uploadStopped = new AtomicBoolean(false);

        lowBattery = false;
    }

    @Override
    public void requestSync() {
        AnalyticsUtils.record("accordRequestSync");
        // Once stopSync has begun, new passes are refused so the stop can complete;
        // startSyncService clears this flag.
        if (syncStopping.get()) {
            return;
        }
        // A pass already queued or running, or no signed-in user, drops the request instead of
        // queuing a second pass; callers get no indication of this.
        if (syncing.get() || userService.getCurrentUser() == null) {
            Logger.debug("SyncMod", "syncing ,latter again");
            return;
        }
        // Set before submitting, so a request arriving before the worker starts is dropped and
        // waitSyncCompleted already blocks.
        syncing.set(true);
        Logger.debug("SyncMod", "start sync");
        // The pass runs on the one syncExecutor thread, so passes never overlap each other or the
        // video-info submissions queued there.
        syncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    notifySyncStart();
                    // Only the final stage marker leads to the incremental exchange. An empty tag,
                    // a server load tag or an intermediate marker sends the pass through
                    // initialLoad, which continues from the stored stage.
                    if (preferences.getString(userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "").equals(
                            "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED")) {
                        try {
                            // A UserDataException thrown while the request is being built is
                            // logged here and ends the pass without an error notification to
                            // listeners.
                            queryDiverseSyncInfo(true);
                        } catch (UserDataService.UserDataException e) {
                            Logger.error("SyncMod", "accordRequestSync", e);
                        }
                    } else {
                        initialLoad();
                    }
                    Logger.debug("SyncMod", "completed sync");
                } finally {
                    // Runs even if the pass throws. It clears syncing, wakes waitSyncCompleted
                    // callers and, if stopSync arrived during the pass, reports the sync side of
                    // the stop here.
                    syncing.set(false);
                    notifyWaiters();
                    if (syncStopping.get()) {
                        syncStopped.set(true);
                        checkStopCompleted();
                    }
                }
            }
        });
    }

    @Override
    public void startSyncService() {
        // Does nothing when already started or when no user is signed in.
        if (serviceStarted || userService.getCurrentUser() == null) {
            return;
        }
        Logger.debug("SyncMod", " startSyncService");
        // Resets the stop flags so that a later stopSync must again collect three fresh
        // confirmations before calling back.
        syncStopped.set(false);
        shareStopped.set(false);
        uploadStopped.set(false);
        syncStopping.set(false);
        Logger.debug("SyncMod", "mUserService.isTaskPaused: " + userService.isTaskPaused());
        if (userService.getCurrentUser() == null) {
            return;
        }
        // syncOpen stays set until stopSync, so repeated starts between stops go no further than
        // this point.
        if (syncOpen.get()) {
            Logger.debug("SyncMod", " sync has open");
            return;
        }
        syncOpen.set(true);
        // Starts the first pass, the share-album remote sync and SyncModManager before the
        // receivers below are registered.
        requestSync();
        ((ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE")).syncRemote();
        SyncModManager.getInstance().start();
        // A connectivity change to a mobile or Wi-Fi network requests a sync; see NetworkReceiver.
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NewSyncMod.NetworkReceiver();
        registerReceiver(networkReceiver, filter1);
        batteryReceiver = new NewSyncMod.BatteryReceiver();
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Seeds the stored state so the first battery broadcast acts only if the level has crossed
        // the threshold since now.
        lowBattery = PowerUtils.isLowBattery();
        registerStartSyncReceiver();
        // Marked started only after the receivers are in place.
        serviceStarted = true;
        // Runs two seconds later on SysaLinManager. System gallery backup starts only once the
        // initial load has fully finished. The import watcher and transfer listeners are attached
        // here too.
        SysaLinManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have signed out during the two-second delay.
                if (userService.getCurrentUser() == null)
                    return;
                if (preferences.getString(userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "").equals(
                        "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED")) {
                    autoBackupSystemPhotos(true);
                }
                initImport();
                // Tasks added to queue 2 are forwarded to the share task manager by
                // uploadListener.
                transferService.addQueueTaskListener(uploadListener, 2);
                transferService.addTransferListener(queueChangeListener);
            }
        }, 2000);
        // Restart broadcasts restart queues 2, 12 and 22; stopSync unregisters this receiver.
        ReceiverUtils.registerTransferRestartReceiver(transferRestartReceiver);
    }

    @Override
    public void stopSync(SyncModService.SyncStopCallback callback) {
        Logger.debug("SyncMod", " stopSync");
        // Set first so that requests arriving during the stop are refused and a pass that is still
        // running reports its own stop from its finally block.
        syncStopping.set(true);
        // Stored before any stop path can complete, because checkStopCompleted posts this
        // callback.
        this.stopCallback = callback;
        // Each receiver field is nulled after unregistering, so a repeated stopSync skips it.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (startSyncReceiver != null) {
            ReceiverUtils.unregister(startSyncReceiver);
            startSyncReceiver = null;
        }
        // After this, results of a pass still in flight are posted to an empty listener list.
        clearSyncListeners();
        SyncModManager.getInstance().stop();
        // With the observers stopped, file events no longer post import or gallery messages.
        stopFileObservers();

        // Cancels pending gallery scans (1), non-forced imports (2) and forced imports (3); work
        // already handed to an executor keeps running.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);

        // Clearing syncOpen allows a later startSyncService to register the receivers again.
        syncOpen.set(false);
        // With no pass running, the sync side is done now; otherwise requestSync's finally block
        // sets syncStopped. Example: the sync is idle, the share stop arrives, then the transfer
        // stop arrives; the third checkStopCompleted call finds all three flags true and posts the
        // callback.
        if (!syncing.get()) {
            syncStopped.set(true);
            checkStopCompleted();
        }
        ((ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE")).stopSync(
                new SyncModService.SyncStopCallback() {
            @Override
            public void onStopped() {
                shareStopped.set(true);
                checkStopCompleted();
            }
        });
        // The transfer service confirms asynchronously; its callback supplies the third flag.
        transferService.stop(new TransferService.StopListener() {
            @Override
            public void onStopped() {
                uploadStopped.set(true);
                checkStopCompleted();
            }
        });
        if (transferRestartReceiver != null) {
            ReceiverUtils.unregister(transferRestartReceiver);
        }
    }

    @Override
    public void addProducingMedia(Media m) {
        Logger.debug("SyncMod", "addProducingMedia media:" + m.getId());
        UploadMedia t = new UploadMedia(m, 2, 1);
        t.setStatus(-1);
        transferService.addUploadMedia(t);
    }

    @Override
    public void completedProduceMedia(Media media) {
        if (media != null) {
            Logger.debug("SyncMod", "completedProduceMedia media:" + media.getId());
            UploadMedia t = new UploadMedia(media, 2, 1);
            t.setStatus(0);
            transferService.addUploadMedia(t);
            transferService.uploadMedia(media, 2);
        }
    }

    @Override
    public void uploadNewMedia(Media m) {
        if (m != null) {
            Logger.debug("SyncMod", "uploadNewMedia media:" + m.getId());
            transferService.uploadMedia(m, 2);
        }
    }

    @Override
    public void setAutobackupSystemGallery(boolean fromAutobackupSystemMediaToggee) {
        if (fromAutobackupSystemMediaToggee) {
            autoBackupSystemPhotos(true);
        } else {
            handler.removeMessages(1);
            TransferService.StopListener l = new TransferService.StopListener() {
                @Override
                public void onStopped() {
                    photoExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                userDataService.clearSystemAutoBackup();
                            } catch (UserDataService.UserDataException e) {
                                Logger.debug("SyncMod", "setAutobackupSystemGallery", e);
                            }
                        }
                    });
                }
            };
            transferService.stopCategory(l, 12);
        }
    }

    @Override
    public void setBackupAtLowBattery(boolean backUpAtLowBattery) {
        // Pauses only when the battery is low right now and the setting is off. Any other
        // combination resumes.
        if (PowerUtils.isLowBattery() && !backUpAtLowBattery) {
            transferService.pauseCategory(23);
        } else {
            transferService.resumeCategory(23);
        }
    }

    @Override
    public void setBackupImport(boolean backUpInShare) {
        // Changes nothing while no network is available; otherwise true pauses category 22 and
        // false resumes it.
        if (NetworkUtils.isNetworkAvailable()) {
            if (backUpInShare) {
                transferService.pauseCategory(22);
            } else {
                transferService.resumeCategory(22);
            }
        }
    }

    private void startFileObservers() {
        // Rebuilds the observer list and the path list from scratch on each call.
        fileObservers = new ArrayList<NewSyncMod.MediaFileObserver>();
        importPaths = new ArrayList<String>();
        String importDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TelrotoImportChina";

        // 手动内置的目录
        List<String> sdcardPaths = ImageLoaderFactory.getSdcardPaths();
        // Precondition: getSdcardPaths must return at least one path, because the first entry is
        // the base for the 100MEDIA and Camera folders.
        String mainSDCardPath = sdcardPaths.get(0);
        importPaths.add(importDirPath);
        importPaths.addAll(sdcardPaths);
        importPaths.add(mainSDCardPath + File.separator + "100MEDIA");
        importPaths.add(mainSDCardPath + File.separator + "Camera");
        // Only directories present now are watched, and one created later is not picked up until
        // startFileObservers runs again. A FileObserver reports events for its own directory only,
        // not for its subdirectories.
        for (String path : importPaths) {
            File dir = new File(path);
            if (dir.exists()) {
                NewSyncMod.MediaFileObserver mediaFileObserver = new NewSyncMod.MediaFileObserver(path);
                mediaFileObserver.startWatching();
                fileObservers.add(mediaFileObserver);
            }
        }
    }

    private void stopFileObservers() {
        // Stops watching but keeps the list; startFileObservers replaces it on the next start.
        for (NewSyncMod.MediaFileObserver fileObserver : fileObservers) {
            if (fileObserver != null) {
                fileObserver.stopWatching();
            }
        }
    }

    public void initImport() {
        // Creates the import folder under external storage if it is missing (mkdir creates only
        // the last level), starts the observers, then sends message 2 so a non-forced import runs
        // at once and starts the 60-second polling.
        String importDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TelrotoImportChina";
        File importFile = new File(importDirPath);
        if (!importFile.exists()) {
            importFile.mkdir();
        }

        startFileObservers();

        handler.sendEmptyMessage(2);
    }

    List<String> listMediaFiles(String path) {
        // Walks the tree depth first and returns absolute paths of files that ImageLoaderFactory
        // accepts as media, skipping files the scanner has already finished. A missing path or an
        // unreadable directory (listFiles returns null) yields an empty list. Example: root/a.jpg
        // and root/sub/b.mp4, with a.jpg already scanned, return only root/sub/b.mp4.
        File file = new File(path);
        List<String> filteredMedias = new ArrayList<String>();
        if (file.exists()) {
            File[] tobeAdds = file.listFiles();
            if (tobeAdds != null) {
                for (int i = 0; i < tobeAdds.length; i++) {
                    if (tobeAdds[i].isDirectory()) {
                        filteredMedias.addAll(listMediaFiles(tobeAdds[i].getAbsolutePath()));
                    } else {

                        if (scannedPaths.contains(tobeAdds[i].getAbsolutePath())) {
                            continue;
                        }
                        if (ImageLoaderFactory.isMediaFile(tobeAdds[i].getAbsolutePath())) {
                            filteredMedias.add(tobeAdds[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        return filteredMedias;
    }

    private void debugLog(String message) {
    }

    public void backupImportMedias(final boolean force, int reason) {
        debugLog("[IMPORT]backupImportMedias force = " + force + " reason = " + reason);
        // Reason 1 forgets which files were scanned, so the next listing hands every media file in
        // the import folder to the scanner again; the handler passes 0.
        if (reason == 1) {
            scannedPaths.clear();
        }
        // Without a user, or with import disabled and no force, the call returns before
        // rescheduling, and this is what ends the polling loop.
        if (userService.getCurrentUser() == null || (!importEnabled && !force)) {
            debugLog("[IMPORT]不需要导入，返回");
            return;
        }

        // Replaces any pending message 2 with one due 60 seconds from now. This happens before the
        // busy check, so polling continues even when this call is rejected because a worker is
        // already running.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 60000L);

        // Only the caller that flips importing from false to true starts a worker.
        if (!importing.compareAndSet(false, true)) {
            debugLog("[IMPORT]正在导入，返回");
            return;
        }
        SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    importing.set(true);
                    // With more than 100 tasks in queue 22 this pass does nothing; the rescheduled
                    // message 2 tries again in 60 seconds.
                    if (transferService.getQueue(22).getTaskCount() > 100) {
                        debugLog("[IMPORT]当前任务很多， 返回");
                        importing.set(false);
                        return;
                    }
                    List<String> allMediaDirs = new ArrayList<String>();
                    String dcimPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TelrotoImportChina/";
                    // From API 19 the unscanned files are passed to MediaScannerConnection. Each
                    // completion records the path, re-enables import and moves message 3 to 20
                    // seconds after that completion, so the forced import runs once completions
                    // stop arriving. Example: completions at 0, 1 and 2 seconds leave a single
                    // message 3 due at 22 seconds.
                    if (Build.VERSION.SDK_INT >= 19) {
                        List<String> folders = listMediaFiles(dcimPath);
                        String[] mediaPaths = folders.toArray(new String[folders.size()]);
                        if (mediaPaths != null && mediaPaths.length > 0) {
                            debugLog("[IMPORT]开始扫描" + mediaPaths.length + "个文件");
                            MediaScannerConnection.scanFile(NewSyncMod.this, mediaPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String newpath, Uri newuri) {
                                    scannedPaths.add(newpath);
                                    importEnabled = true;
                                    debugLog("[IMPORT]扫描完毕一个文件，20秒后启动导入");
                                    handler.removeMessages(3);
                                    handler.sendEmptyMessageDelayed(3, 20000L);
                                }
                            });
                        }
                    } else {
                        // Below API 19 the folder is announced with ACTION_MEDIA_MOUNTED and a
                        // forced import is scheduled 20 seconds later. This branch does not add to
                        // scannedPaths, so the same files are listed again on later passes.
                        List<String> folders = listMediaFiles(dcimPath);
                        String[] mediaPaths = folders.toArray(new String[folders.size()]);
                        if (mediaPaths != null && mediaPaths.length > 0) {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(dcimPath)));
                            debugLog("[IMPORT]等待系统扫描20秒");
                            handler.removeMessages(3);
                            handler.sendEmptyMessageDelayed(3, 20000L);
                        }
                    }

                    // The media query covers only the import folder, whichever scan branch ran
                    // above.
                    allMediaDirs.add(dcimPath);

                    long nowtime = System.currentTimeMillis();
                    List<Media> list = AlbumUtil.queryImageMedia(NewSyncMod.this, allMediaDirs);
                    long nowtime1 = System.currentTimeMillis();
                    List<Media> list1 = AlbumUtil.queryVideoMedia(NewSyncMod.this, allMediaDirs);
                    List<Media> tobeImports = new ArrayList<Media>();
                    tobeImports.addAll(list);
                    tobeImports.addAll(list1);
                    nowtime = System.currentTimeMillis();
                    // Filters against the local store and queue 22 with limit on, keeping media
                    // that are not yet recorded locally, whose files exist and which are not
                    // queued.
                    list = getTobeUploadMedias(tobeImports, true, 22);
                    nowtime1 = System.currentTimeMillis();
                    debugLog("[IMPORT]扫描到一组文件 size = " + tobeImports.size());

                    // A non-empty result goes to SyncModManager through the priority path; an
                    // empty one disables import, which stops the polling until something
                    // re-enables it.
                    if (list.size() > 0) {
                        debugLog("[IMPORT]插入队列" + list.size());
                        importEnabled = true;
                        addImportMedias(list, true, true, 22);
                    } else {
                        debugLog("[IMPORT]没有文件 停止导入 size = " + list.size());
                        importEnabled = false;
                    }
                    importing.set(false);
                } catch (UserDataService.UserDataException e) {
                    e.printStackTrace();
                } finally {
                    importing.set(false);
                }
            }
        });
    }

    private List<Media> getTobeUploadMedias(List<Media> medias, boolean limit, int category) {
        // The current upload entries for the category serve both for the 100-entry check and to
        // skip media that are already queued.
        List<UploadMedia> uploadingList = transferService.getUploadMedias(category);
        boolean queueNotFull = false;
        if (uploadingList.size() < 100) {
            queueNotFull = true;
        }
        List<Media> tobeAdds = new ArrayList<Media>();
        // Alternate the scan order on every call
        if (reverseOrder) {
            // The caller's list is reversed in place. Example: on the first, third and fifth calls
            // the list keeps its order, and on the second and fourth it is reversed. Together with
            // the 101-item cap below, items from both ends of a long list get picked over
            // successive calls.
            Collections.reverse(medias);
            reverseOrder = false;
        } else {
            reverseOrder = true;
        }
        for (Media media : medias) {
            // Looks the media up in the local store by its local source URI; null means it has
            // never been recorded.
            Media media1 = userDataService.getMediaByLocalResourceUrl(media.getLocal_source_uri());
            boolean inUploadingList = false;
            if (uploadingList != null) {
                for (UploadMedia uploadMedia : uploadingList) {
                    if (uploadMedia.getMedia().getLocal_source_uri().equals(media.getLocal_source_uri())) {
                        inUploadingList = true;
                        break;
                    }
                }
            }
            // A recorded media whose upload has not fully completed is treated as already queued.
            if (media1 != null && media1.getSyncUploadStatus() != SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
                inUploadingList = true;
            }
            // There are three outcomes. With limit on, a recorded media that is not queued only
            // has its local URI rewritten by PathConverter on the passed-in object and is not
            // returned. An unrecorded media whose file exists is returned unless it is queued.
            // Anything else is skipped, so with limit off recorded media are never returned.
            if (limit && (media1 != null) && (inUploadingList == false)) {
                media.setLocal_source_uri(PathConverter.convert(media.getLocal_source_uri()));
            } else if (media1 == null && new File(media.getLocal_source_uri()).exists()) {

                if (inUploadingList == false) {
                    tobeAdds.add(media);
                }
            } else {
                continue;
            }
            // When the queue had fewer than 100 entries, collection stops at 101 items because the
            // check runs after adding; with a fuller queue there is no cap.
            if (queueNotFull && tobeAdds.size() > 100) {
                break;
            }
        }
        Logger.debug("importpolicy", "[IMPORT|DCIM]getTobeUploadMediasByTargetNum size = " + medias.size() + " filtered size = " + tobeAdds.size());

        return tobeAdds;
    }

    private void addImportMedias(List<Media> list, boolean autoImport, boolean priority, int category) {
        // With priority the list goes to SyncModManager and autoImport and category go unused;
        // otherwise the transfer service receives all three.
        if (priority) {
            SyncModManager.getInstance().addMedias(list);
        } else {
            transferService.addMedias(list, category, autoImport);
        }
    }

    @Override
    public void uploadMedias(List<Media> media) {

    }

    public void stopDcimBackup() {
        // Cancels the pending gallery scan and blocks non-toggle scans until a file event outside
        // the import folder re-enables them.
        debugLog("[DCIM]DCIM没有新文件，停止导入");
        handler.removeMessages(1);
        dcimSyncEnabled = false;
    }

    public void autoBackupSystemPhotos(boolean fromAutoBackupToggle) {
        // Non-toggle calls stop here once stopDcimBackup has run; a toggle call goes on
        // regardless.
        if (!dcimSyncEnabled && !fromAutoBackupToggle) {
            debugLog("[DCIM]不需要扫描系统相册");
            return;
        }
        // With auto-backup on, the next scan is scheduled two minutes out before the throttle
        // check, so the periodic chain continues even when this call is throttled.
        if (userService.isAutoBackup()) {
            debugLog("[DCIM]发送消息 WHAT_AUTO_BACKUP");
            handler.sendEmptyMessageDelayed(1, 120000L);
        }
        // Calls within 5000 ms of the last accepted scan return. Example: a scan accepted at t=0
        // makes a call at 4.9 s return and lets one at 5.1 s proceed.
        if (System.currentTimeMillis() - lastDcimScanTime <= 5000L) {
            debugLog("[DCIM]太频繁，返回");
            return;
        }
        lastDcimScanTime = System.currentTimeMillis();
        // While tasks are paused, queues 12 and 13 are set to state 2 before the scan.
        if (userService != null && userService.isTaskPaused()) {
            transferService.setQueueState(12, 2);
            transferService.setQueueState(13, 2);
        }
        photoExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Media> tobeUploadMedias1 = new ArrayList<Media>();
                // Skips the scan when queue 12 is missing or holds more than 100 tasks; the next
                // message 1, if one is pending, tries again.
                if (transferService.getQueue(12) == null || transferService.getQueue(12).getTaskCount() > 100) {
                    return;
                }
                try {
                    Logger.debug("importpolicy", "[DCIM] *******开始扫描 过滤");
                    // First pass: builds the gallery candidates, drops empty and repeated local
                    // URIs, and uses the result only to decide whether DCIM polling stops because
                    // nothing is left.
                    List<Media> files = getTobeBackupSystemMedias();
                    Set<String> existFiles = new HashSet<String>();
                    for (Media f : files) {
                        if (StringUtils.isEmpty(f.getLocal_source_uri())) {
                            continue;
                        }
                        if (existFiles.contains(f.getLocal_source_uri())) {
                            continue;
                        }
                        tobeUploadMedias1.add(f);
                        existFiles.add(f.getLocal_source_uri());
                    }
                    if (tobeUploadMedias1.size() == 0) {
                        stopDcimBackup();
                    }
                } catch (UserDataService.UserDataException e) {
                    e.printStackTrace();
                }

                try {
                    // Second pass: takes the stored media of type 2, removes empty and duplicate
                    // local URIs and queues the rest on category 12. Example: three records, two
                    // of them sharing a path, queue two media. A failure here is logged and does
                    // not undo the first pass.
                    List<Media> systemPictures = userDataService.getMediasByType(2);
                    List<Media> tobeUploadMedias = null;
                    Set<String> existFiles = new HashSet<String>();
                    if (systemPictures != null) {
                        tobeUploadMedias = new ArrayList<Media>();
                        for (Media f : systemPictures) {
                            if (StringUtils.isEmpty(f.getLocal_source_uri())) {
                                continue;
                            }
                            if (existFiles.contains(f.getLocal_source_uri())) {
                                continue;
                            }
                            tobeUploadMedias.add(f);
                            existFiles.add(f.getLocal_source_uri());
                        }
                    }
                    existFiles.clear();
                    if (tobeUploadMedias != null && tobeUploadMedias.size() > 0) {
                        transferService.addMedias(tobeUploadMedias, 12);
                    }
                } catch (UserDataService.UserDataException e) {
                    Logger.debug("SyncMod", "autoBackupSystemPhotos", e);
                }
            }
        });
    }

    @SuppressLint("InlinedApi")
    public List<Media> getTobeBackupSystemMedias() {
        List<Media> files = new ArrayList<Media>();
        List<String> sdcardPaths = ImageLoaderFactory.getSdcardPaths();
        files.addAll(AlbumUtil.queryImageMedia(getApplicationContext(), sdcardPaths));
        files.addAll(AlbumUtil.queryVideoMedia(getApplicationContext(), sdcardPaths));
        Collections.sort(files, new Comparator() {
            // Returns the sign of the long difference instead of casting it to int, which could
            // wrap for gaps beyond the int range.
            public int compareMedia(Media media, Media media2) {
                long value = media.getCreateTime() - media2.getCreateTime();
                if (value > 0) {
                    return 1;
                } else if (value < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object obj, Object obj2) {
                return compareMedia((Media) obj, (Media) obj2);
            }
        });
        return getTobeUploadMedias(files, false, 12);
    }

    @Override
    public void addSyncListener(SyncModService.SyncListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        syncListeners.add(listener);
    }

    @Override
    public void removeSyncListener(SyncModService.SyncListener listener) {
        // Removes only the first matching entry.
        syncListeners.remove(listener);
    }

    public void clearSyncListeners() {
        syncListeners.clear();
    }

    @Override
    public ExecutorService getSyncExecutor() {
        return syncExecutor;
    }

    @Override
    public ExecutorService getPhotoExecutor() {
        return photoExecutor;
    }

    @Override
    public void onCreate() {
        initServices();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted this sticky service, so services, executors and
        // the handler are rebuilt first. startSyncService returns early if already started, so
        // repeated start commands change nothing.
        if (intent == null) {
            Logger.info("SyncMod", "SyncMod onStartCommand:restart");
            initServices();
        } else {
            Logger.info("SyncMod", "SyncMod onStartCommand:bindservice");
        }
        startSyncService();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The executors are shut down only from the stop callback, after the sync pass, share sync
        // and transfers have all confirmed; serviceStarted is cleared at once without waiting.
        stopSync(new SyncModService.SyncStopCallback() {
            @Override
            public void onStopped() {
                handler.removeMessages(1);
                syncExecutor.shutdown();
                photoExecutor.shutdown();
            }
        });
        serviceStarted = false;
        super.onDestroy();
    }

    /**
     * Lets a bound client in the same process reach this instance directly.
     */
    public class LocalBinder extends Binder {
        public NewSyncMod getService() {
            return NewSyncMod.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void initServices() {
        // Looks each collaborator up by name from SysaLinManager on every call, so a restart picks
        // up the current instances.
        cloudService = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        transferService = (TransferService) SysaLinManager.getInstance().getService("TRANSFER_SERVICE");
        m3u8UploadService = (M3u8UploadService) SysaLinManager.getInstance().getService("TU_UPLOAD_M3U8_SERVICE");
        m3u8DataService = (M3u8DataService) SysaLinManager.getInstance().getService("M3U8_DATA_SERVICE");
        // Old executors are shut down before being replaced; shutdown lets tasks already submitted
        // finish but accepts no new ones.
        if (syncExecutor != null) {
            syncExecutor.shutdown();
        }
        if (photoExecutor != null) {
            photoExecutor.shutdown();
        }
        syncExecutor = Executors.newFixedThreadPool(1);
        photoExecutor = Executors.newFixedThreadPool(1);
        // The no-argument Handler binds to the looper of the calling thread, here the thread
        // running onCreate or onStartCommand.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        autoBackupSystemPhotos(false);
                        break;
                    case 2:
                        backupImportMedias(false, 0);
                        break;
                    case 3:
                        backupImportMedias(true, 0);
                        break;
                    default:
                        break;
                }
            }
        };
        // preferences must be assigned before migrateInitialLoadTag, which reads it.
        preferences = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        migrateInitialLoadTag();
    }

    private void migrateInitialLoadTag() {
        // Move the old initial-load flag to the new key
        if (preferences.contains("KEY_INITIAL_LOAD_TAG")) {
            try {
                // A legacy value of false becomes the final stage marker, and true becomes an
                // empty tag. The second block then overwrites the new key with the raw legacy
                // value. Failures in either block are ignored, and the legacy key is left in
                // place, so this runs again on every initServices.
                if (!preferences.getBoolean("KEY_INITIAL_LOAD_TAG", true)) {
                    preferences.putString("NEW_KEY_INITIAL_LOAD_TAG",
                            "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED");
                } else {
                    preferences.putString("NEW_KEY_INITIAL_LOAD_TAG", "");
                }
            } catch (Exception e) {
            }
            try {
                preferences
                        .putString("NEW_KEY_INITIAL_LOAD_TAG",
                                preferences.get("KEY_INITIAL_LOAD_TAG"));
            } catch (Exception e) {
            }
        }
    }

    private void initialLoad() {
        // Stages advance through the per-user tag: an empty tag or a server load tag means photos
        // are still loading, followed by PHOTO_LOADED, ALBUM_LOADED and finally
        // ALBUM_PHOTO_LOADED. The stage markers contain INITIAL_LOAD_TAG, so the photo loop runs
        // only while the tag lacks that text. The tag is re-read before each stage, so a stage
        // whose marker is stored by the time it returns leads into the next within one call;
        // otherwise the next pass resumes from the stored stage.
        if (!preferences.getString(userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "").contains(
                "INITIAL_LOAD_TAG")) {
            // Repeats photo steps for as long as each one reports a full page; see
            // initialPhotoStep.
            while (initialPhotoStep()) {
            }
        }
        if (preferences.getString(userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "").equals(
                "INITIAL_LOAD_TAG_PHOTO_LOADED")) {
            initialAlbum();
        }

        if (preferences.getString(userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "").equals(
                "INITIAL_LOAD_TAG_ALBUM_LOADED")) {
            initialAlbumPhoto();
        }
    }

    final void initialAlbum() {
        // Fetches the album list. On success it saves the albums, advances the tag to ALBUM_LOADED
        // and sends them to listeners in the syncAlbums slot. On failure or a save error the tag
        // stays, so the next pass retries this stage.
        ReqQueryAlbumList reqQueryAlbumList = new ReqQueryAlbumList();
        ResQueryAlbumList resQueryAlbumList = new ResQueryAlbumList();
        NetProtocol protocol = new NetProtocol(reqQueryAlbumList,
                resQueryAlbumList);
        cloudService.queryAlbumList(protocol, new CameraCloudService.CloudServiceCallback() {
            @Override
            public void onSuccess() {
                List<ResQueryAlbumListBody.ResQueryAlbum> albums = resQueryAlbumList.getAlbum_list();
                // An empty or missing list still advances the stage.
                if (albums == null || albums.isEmpty()) {
                    preferences.putString(userService.getCurrentUser().getUserId() +
                            "NEW_KEY_INITIAL_LOAD_TAG", "INITIAL_LOAD_TAG_ALBUM_LOADED");
                    Logger.debug("SyncMod", "相册获取完成！");
                    notifySyncCompleted(null, null, null, null, null);
                } else {
                    long time = System.currentTimeMillis();
                    List<Album> albumList = new ArrayList<Album>();
                    try {
                        for (ResQueryAlbumListBody.ResQueryAlbum resAlbum : albums) {
                            Album localAlbum = new Album(resAlbum);
                            albumList.add(localAlbum);
                        }
                        if (albumList.size() > 0) {
                            userDataService.saveInitialAlbums(albumList);
                        }
                        Logger.debug("SyncMod", "相册获取完成！time:"
                                + (System.currentTimeMillis() - time));
                        preferences.putString(userService.getCurrentUser().getUserId() +
                                "NEW_KEY_INITIAL_LOAD_TAG", "INITIAL_LOAD_TAG_ALBUM_LOADED");
                        notifySyncCompleted(null, albumList, null, null, null);
                    } catch (UserDataService.UserDataException e) {
                        Logger.debug("SyncMod", "initialAlbum", e);
                        notifySyncError(e);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.debug("SyncMod", "initialAlbum", t);
                notifySyncError(t);
            }
        });
    }

    final void initialAlbumPhoto() {
        // Asks for the photo membership of each locally stored album that has a remote id; albums
        // without one are left out of the request.
        ReqInitialAlbumPhotoList reqInitialAlbumPhotoList = new ReqInitialAlbumPhotoList();
        ResInitialAlbumPhotoList resInitialAlbumPhotoList = new ResInitialAlbumPhotoList();
        try {
            reqInitialAlbumPhotoList.setSync_token(userService.getSyncToken());
            List<Album> albums = userDataService.getAlbums();
            List<ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum> albumList = new ArrayList<ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum>();
            for (Album album : albums) {
                if (TextUtils.isEmpty(album.getRemoteId())) {
                    continue;
                }
                ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum initialAlbum = new ReqInitialAlbumPhotoListBody.ReqInitialAlbumPhotoListAlbum();
                initialAlbum.setAlbum_id(album.getRemoteId());
                albumList.add(initialAlbum);
            }
            reqInitialAlbumPhotoList.setAlbum_list(albumList);
            NetProtocol protocol = new NetProtocol(reqInitialAlbumPhotoList,
                    resInitialAlbumPhotoList);
            cloudService.initialAlbumPhotoList(protocol, new CameraCloudService.CloudServiceCallback() {
                @Override
                public void onSuccess() {
                    // Each returned photo becomes a synced relation in normal state, and entries
                    // with an empty album or photo id are skipped. After a successful save the
                    // stage becomes ALBUM_PHOTO_LOADED, which ends the initial load and sends
                    // later passes to the incremental exchange.
                    List<ResInitialAlbumPhotoListBody.ResInitialAlbumList> list = resInitialAlbumPhotoList.getAlbum_list();
                    if (list == null || list.isEmpty()) {
                        preferences.putString(userService.getCurrentUser().getUserId()
                                + "NEW_KEY_INITIAL_LOAD_TAG",
                                "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED");
                        Logger.debug("SyncMod", "相册图片关系获取完成！");
                        notifySyncCompleted(null, null, null, null, null);
                    } else {
                        List<AlbumMediaRelation> list1 = new ArrayList<AlbumMediaRelation>();
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyyMMddHHmmssZ");
                        for (ResInitialAlbumPhotoListBody.ResInitialAlbumList albumlist : list) {
                            if (TextUtils.isEmpty(albumlist.getAlbum_id())) {
                                continue;
                            }
                            for (ResInitialAlbumPhotoListBody.ResInitialPhotoList photolist : albumlist
                                    .getPhoto_list()) {
                                if (TextUtils.isEmpty(photolist.getPhoto_id())) {
                                    continue;
                                }
                                AlbumMediaRelation relation = new AlbumMediaRelation();
                                relation.setRelationStatus(RelationStatus.STATUS_NORMAL);
                                relation.setStatus(SyncStatus.SYNCED);
                                relation.setAlbumId(albumlist.getAlbum_id());
                                relation.setMediaId(photolist.getPhoto_id());
                                // A create time that does not parse with the 14-digit-plus-zone
                                // pattern leaves 0 as the last update time.
                                long value = 0;
                                try {
                                    value = format.parse(photolist
                                            .getCreate_time()).getTime();
                                } catch (ParseException e) {
                                    Logger.debug("SyncMod", "initialAlbumPhoto parse Create_time failed!");
                                }
                                relation.setLastUpdateTime(value);
                                list1.add(relation);
                            }
                        }
                        try {
                            long time = System.currentTimeMillis();
                            userDataService.saveAlbumMediaRelations(list1);
                            Logger.debug("SyncMod", "相册图片关系获取完成！time:"
                                    + (System.currentTimeMillis() - time));
                            preferences
                                    .putString(userService.getCurrentUser().getUserId()
                                            + "NEW_KEY_INITIAL_LOAD_TAG",
                                            "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED");
                            // The reloaded albums go out in the pushAlbums slot.
                            List<Album> albums = userDataService.getAlbums();
                            notifySyncCompleted(albums, null, null, null,
                                    null);
                        } catch (UserDataService.UserDataException e) {
                            Logger.debug("SyncMod", "initialAlbumPhoto", e);
                            notifySyncError(e);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Logger.debug("SyncMod", "initialAlbumPhoto", t);
                    notifySyncError(t);
                }
            });
        } catch (UserDataService.UserDataException e) {
            Logger.debug("SyncMod", "initialAlbumPhoto", e);
            notifySyncError(e);
        }
    }

    private boolean initialPhotoStep() {
        ReqInitialPhotoStep reqInitialPhotoStep = new ReqInitialPhotoStep();
        final ResInitialPhotoStep resInitialPhotoStep = new ResInitialPhotoStep();
        reqInitialPhotoStep.setDevice_type("Android" + Build.VERSION.RELEASE);
        String tag = preferences.getString(userService.getCurrentUser().getUserId() +
                "NEW_KEY_INITIAL_LOAD_TAG", "");
        final int queryItemCount;
        // The first step after an empty tag sends the sync token as its load tag and asks for 500
        // items; later steps send the server load tag stored by the previous step and ask for 900.
        if (TextUtils.isEmpty(tag)) {
            reqInitialPhotoStep.setLoad_tag(userService.getSyncToken());
            queryItemCount = 500;
            reqInitialPhotoStep.setQuery_num(String.valueOf(queryItemCount));
        } else {
            reqInitialPhotoStep.setLoad_tag(tag);
            queryItemCount = 900;
            reqInitialPhotoStep.setQuery_num(String.valueOf(queryItemCount));
        }
        NetProtocol protocol = new NetProtocol(reqInitialPhotoStep,
                resInitialPhotoStep);
        cloudService.initialPhotoStep(protocol, new CameraCloudService.CloudServiceCallback() {
            @Override
            public void onSuccess() {
                List<QueryPushPhoto> photoList = resInitialPhotoStep
                        .getPush_photo();
                List<Media> list = new ArrayList<Media>();
                try {
                    // Photos with an empty id are skipped; the rest are saved with status
                    // SYNCED_MEDIA_NOT_DETAIL.
                    for (QueryPushPhoto queryPhoto : photoList) {
                        if (TextUtils.isEmpty(queryPhoto.getPhoto_id())) {
                            continue;
                        }
                        Media m = new Media(queryPhoto);
                        m.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                        list.add(m);
                    }
                    if (list.size() > 0) {
                        userDataService.saveInitialMedias(list);
                    }
                    // Stores the server's next load tag, which the following step sends.
                    String tag1 = resInitialPhotoStep.getLoad_tag();
                    preferences.putString(userService.getCurrentUser().getUserId() +
                            "NEW_KEY_INITIAL_LOAD_TAG", tag1);
                    notifySyncCompleted(null, null, null, null, list);
                } catch (UserDataService.UserDataException e) {
                    Logger.debug("SyncMod", "initialPhotoStep", e);
                    notifySyncError(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.error("SyncMod", "initialPhotoStep", t);
                notifySyncError(t);
            }
        });
        // The step result is read from the response object after the call: a code of 1 with at
        // least the requested number of photos means there is another page. Example: 900 asked and
        // 900 returned gives true and the loop goes on; 350 returned sets the tag to PHOTO_LOADED,
        // replacing the stored load tag, and ends the loop. A missing head or another code returns
        // false with the tag untouched, so the next pass resumes from it.
        boolean haveMore = false;
        if (resInitialPhotoStep.getResponse_head() != null) {
            // A non-numeric code throws NumberFormatException out of the pass; requestSync's
            // finally block still clears syncing.
            int code = Integer.parseInt(resInitialPhotoStep.getResponse_code(),
                    10);
            if (code == 1) {
                if (resInitialPhotoStep.getPush_photo().size() >= queryItemCount) {
                    haveMore = true;
                } else {
                    preferences
                            .putString(userService.getCurrentUser().getUserId() +
                                            "NEW_KEY_INITIAL_LOAD_TAG",
                                    "INITIAL_LOAD_TAG_PHOTO_LOADED");
                    Logger.debug("SyncMod", "图片获取完成！");
                }
            }
        }
        return haveMore;
    }

    private void queryDiverseSyncInfo(boolean show) {
        Logger.debug("SyncMod", "queryDiverseSyncInfo");

        // The storage cache is cleaned at the start of every incremental pass.
        storageCacheService.clean();
        final ReqQueryDiverseSyncInfo reqQueryDiverseSyncInfo = new ReqQueryDiverseSyncInfo();
        final ResQueryDiverseSyncInfo resQueryDiverseSyncInfo = new ResQueryDiverseSyncInfo();
        // The request carries the sync token and the local changes: new albums, changed albums and
        // photos, plus partake, family and friend photos when those lists are not null. The same
        // lists are kept for matching against the response.
        reqQueryDiverseSyncInfo.setSync_token(userService.getSyncToken());
        reqQueryDiverseSyncInfo.setDevice_type("Android" + Build.VERSION.RELEASE);

        final List<Album> newAlbumList = userDataService.getNewAlbums();
        reqQueryDiverseSyncInfo.setNew_album(buildNewAlbums(newAlbumList));
        final List<Album> syncAlbumList = userDataService.getSyncAlbums();
        reqQueryDiverseSyncInfo.setSync_album(buildSyncAlbums(syncAlbumList));
        final List<Media> syncPhotoList = userDataService.getSyncPhotos();
        reqQueryDiverseSyncInfo.setSync_photo(buildSyncPhotos(syncPhotoList));

        final List<Media> partakePhotoList = userDataService.getPartakePhotos();
        if (partakePhotoList != null)
            reqQueryDiverseSyncInfo.setPartake_photos(buildPartakePhotos(partakePhotoList));

        final List<Media> familyPhotoList = userDataService.getFamilyPhotos();
        if (familyPhotoList != null)
            reqQueryDiverseSyncInfo.setFamily_photos(buildFamilyPhotos(familyPhotoList));

        final List<Media> friendPhotoList = userDataService.getFriendPhotos();
        if (friendPhotoList != null)
            reqQueryDiverseSyncInfo.setFriend_photos(buildFriendPhotos(friendPhotoList));
        final NetProtocol protocol = new NetProtocol(reqQueryDiverseSyncInfo,
                resQueryDiverseSyncInfo);
        cloudService.queryDiverseSyncInfo(protocol, new CameraCloudService.CloudServiceCallback() {
            @Override
            public void onSuccess() {
                try {

                    AnalyticsUtils.record("queryDiverseSyncInfo onSuccess");
                    // What was sent is marked synced before the response is applied, so the id
                    // updates below land on records that are already synced.
                    markSynced(newAlbumList, syncAlbumList, syncPhotoList);
                    List<ResQueryDiverseSyncInfoBody.QueryCallbackAlbum> callbackAlbums = resQueryDiverseSyncInfo
                            .getCallback_album();

                    // Server ids for albums created on this device are written back, looked up by
                    // local album id.
                    for (ResQueryDiverseSyncInfoBody.QueryCallbackAlbum query : callbackAlbums) {
                        Album album = userDataService.getAlbumById(query
                                .getLocal_album_id());
                        album.setRemoteId(query.getAlbum_id());
                        album.setStatus(SyncStatus.SYNCED);
                        userDataService.updateAlbum(album);
                    }

                    String strUsedStorage = resQueryDiverseSyncInfo
                            .getUsed_storage();
                    UserService userService = (UserService) SysaLinManager
                            .getInstance().getService("CAMERA_USER_SERVICE");
                    User user = userService.getCurrentUser();
                    // An empty used-storage string counts as 0; a non-numeric one throws
                    // NumberFormatException.
                    long usedStorage = TextUtils.isEmpty(strUsedStorage) ? 0
                            : Long.parseLong(strUsedStorage);
                    user.getUserInfo().setUsed_storage(usedStorage);
                    userService.updateUser(user);

                    // 处理家庭图片
                    ResQueryDiverseSyncInfoBody.CallbackFamily callbackFamily = resQueryDiverseSyncInfo
                            .getCallback_family();
                    if (callbackFamily != null) {
                        List<ResQueryDiverseSyncInfoBody.CallbackFamily.Photo> photoList = callbackFamily
                                .getPhoto_list();
                        // Each response photo is compared with every sent family photo by added
                        // id, so all matching local records get the server's new id.
                        for (ResQueryDiverseSyncInfoBody.CallbackFamily.Photo photo : photoList) {
                            for (Media media : familyPhotoList) {
                                if (media.getAddedFamilyPhotoId().equals(
                                        photo.getPhoto_id())) {
                                    media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                                    media.setRemoteId(photo.getNew_photo_id());
                                    userDataService.updateMedia(media);
                                }
                            }
                        }
                    }
                    // 处理朋友圈图片
                    List<ResQueryDiverseSyncInfoBody.CallbackFriend> callbackFriends = resQueryDiverseSyncInfo
                            .getCallback_friend();

                    // Friend photos are matched the same way, by their added friend id.
                    if (callbackFriends != null) {
                        for (ResQueryDiverseSyncInfoBody.CallbackFriend friend : callbackFriends) {
                            for (Media media : friendPhotoList) {
                                if (media.getAddedFriendPhotoId().equals(
                                        friend.getPhoto_id())) {
                                    media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                                    media.setRemoteId(friend.getNew_photo_id());
                                    userDataService.updateMedia(media);
                                }
                            }
                        }
                    }

                    // 处理共享相册图片
                    List<ResQueryDiverseSyncInfoBody.CallbackPartake> callbackPartakes = resQueryDiverseSyncInfo
                            .getCallback_partake();

                    // Partake photos are matched the same way, by their added share id.
                    if (callbackPartakes != null) {
                        for (ResQueryDiverseSyncInfoBody.CallbackPartake partake : callbackPartakes) {
                            for (Media media : partakePhotoList) {
                                if (media.getAddedSharePhotoId().equals(
                                        partake.getPhoto_id())) {
                                    media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                                    media.setRemoteId(partake.getNew_photo_id());
                                    userDataService.updateMedia(media);
                                }
                            }
                        }
                    }

                    // pushPhoto list
                    List<QueryPushPhoto> queryPushPhotoList = resQueryDiverseSyncInfo
                            .getPush_photo();
                    List<Media> mediaList = new ArrayList<Media>();
                    List<Media> remainPhotoList = new ArrayList<Media>();
                    // Pushed photos split two ways: unknown remote ids are added as new media, and
                    // known ones are collected in remainPhotoList and written later as updates.
                    for (QueryPushPhoto queryPhoto : queryPushPhotoList) {
                        if (TextUtils.isEmpty(queryPhoto.getPhoto_id())) {
                            continue;
                        }
                        Media m = new Media(queryPhoto);
                        Media existMedia = userDataService.getMediaByRemoteId(queryPhoto.getPhoto_id());
                        if (existMedia == null) {
                            m.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                            mediaList.add(m);
                        } else {
                            remainPhotoList.add(m);
                        }
                    }
                    if (mediaList.size() > 0) {
                        userDataService.addMedias(mediaList);
                    }
                    // pushAlbum list
                    List<QueryPushAlbum> queryPushAlbumList = resQueryDiverseSyncInfo
                            .getPush_album();
                    // Returns only the albums that are new to this device; known ones are updated
                    // in place.
                    List<Album> albumList = savePushAlbum(queryPushAlbumList);

                    List<QuerySyncPhoto> querySyncPhotoList = resQueryDiverseSyncInfo
                            .getSync_photo();
                    List<Media> syncPhotoList = saveSyncPhoto(querySyncPhotoList);

                    // 本地已有的推送图片按同步图片更新
                    if (remainPhotoList.size() > 0) {
                        userDataService.updateMedias(remainPhotoList);
                        // The updated known photos are reported together with the sync-photo
                        // updates in the syncPhotos slot.
                        syncPhotoList.addAll(remainPhotoList);
                    }
                    List<QuerySyncAlbum> querySyncAlbumList = resQueryDiverseSyncInfo
                            .getSync_album();
                    saveSyncAlbum(querySyncAlbumList);

                    // The new sync token is stored after all local writes. If any write throws,
                    // the old token stays and the next pass asks for the same changes again.
                    userService
                            .setSyncToken(resQueryDiverseSyncInfo.getSync_token());

                    AnalyticsUtils.record("syncSuccessed");

                    // Listeners receive the new albums, the changed photos and the newly added
                    // media.
                    notifySyncCompleted(null, albumList, null, syncPhotoList, mediaList);
                    // Pending video-info submissions are queued on the one syncExecutor thread, so
                    // they run one at a time and never alongside a sync pass.
                    submitPendingVideoInfos();
                } catch (UserDataService.UserDataException e) {
                    Logger.error("SyncMod", "queryDiverseSyncInfo", e);
                    notifySyncError(e);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.debug("SyncMod", "queryDiverseSyncInfo", t);
                notifySyncError(t);
            }
        });

    }

    private ShareAlbumService getShareAlbumService() {
        // Looks the share album service up on first use and caches it in the field.
        if (shareAlbumService == null) {
            shareAlbumService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
        }
        return shareAlbumService;
    }

    @Override
    public void submitVideoInfo(String local_uri) {
        if (!TextUtils.isEmpty(local_uri)) {
            Media media = null;
            try {
                media = userDataService.getMediaById(local_uri);
            } catch (UserDataService.UserDataException e1) {
                e1.printStackTrace();
            }

            if (media != null) {

                VideoInfoSubmit videoInfoSubmit = null;

                try {
                    videoInfoSubmit = userDataService.getVideoInfoSubmit(local_uri);
                } catch (UserDataService.UserDataException e1) {
                    e1.printStackTrace();
                }

                // Duration counts as ready when it is non-zero; the other info needs a non-zero
                // size and a non-empty hash.
                boolean readyUpdateDuration = (videoInfoSubmit != null) && (videoInfoSubmit.getDuration() != 0);
                boolean readyUpdateOtherInfo = (videoInfoSubmit != null) && (videoInfoSubmit.getFileSize() != 0)
                        && (videoInfoSubmit.getHashCode() != null) && !(videoInfoSubmit.getHashCode().equals(""));

                boolean alreadSubDuration = media.isHasSubmittedVideoDuration();
                boolean alreadySubInfo = media.isHasSubmittedVideoInfo();

                // Example: duration ready but already submitted, and size and hash ready but not
                // submitted, make only needSubmitOtherInfo true, yet the request below still
                // carries all three values.
                boolean needSubmitDuration = (readyUpdateDuration) && (!alreadSubDuration);
                boolean needSubmitOtherInfo = (readyUpdateOtherInfo) && (!alreadySubInfo);

                if ((!needSubmitDuration) && (!needSubmitOtherInfo)) {
                    Logger.debug("m3u8Monitor", "submitVideoInfo have no info need to update");
                } else {
                    // Also fills the shareAlbumService field used for the share-media updates
                    // below.
                    List<ShareMedia> shareMediaList = getShareAlbumService().getShareMedias(local_uri);
                    {
                        try {
                            Logger.debug("m3u8Monitor", "submitVideoInfo updteDB "
                                    + " duration=" + media.getDuration() + " filesize=" + media.getOriginalFileSize() + " hashCode=" + media.getHashcode() + " id=" + media.getId());
                            // All three values are copied onto the media, whichever flag caused
                            // this update.
                            media.setDuration(videoInfoSubmit.getDuration());
                            media.setOriginalFileSize(videoInfoSubmit.getFileSize());
                            media.setHashcode(videoInfoSubmit.getHashCode());
                            userDataService.updateMediaVideoInfo(media);
                            // The bit rate is derived only for a duration above 10 with a known
                            // size, in integer math: size/duration first, then times 48 and
                            // divided by 5. Example: size 10,000,000 and duration 20 give 500,000,
                            // then 24,000,000 / 5 = 4,800,000.
                            if (media.getDuration() > 10 && media.getOriginalFileSize() > 0) {
                                long kbs = 6 * 8 * (media.getOriginalFileSize() / media.getDuration()) / 5;
                                userService.setVideoBitRate(kbs);
                            }
                            for (ShareMedia shareMe : shareMediaList) {
                                shareMe.setDuration(videoInfoSubmit.getDuration());
                                shareMe.setOriginalFileSize(videoInfoSubmit.getFileSize());
                                shareMe.setHashcode(videoInfoSubmit.getHashCode());
                                shareAlbumService.updateShareMedia(shareMe);
                            }
                            ReceiverUtils.sendMediaChanged(true, true);
                            ReceiverUtils.sendShareMediaChanged();
                        } catch (UserDataService.UserDataException e) {
                            e.printStackTrace();
                        }
                    }
                    // 只有m3u8格式才上传上去
                    if (media.getUri() != null && media.getUri().contains("m3u8")) {
                        final ReqModifyVideoInfo reqModifyVideoInfo = new ReqModifyVideoInfo();
                        final ResModifyVideoInfo resModifyVideoInfo = new ResModifyVideoInfo();
                        NetProtocol protocol = new NetProtocol(reqModifyVideoInfo, resModifyVideoInfo);
                        reqModifyVideoInfo.setVideo_duration(media.getDuration());
                        reqModifyVideoInfo.setHash_code(media.getHashcode());
                        reqModifyVideoInfo.setFile_size(media.getOriginalFileSize());

                        Logger.debug("m3u8Monitor", "submitVideoInfo " + " duration=" + media.getDuration() + " filesize=" + media.getOriginalFileSize() + " hashCode=" + media.getHashcode() + " id=" + media.getId());

                        List<ReqModifyVideoInfoBody.photo_item> item_list = new ArrayList<ReqModifyVideoInfoBody.photo_item>();
                        try {
                            // Re-reads the media to get its current remote id. Without one nothing
                            // is sent and no flag is set, so a later call tries again.
                            media = userDataService.getMediaById(media.getId());
                        } catch (UserDataService.UserDataException e) {
                            e.printStackTrace();
                        }
                        if (media == null || (media.getRemoteId() == null) || (media.getRemoteId().equals(""))) {
                            Logger.debug("m3u8Monitor", "submitVideoInfo remoteId not exists [return]");
                            return;
                        }
                        // The request lists the media's own remote id with no album, then each
                        // shared copy with its remote id and album id.
                        ReqModifyVideoInfoBody.photo_item mMediaitem = new ReqModifyVideoInfoBody.photo_item(media.getRemoteId(), null);
                        item_list.add(mMediaitem);
                        for (ShareMedia shareMedia : shareMediaList) {
                            ReqModifyVideoInfoBody.photo_item mShareMedialitem = new ReqModifyVideoInfoBody.photo_item(shareMedia.getRemoteId(), shareMedia.getAlbumId());
                            item_list.add(mShareMedialitem);
                        }
                        reqModifyVideoInfo.setVideo_list(item_list);

                        ProtocolApi mCameraCloudService = (ProtocolApi) SysaLinManager.getInstance()
                                .getService("CAMERA_CLOUD_SERVICE");
                        // The callback works on a copy plus captured flags. On success it marks
                        // the submitted parts and stores them; on failure it only logs, leaving
                        // the flags false so a later call retries.
                        final Media copy = new Media(media);
                        final boolean durationFlag = needSubmitDuration;
                        final boolean infoFlag = needSubmitOtherInfo;
                        mCameraCloudService.modifyVideoInfo(protocol, new CameraCloudService.CloudServiceCallback() {

                            @Override
                            public void onFailure(Throwable httpError) {
                                Logger.debug("m3u8Monitor", "modify video fail");
                            }

                            @Override
                            public void onSuccess() {
                                Logger.debug("m3u8Monitor", "modify video success");

                                if (durationFlag)
                                    copy.setHasSubmittedVideoDuration(true);
                                if (infoFlag)
                                    copy.setHasSubmittedVideoInfo(true);
                                try {
                                    userDataService.updateMediaSubmitStatus(copy);
                                } catch (UserDataService.UserDataException e) {
                                    e.printStackTrace();
                                }

                            }

                        });
                    }
                }
            }
        }
    }

    /**
     * 获取所有需要提交信息但是没提交成功的视频 去提交
     */
    private void submitPendingVideoInfos() {

        // Each media id becomes its own task on syncExecutor, so the submissions run in sequence
        // after whatever that thread is running.
        try {
            List<Media> medias = userDataService.getMediasNeedModifyInfo();
            Logger.debug("m3u8Monitor", "Get " + medias.size() + " medias that need modify info");
            for (Media media : medias) {
                submitVideoInfoAsync(media.getId());
            }
        } catch (UserDataService.UserDataException e) {
            e.printStackTrace();
        }

    }

    private void submitVideoInfoAsync(String media_id) {

        getSyncExecutor().execute(new Runnable() {
            @Override
            public void run() {
                submitVideoInfo(media_id);
            }
        });
    }

    protected List<Media> saveSyncPhoto(List<QuerySyncPhoto> querySyncPhotoList) {
        // Builds partial media records from the server's changes, keyed by remote id, and writes
        // them with one updateMedias call; only the fields set here come from the response.
        List<Media> mediaList = new ArrayList<Media>();
        for (QuerySyncPhoto query : querySyncPhotoList) {
            Media m = new Media();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssZ");
            Date d = null;
            // Drop time is stored in seconds, so a parse giving 5,000,123 ms stores 5,000. A
            // missing, empty or unparseable time leaves the trash time unset.
            if (query.getDrop_time() != null
                    && !query.getDrop_time().equals("")) {
                try {
                    d = format.parse(query.getDrop_time());
                } catch (ParseException e) {
                    Logger.error("SyncMod", "saveSyncPhoto", e);
                }
            }
            if (d != null)
                m.setTrashTime(d.getTime() / 1000L);
            m.setFavorite(query.getIs_favourite() == 1);
            m.setRemoteId(query.getPhoto_id());
            m.setLastUpdateTime(query.getLast_update_time());
            // File status 2 or 4 marks the media deleted and 1 marks it not deleted, while any
            // other value leaves the flag as it is; the raw status is stored as the trashed status
            // in every case.
            if (query.getFile_status() == 2 ||
                    query.getFile_status() == 4) {
                m.setDeleted(true);
            } else if (query.getFile_status() == 1) {
                m.setDeleted(false);
            }
            m.setTrashedStatus(query.getFile_status());
            m.setOriginalFileSize(query.getFile_size());
            m.setDuration(query.getVideo_duration());
            m.setHashcode(query.getHashcode());

            mediaList.add(m);
        }
        if (mediaList.size() > 0)
            userDataService.updateMedias(mediaList);
        return mediaList;
    }

    protected List<Album> savePushAlbum(List<QueryPushAlbum> querySyncAlbumList) {

        List<Album> albumList = new ArrayList<Album>();
        for (QueryPushAlbum query : querySyncAlbumList) {
            Album album = new Album(query);
            Album localAlbum = userDataService.getAlbumByRemoteId(query.getAlbum_id());
            if (localAlbum == null) {
                albumList.add(album);
            } else {
                localAlbum.setStatus(SyncStatus.SYNCED);
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyyMMddHHmmssZ");
                long value = 0;
                try {
                    // An unparseable create time sets the create time to 0.
                    value = format.parse(query.getCreate_time()).getTime();
                } catch (ParseException e) {
                    Logger.debug("SyncMod", "savePushAlbum", e);
                }
                localAlbum.setCreateTime(value);
                localAlbum.setLastUpdateTime(query.getLast_update_time());
                localAlbum.setTitle(query.getAlbum_name());
                localAlbum.setType(query.getAlbum_type());
                localAlbum.setRemoteId(query.getAlbum_id());
                List<QueryPushAlbum.PushAlbumPhoto> query_photos = query.getSync_album_photo();
                if (query_photos != null && query_photos.size() > 0) {

                    // Relations are added only for photos already stored locally; the others are
                    // skipped.
                    for (QueryPushAlbum.PushAlbumPhoto photo : query_photos) {
                        Media existMedia =
                                userDataService.getMediaByRemoteId(photo.getPhoto_id());
                        if (existMedia == null)
                            continue;
                        AlbumMediaRelation rela =
                                new AlbumMediaRelation();
                        rela.setAlbumId(localAlbum.getId());
                        rela.setMediaId(existMedia.getId());
                        rela.setStatus(SyncStatus.SYNCED);
                        rela.setRelationStatus(RelationStatus.STATUS_NORMAL);
                        userDataService.saveAlbumMediaRelation(rela);
                    }
                }
                // Album status 2 marks the album deleted and 1 restores it; other values leave it
                // as it is.
                if (query.getAlbum_status() == 2)
                    localAlbum.setDeleted(true);
                else if (query.getAlbum_status() == 1)
                    localAlbum.setDeleted(false);
                userDataService.updateAlbum(localAlbum);
            }
        }
        if (albumList.size() > 0)
            userDataService.addAlbums(albumList);
        return albumList;

    }

    private void saveSyncAlbum(List<QuerySyncAlbum> querySyncAlbumList) {
        // Known albums are updated and their photo relations saved as synced; unknown ones are
        // created with a random UUID as local id. The updates are written after the loop, and the
        // new albums are added in one batch.
        List<Album> tobeUpdate = new ArrayList<Album>();
        List<Album> tobeAdd = new ArrayList<Album>();
        for (QuerySyncAlbum query : querySyncAlbumList) {
            Album localAlbum = userDataService.getAlbumByRemoteId(query.getAlbum_id());
            if (localAlbum != null) {
                localAlbum.setRemoteId(query.getAlbum_id());
                localAlbum.setTitle(query.getAlbum_name());
                if (query.getAlbum_status() == 2) {
                    localAlbum.setDeleted(true);
                } else if (query.getAlbum_status() == 1) {
                    localAlbum.setDeleted(false);
                }
                localAlbum.setStatus(SyncStatus.SYNCED);
                localAlbum.setLastUpdateTime(query.getLast_update_time());
                if (query.getSync_album_photo() != null) {
                    for (QuerySyncAlbum.SyncAlbumPhoto photo : query
                            .getSync_album_photo()) {
                        Media m = userDataService.getMediaByRemoteId(photo
                                .getPhoto_id());
                        // Photo status 2 saves the relation as STATUS_DELETE and 1 as
                        // STATUS_NORMAL; other statuses and photos not stored locally are skipped.
                        if (photo.getFile_status() == 2) {
                            if (m == null)
                                continue;
                            AlbumMediaRelation rela = new AlbumMediaRelation();
                            rela.setAlbumId(localAlbum.getId());
                            rela.setMediaId(m.getId());
                            rela.setStatus(SyncStatus.SYNCED);
                            rela.setRelationStatus(RelationStatus.STATUS_DELETE);
                            userDataService.saveAlbumMediaRelation(rela);
                        } else if (photo.getFile_status() == 1) {
                            if (m == null)
                                continue;
                            AlbumMediaRelation rela = new AlbumMediaRelation();
                            rela.setAlbumId(localAlbum.getId());
                            rela.setMediaId(m.getId());
                            rela.setStatus(SyncStatus.SYNCED);
                            rela.setRelationStatus(RelationStatus.STATUS_NORMAL);
                            userDataService.saveAlbumMediaRelation(rela);
                        }
                    }

                }
                tobeUpdate.add(localAlbum);
            } else {
                Album album = new Album();
                album.setId(UUID.randomUUID().toString());
                if (query.getAlbum_status() == 2)
                    album.setDeleted(true);
                else if (query.getAlbum_status() == 1)
                    album.setDeleted(false);
                album.setStatus(SyncStatus.SYNCED);
                album.setLastUpdateTime(query.getLast_update_time());
                album.setTitle(query.getAlbum_name());
                album.setRemoteId(query.getAlbum_id());
                List<String> localids = new ArrayList<String>();
                List<QuerySyncAlbum.SyncAlbumPhoto> query_photos =
                        query.getSync_album_photo();
                if (query_photos != null && query_photos.size() > 0) {

                    // A new album's media id list takes the server photo ids of the photos whose
                    // status is not 2.
                    for (QuerySyncAlbum.SyncAlbumPhoto photo : query_photos) {
                        if (photo.getFile_status() != 2)
                            localids.add(photo.getPhoto_id());
                    }
                }
                album.setMediaIds(localids);
                tobeAdd.add(album);
            }
        }
        for (Album album : tobeUpdate) {
            userDataService.updateAlbum(album);
        }
        if (tobeAdd.size() > 0)
            userDataService.addAlbums(tobeAdd);
    }

    private void notifySyncCompleted(final List<Album> pushAlbums,
                  final List<Album> syncAlbums, final List<Media> pushPhotos,
                  final List<Media> syncPhotos, final List<Media> photoList) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < syncListeners.size(); i++)
                    ((SyncModService.SyncListener) syncListeners.get(i))
                            .onSyncCompleted(pushAlbums, syncAlbums, pushPhotos,
                                    syncPhotos, photoList);
            }
        });
    }

    private void notifySyncStart() {
        // Posted like the other notifications, so the start callback can arrive after work on the
        // sync thread has already begun.
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < syncListeners.size(); i++)
                    ((SyncModService.SyncListener) syncListeners.get(i)).onSyncStart();
            }
        });

    }

    private void notifySyncError(final Throwable exception) {
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < syncListeners.size(); i++)
                    ((SyncModService.SyncListener) syncListeners.get(i)).onSyncError(exception);
            }
        });
    }

    private List<QueryNewAlbum> buildNewAlbums(List<Album> albumList) {
        // Turns locally created albums into request entries. The create time is formatted with the
        // same pattern the responses are parsed with, and only member photos that already have a
        // remote id are listed; a null or empty input gives an empty list.
        List<com.garteto.camera.domain.dto.sync.QueryNewAlbum> list = new ArrayList<com.garteto.camera.domain.dto.sync.QueryNewAlbum>();
        if (albumList != null && albumList.size() > 0) {
            for (Album album : albumList) {
                com.garteto.camera.domain.dto.sync.QueryNewAlbum album2 = new com.garteto.camera.domain.dto.sync.QueryNewAlbum();
                album2.setAlbum_name(album.getTitle());
                album2.setAlbum_type(album.getType());
                Date d = new Date(album.getCreateTime());

                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyyMMddHHmmssZ");
                album2.setCreate_time(format.format(d));
                album2.setLast_update_time(album.getLastUpdateTime());
                album2.setLocal_album_id(album.getId());
                List<String> localids = album.getMediaIds();
                List<QueryNewAlbum.SyncAlbumPhoto> photos = new ArrayList<QueryNewAlbum.SyncAlbumPhoto>();
                for (int i = 0; i < localids.size(); i++) {
                    String id = localids.get(i);
                    Media m = userDataService.getMediaById(id);
                    if (m.getRemoteId() == null
                            || m.getRemoteId().equals("")) {
                        continue;
                    }
                    QueryNewAlbum.SyncAlbumPhoto photo = new QueryNewAlbum.SyncAlbumPhoto();
                    photo.setPhoto_id(m.getRemoteId());
                    photos.add(photo);
                }
                album2.setSync_album_photo(photos);

                list.add(album2);
            }
        }
        return list;
    }

    private List<QuerySyncPhoto> buildSyncPhotos(List<Media> mediaList) {
        // Deleted media are sent with file status 4 and others with 1; favourite maps to 1 or 0.
        List<QuerySyncPhoto> list = new ArrayList<QuerySyncPhoto>();
        for (Media media : mediaList) {
            QuerySyncPhoto queryPhoto = new QuerySyncPhoto();
            queryPhoto.setPhoto_id(media.getRemoteId());
            queryPhoto.setFile_status(media.isDeleted() ? 4 : 1);
            queryPhoto.setIs_favourite(media.isFavorite() ? 1 : 0);

            queryPhoto.setLast_update_time(media.getLastUpdateTime());
            // Trash time is kept in seconds, so it is multiplied by 1000 before formatting with the
            // same 14-digit-plus-zone pattern used for parsing.
            Date d = new Date(media.getTrashTime() * 1000L);

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssZ");
            queryPhoto.setDrop_time(format.format(d));
            list.add(queryPhoto);
        }
        return list;
    }

    private List<ReqQueryDiverseSyncInfoBody.PartakePhoto> buildPartakePhotos(List<Media> mediaList) {
        // Partake, family and friend entries share one shape: the added id, favourite as 1 or 0,
        // and the media's album ids. A null or empty album id list gives an empty album list.
        List<ReqQueryDiverseSyncInfoBody.PartakePhoto> partakePhotos = new ArrayList<ReqQueryDiverseSyncInfoBody.PartakePhoto>();
        for (Media media : mediaList) {
            ReqQueryDiverseSyncInfoBody.PartakePhoto p = new ReqQueryDiverseSyncInfoBody.PartakePhoto();
            p.setPhoto_id(media.getAddedSharePhotoId());
            p.setIs_favourite(media.isFavorite() ? 1 : 0);
            List<ReqQueryDiverseSyncInfoBody.PartakePhoto.Album> album_list = new ArrayList<ReqQueryDiverseSyncInfoBody.PartakePhoto.Album>();
            List<String> albumIds = media.getAlbumIds();
            if (albumIds != null && albumIds.size() > 0) {
                for (String albumId : albumIds) {
                    ReqQueryDiverseSyncInfoBody.PartakePhoto.Album a = new ReqQueryDiverseSyncInfoBody.PartakePhoto.Album();
                    a.setAlbum_id(albumId);
                    album_list.add(a);
                }
            }
            p.setAlbum_list(album_list);
            partakePhotos.add(p);
        }
        return partakePhotos;
    }

    private List<ReqQueryDiverseSyncInfoBody.FamilyPhoto> buildFamilyPhotos(List<Media> mediaList) {
        // Same as buildPartakePhotos, but keyed by the added family id.
        List<ReqQueryDiverseSyncInfoBody.FamilyPhoto> familyPhotos = new ArrayList<ReqQueryDiverseSyncInfoBody.FamilyPhoto>();
        for (Media media : mediaList) {
            ReqQueryDiverseSyncInfoBody.FamilyPhoto p = new ReqQueryDiverseSyncInfoBody.FamilyPhoto();
            p.setPhoto_id(media.getAddedFamilyPhotoId());
            p.setIs_favourite(media.isFavorite() ? 1 : 0);
            List<ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album> album_list = new ArrayList<ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album>();
            List<String> albumIds = media.getAlbumIds();
            if (albumIds != null && albumIds.size() > 0) {
                for (String albumId : albumIds) {
                    ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album a = new ReqQueryDiverseSyncInfoBody.FamilyPhoto.Album();
                    a.setAlbum_id(albumId);
                    album_list.add(a);
                }
            }
            p.setAlbum_list(album_list);
            familyPhotos.add(p);
        }
        return familyPhotos;
    }

    private List<ReqQueryDiverseSyncInfoBody.FriendPhoto> buildFriendPhotos(List<Media> mediaList) {
        // Same as buildPartakePhotos, but keyed by the added friend id.
        List<ReqQueryDiverseSyncInfoBody.FriendPhoto> friendPhotos = new ArrayList<ReqQueryDiverseSyncInfoBody.FriendPhoto>();
        for (Media media : mediaList) {
            ReqQueryDiverseSyncInfoBody.FriendPhoto p = new ReqQueryDiverseSyncInfoBody.FriendPhoto();
            p.setPhoto_id(media.getAddedFriendPhotoId());
            p.setIs_favourite(media.isFavorite() ? 1 : 0);
            List<ReqQueryDiverseSyncInfoBody.FriendPhoto.Album> album_list = new ArrayList<ReqQueryDiverseSyncInfoBody.FriendPhoto.Album>();
            List<String> albumIds = media.getAlbumIds();
            if (albumIds != null && albumIds.size() > 0) {
                for (String albumId : albumIds) {
                    ReqQueryDiverseSyncInfoBody.FriendPhoto.Album a = new ReqQueryDiverseSyncInfoBody.FriendPhoto.Album();
                    a.setAlbum_id(albumId);
                    album_list.add(a);
                }
            }
            p.setAlbum_list(album_list);
            friendPhotos.add(p);
        }
        return friendPhotos;
    }

    private List<QuerySyncAlbum> buildSyncAlbums(List<Album> albumList) {
        // Sends each changed album with status 2 when deleted and 1 otherwise, together with its
        // relations: STATUS_DELETE as 2, anything else as 1, skipping media without a remote id.
        List<QuerySyncAlbum> list = new ArrayList<QuerySyncAlbum>();
        for (Album album : albumList) {
            QuerySyncAlbum q = new QuerySyncAlbum();
            q.setAlbum_name(album.getTitle());
            q.setAlbum_id(album.getRemoteId());
            q.setAlbum_status(album.isDeleted() ? 2 : 1);
            q.setLast_update_time(album.getLastUpdateTime());
            List<QuerySyncAlbum.SyncAlbumPhoto> photos = new ArrayList<QuerySyncAlbum.SyncAlbumPhoto>();
            List<AlbumMediaRelation> relations = userDataService.getAlbumMediaRelations(album.getId());
            for (AlbumMediaRelation r : relations) {
                Media m = userDataService.getMediaById(r.getMediaId());
                if (m.getRemoteId() == null
                        || m.getRemoteId().equals("")) {
                    continue;
                }
                QuerySyncAlbum.SyncAlbumPhoto photo = new QuerySyncAlbum.SyncAlbumPhoto();
                photo.setPhoto_id(m.getRemoteId());
                if (r.getRelationStatus() == RelationStatus.STATUS_DELETE) {
                    photo.setFile_status(2);
                } else {
                    photo.setFile_status(1);
                }

                photo.setLast_update_time(r.getLastUpdateTime());
                photos.add(photo);
            }
            q.setSync_album_photo(photos);
            list.add(q);
        }
        return list;
    }

    private void markSynced(final List<Album> pushAlbums,
                   final List<Album> syncAlbums, final List<Media> photoList) {
        // Each media id of a new album gets a synced relation in normal state.
        for (Album album : pushAlbums) {
            List<String> straa = album.getMediaIds();
            if (straa != null && straa.size() > 0) {
                for (String str : straa) {
                    AlbumMediaRelation rela = new AlbumMediaRelation();
                    rela.setAlbumId(album.getId());
                    rela.setMediaId(str);
                    rela.setStatus(SyncStatus.SYNCED);
                    rela.setRelationStatus(RelationStatus.STATUS_NORMAL);
                    userDataService.saveAlbumMediaRelation(rela);
                }
            }
        }
        // Changed albums are marked synced. Relations whose media has a remote id are saved again
        // as synced, keeping their delete or normal state; relations that were left out of the
        // request stay as they were.
        for (Album album : syncAlbums) {
            album.setStatus(SyncStatus.SYNCED);
            userDataService.updateAlbum(album);
            List<AlbumMediaRelation> relations = userDataService.getAlbumMediaRelations(album.getId());
            for (AlbumMediaRelation relation : relations) {
                Media m = userDataService.getMediaById(relation.getMediaId());
                if (m.getRemoteId() == null
                        || m.getRemoteId().equals("")) {
                    continue;
                }
                if (relation.getRelationStatus() == RelationStatus.STATUS_DELETE) {
                    relation.setStatus(SyncStatus.SYNCED);
                    relation.setRelationStatus(RelationStatus.STATUS_DELETE);
                    userDataService.saveAlbumMediaRelation(relation);
                } else {
                    relation.setStatus(SyncStatus.SYNCED);
                    relation.setRelationStatus(RelationStatus.STATUS_NORMAL);
                    userDataService.saveAlbumMediaRelation(relation);
                }
            }
        }
        // Photos are marked synced; deleted ones are saved through saveDeletedMedia and the rest
        // through saveSyncedMedia.
        for (Media media : photoList) {
            media.setStatus(SyncStatus.SYNCED);
            if (media.isDeleted()) {
                userDataService.saveDeletedMedia(media);
            } else {
                userDataService.saveSyncedMedia(media);
            }
        }
    }

    private synchronized void checkStopCompleted() {
        // Synchronized so the sync worker and the two stop callbacks check the flags one at a
        // time. The callback is posted to SysaLinManager rather than run on the calling thread.
        Logger.debug("SyncMod", "isStopSyncing.get() = " + syncStopped.get() + " isStopShareSyncing.get() ="
                + shareStopped.get() + " isStopUpload.get() =" + uploadStopped.get());
        if (syncStopped.get() && shareStopped.get() && uploadStopped.get()) {
            serviceStarted = false;
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    stopCallback.onStopped();
                }
            });
        }
    }

    private void registerStartSyncReceiver() {
        startSyncReceiver = new StartSyncReceiver();
        ReceiverUtils.registerStartSyncReceiver(startSyncReceiver);
    }

    /**
     * On the restart action it restarts queues 2, 12 and 22, each with argument 24; other actions
     * are ignored.
     */
    private BroadcastReceiver transferRestartReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionConstants.ACTION_TRANSFER_RESTART.equals(intent.getAction())) {
                transferService.restartQueue(2, 24);
                transferService.restartQueue(12, 24);
                transferService.restartQueue(22, 24);
            }
        }
    };
    /**
     * Registered on queue 2 in startSyncService; newly added upload tasks are passed on to the
     * share task manager.
     */
    private TransferService.QueueTaskListener uploadListener = new TransferService.QueueTaskListener<UploadMedia>() {
        @Override
        public void onTasksAdded(List<UploadMedia> mediaList) {
            ShareAlbumService shareService = (ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE");
            shareService.getShareTaskManager().addUploadMedias(mediaList);
        }
    };

    /**
     * Only logs queue changes.
     */
    private TransferService.TransferListener queueChangeListener = new TransferService.TransferListener() {
        @Override
        public void onQueueChange(TransferService.QueueStatus status, int transferType, String type) {
            Logger.debug("SyncMod", "mQueueChangeListener__onQueueChange() ");
        }
    };


    @Override
    public void resumeTransfer() {
        photoExecutor.execute(new Runnable() {
            @Override
            public void run() {
                transferService.resumeAll();
            }
        });
    }

    @Override
    public void waitSyncCompleted() {
        // Blocks until the sync run in progress ends. With no run in progress it returns at once;
        // an interrupt only logs.
        synchronized (lock) {
            try {
                // The loop re-checks syncing after each wake, so a caller returns only once no
                // pass is running.
                while (syncing.get()) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                Logger.debug("SyncMod", e);
            }
        }
    }

    private void notifyWaiters() {
        // Called from the pass's finally block after syncing has been cleared, so waiters see
        // false when they re-check.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void backupSystemMedias(List<Media> medias, boolean priority,
                  boolean backup) {
        Logger.debug("SyncMod", "backupSystemMedias:" + medias.size());
        transferService.addBackupMedias(medias, 12, priority);
    }

    /**
     * On a mobile or Wi-Fi connection it requests both syncs and informs the transfer service.
     * With no network it only informs the transfer service, and other connected network types do
     * nothing.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = false;
            int type = -1;
            ConnectivityManager connectivityManager = (ConnectivityManager) SysaLinManager.getInstance().getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                connected = true;
                type = activeNetInfo.getType();
            }
            if (connected == false) {
                Logger.debug("SyncMod", "当前无网络连接");
                transferService.onNetworkChanged(connected, type);
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                Logger.debug("SyncMod", "已连接2G/3G/4G网络");
                requestSync();
                ((ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE")).requestSync();
                transferService.onNetworkChanged(connected, type);

            } else if (type == ConnectivityManager.TYPE_WIFI) {
                Logger.debug("SyncMod", "已连接wifi网络");
                requestSync();
                ((ShareAlbumService) SysaLinManager.getInstance().getService("SHARE_ALBUM_SERVICE")).requestSync();
                transferService.onNetworkChanged(connected, type);
            }

        }
    }

    /**
     * Acts on transitions only. Example: going from not low to low records the change and, when
     * the low-battery backup setting is off, pauses category 23; the next change back resumes it.
     * With the setting on, the state is still recorded but nothing is paused.
     */
    class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isLow = PowerUtils.isLowBattery();
            if (lowBattery != isLow) {
                lowBattery = isLow;
                if (!userService.isLowBatteryBackUp()) {
                    Logger.debug("SyncMod", "BatteryChangedBroadcastReceiver  isLowBattery:"
                            + lowBattery + " isLow:" + isLow + "   mUserService.isLowBatteryStopBackUp():"
                            + !userService.isLowBatteryBackUp());
                    if (isLow) {
                        transferService.pauseCategory(23);
                    } else {
                        transferService.resumeCategory(23);
                    }

                }
            }
        }
    }


    /**
     * Watches one directory; onEvent runs on the FileObserver's own thread and only flips flags
     * and posts handler messages.
     */
    private class MediaFileObserver extends FileObserver {
        private String path;

        public MediaFileObserver(String path) {
            super(path);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // Only the two event codes tested here lead to any work; others are ignored.
            if (event != 256 && event != 1073741856) {
                return;
            }
            // The observer's own directory picks the route. The import folder posts an immediate
            // import and enables polling; any other watched directory re-enables gallery scans and
            // posts one at once, replacing any pending scan message.
            if (this.path.contains("TelrotoImportChina")) {
                debugLog("[IMPORT]TelrotoImport有文件进来，开始导入");
                handler.removeMessages(2);
                handler.sendEmptyMessage(2);
                importEnabled = true;
            } else {
                debugLog("[DCIM]DCIM有文件进来，开始导入");
                dcimSyncEnabled = true;
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Requests a sync when the start-sync action arrives; other actions are only logged.
     */
    class StartSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("SyncMod", "intent.getAction() = " + intent.getAction());
            if (intent.getAction() == ActionConstants.ACTION_START_SYNC) {
                requestSync();
            }
        }
    }

}
