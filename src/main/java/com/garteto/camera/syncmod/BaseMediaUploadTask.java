/*
 * Runs the stages that move one local media item to cloud storage. The stages validate the stored
 * record and hash its source file, ask the server whether that hash is already held, and upload
 * the original, adapted and thumbnail files. They then submit the metadata record, link the item
 * to a together album and record completion. Subclasses call these protected stages from execute,
 * and the upload, info and album stages call onFinished on success so the chain can advance. The
 * stages share media, running, retryable, statusCode and checkResult, and report to the
 * TransferListener with copies of media. Services are looked up lazily from SysaLinManager and
 * cached in fields.
 */
package com.garteto.camera.syncmod;

import android.text.TextUtils;

import com.garteto.camera.camera.ExifReader;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.UploadTask;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.media.ReqUploadMedia;
import com.garteto.camera.domain.dto.media.ReqUploadMediaBody;
import com.garteto.camera.domain.dto.media.ResUploadMedia;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;
import com.garteto.camera.domain.dto.sync.ReqCheckPhoto;
import com.garteto.camera.domain.dto.sync.ResCheckPhoto;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.LocationResolver;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.ServiceCallback;
import com.garteto.camera.service.ServiceException;
import com.garteto.camera.service.TogetherService;
import com.garteto.camera.service.TransferListener;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.service.impl.OssStorageServiceImpl;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.util.BroadcastHelper;
import com.garteto.camera.util.FileHasher;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.download.TaskSnapshot;
import com.sysalin.core.service.PreferenceStore;
import com.sysalin.core.service.SnapshotCallback;
import com.sysalin.core.service.UploadProvider;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for one media upload run. Subclasses order the steps through execute and onFinished. Every
 * step that stops sets running to false, and retryable tells the caller whether another attempt is
 * allowed.
 */
public abstract class BaseMediaUploadTask {

    /**
     * The stages reassign this field. loadMedia and uploadMediaInfo swap in records reloaded from
     * UserDataService, so any reference taken earlier can go stale, and loadMedia can leave it
     * null.
     */
    protected Media media;
    /**
     * Supplied by the caller and shared with it. Failure paths and finishUpload set it false.
     * Success paths leave it set and hand control to onFinished.
     */
    AtomicBoolean running;
    /**
     * Set by pause and cleared by resume. It is read at the start of checkRemoteFile, before each
     * file upload starts, and just before the info request is sent. A transfer already in flight
     * is only stopped through the cancel in pause.
     */
    AtomicBoolean paused = new AtomicBoolean();
    private TransferListener progressListener;
    /**
     * Only incrementRetry changes this count, and canRetry reads it.
     */
    private int retryCount = 0;

    /**
     * Starts true. Most failure paths set it false. Upload state 5 and a failed info request set
     * it true, so only those failures count as transient.
     */
    boolean retryable = true;
    /**
     * Stays -1 until the check request succeeds, and goes back to -1 when the check request fails.
     * When the server answers 1 or 2, the server's bucket and file key are adopted.
     */
    protected int checkResult = -1;

    /**
     * Built on the first uploadOriginal call and reused afterwards, so a retry on the same task
     * resends the same remote key and local path. pause reads its name to cancel it.
     */
    private TaskSnapshot originalTransfer;
    /**
     * Built on the first uploadAdapt call and reused afterwards. Its name is the local cache path,
     * which pause passes to cancelUpload.
     */
    private TaskSnapshot adaptTransfer;
    /**
     * Built on the first uploadThumbnail call and reused afterwards. Its name is the local cache
     * path, which pause passes to cancelUpload.
     */
    private TaskSnapshot thumbnailTransfer;
    /**
     * Each of these service fields is filled by its getter on first use.
     */
    private UploadProvider cloudStorage;
    private UserDataService userDataService;
    private FamilyAlbumService familyService;
    private StorageCacheService storageCache;

    //当前上传阶段的状态码
    int statusCode;


    /**
     * Keeps the given references without copying them. Changes made to media by the stages are
     * therefore visible to whoever passed it in, until a stage reassigns the field.
     */
    public BaseMediaUploadTask(Media media, TransferListener progressListener, AtomicBoolean running) {
        this.running = running;
        this.progressListener = progressListener;
        this.media = media;
    }

    /**
     * Entry point that starts the stage chain for this media.
     */
    public abstract void execute();

    /**
     * Called by a stage after its work has been persisted, so the subclass can start the next
     * stage.
     */
    protected abstract void onFinished();

    /**
     * Resolves media to its stored record and reports whether the run may go on. A SYSTEM_FILE
     * item is looked up by its local source uri. If no record exists, it is saved as NOT_SYNC with
     * upload status SYNC_UPLOD_INITIALED. Any other item is reloaded by primary key. A null or
     * CREATING record ends the run with status 102, and a NotInitializedException from the data
     * service ends it with 101. Neither is retryable.
     */
    protected boolean loadMedia() {
        try {
            AppLog.logInfo("UploadMediaTask", "mUserDataService" + getUserDataService() + "  mMedia:" + media);
            // Items flagged SYSTEM_FILE may not have a database row yet, so they are matched by
            // source uri rather than by id.
            if (media.getStatus() == SyncStatus.SYSTEM_FILE) {
                Media tempMedia = getUserDataService().getMediaByLocalResourceUrl(media.getLocal_source_uri());
                if (tempMedia == null) {
                    //说明本地文件还未保存
                    media.setStatus(SyncStatus.NOT_SYNC);
                    media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
                    getUserDataService().insertMedia(media);
                } else {
                    //说明本地文件已保存，使用本地Media
                    media = tempMedia;
                }

            } else {
                // Reloading by id can return null when the row is gone, and that null is what
                // triggers status 102 below.
                media = getUserDataService().getMediaByPrimaryKey(media.getId());
                if (media != null) {
                    // A deleted item is still uploaded if family album rows point at it. With no
                    // family rows, media is nulled so the run stops.
                    if (media.isDeleted()) {
                        //还有可能是收入图片(已经被删除)
                        List<FamilyMedia> list = getFamilyService().listMedia(media.getId());
                        if (list == null || list.size() == 0) {
                            media = null;
                        }
                    }

                }
            }

            // Only records that are out of the CREATING state pass this check.
            if (media != null && media.getStatus() != SyncStatus.CREATING) {
                // A missing or empty bucket id is filled from the stored preference, so later
                // remote keys always have a bucket segment.
                if (media.getBucketId() == null || media.getBucketId().equals("")) {
                    media.setBucketId(getDefaultBucketId());
                }
                return true;
            } else {
                notifyStatus(102);
                retryable = false;
                running.set(false);
            }
        } catch (NotInitializedException e) {
            notifyStatus(101);
            retryable = false;
            running.set(false);
        }

        return false;
    }

    /**
     * Gate before any network work. An item already marked SYNC_UPLAOD_ALL_COMPLETED ends with
     * status 13, and an empty uri ends with 101. A source file that has vanished is handled inside
     * checkFileExists, which also deletes the record. Only when all of these pass is the file
     * hashed.
     */
    protected boolean checkUploadable() {
        if (media.getSyncUploadStatus() == SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED) {
            notifyStatus(13);
            retryable = false;
            running.set(false);
            return false;
        } else {
            String uri = media.getUri();
            if (uri == null || uri.equals("")) {
                notifyStatus(101);
                retryable = false;
                running.set(false);
                return false;
            } else {
                //源文件可能已被系统删除
                try {
                    // This call has side effects: on a missing file it reports 102, stops the run
                    // and deletes the media row.
                    if (!checkFileExists()) {
                        return false;
                    }
                } catch (NotInitializedException e) {
                    notifyStatus(101);
                    retryable = false;
                    running.set(false);
                    AppLog.logWarn("UploadMediaTask", "无登陆用户", e);
                    return false;
                }

                // The hash result decides the return value, so a read or digest failure also stops
                // the run.
                return computeHashcode();
            }
        }
    }

    /**
     * Hashes the whole source file through FileHasher and stores the result on media.
     * checkRemoteFile sends that value and uploadMediaInfo submits it. On failure it reports 101,
     * and the run is not retryable.
     */
    protected boolean computeHashcode() {

        try {
            String hashcode = FileHasher.hash(new File(media.getUri()));
            media.setHashcode(hashcode);
            return true;
        } catch (NoSuchAlgorithmException | IOException e) {
            notifyStatus(101);
            retryable = false;
            running.set(false);
            AppLog.logWarn("UploadMediaTask", "生成MD5出错：", e);
        }

        return false;
    }

    /**
     * retryCount starts at 0. Counts 0, 1 and 2 pass and 3 fails, so three incrementRetry calls
     * are allowed before retries are refused, and only while retryable is true.
     */
    public boolean canRetry() {
        return retryable && retryCount <= 2;
    }

    public void incrementRetry() {
        retryCount++;
    }

    /**
     * Raises the flag, then cancels the transfer whose range contains the current statusCode. For
     * example, 213 means the adapt upload is in state 3, so adaptTransfer is cancelled by its
     * local path. Codes such as 251 during info submission match no range, so nothing is cancelled
     * and the flag stops the next check instead.
     */
    public void pause() {
        paused.set(true);

        //根据当前上传阶段(原图/适配图/缩略图)处理对应的传输
        if (statusCode >= 201 && statusCode <= 207) {
            getCloudStorage().cancelUpload(originalTransfer.getName());
        } else if (statusCode >= 211 && statusCode <= 217) {
            getCloudStorage().cancelUpload(adaptTransfer.getName());
        } else if (statusCode >= 221 && statusCode <= 227) {
            getCloudStorage().cancelUpload(thumbnailTransfer.getName());
        }
    }

    /**
     * Only clears the flag. running and retryable keep whatever a stopped stage left in them, so
     * work resumes only when a stage is invoked again.
     */
    public void resume() {
        paused.set(false);
    }

    /**
     * Asks the cloud service whether the current hash is already stored. The reply arrives in a
     * callback, and this method neither waits for it nor calls onFinished. checkResult keeps its
     * earlier value until onSuccess or onError runs. A raised pause flag ends the run with 103
     * before any request is sent.
     */
    protected void checkRemoteFile() {


        if (paused.get()) {
            notifyStatus(103);
            retryable = false;
            running.set(false);
        } else {

            ProtocolApi service = (ProtocolApi)
                    SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
            final ReqCheckPhoto request = new ReqCheckPhoto();
            final ResCheckPhoto response = new ResCheckPhoto();
            // The hash must already be set by computeHashcode; otherwise the request carries
            // whatever hash media holds.
            request.setHashcode(media.getHashcode());
            service.checkPhoto(new NetProtocol<>(request, response), new CompletionCallback() {
                @Override
                public void onSuccess() {
                    checkResult = response.getCheck_result();
                    AppLog.logInfo("UploadMediaTask", "checkfileTransferStatus complete:" + media.getUri());
                    // Only results 1 and 2 replace bucket and resource id. Any other value leaves
                    // the locally chosen ones in place for the uploads.
                    if (checkResult == 1 || checkResult == 2) {
                        media.setBucketId(response.getBucket_id());
                        media.setResourceId(response.getFile_key());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed check is reported as 105 and is not retried, unlike a failed file
                    // upload.
                    checkResult = -1;
                    AppLog.logWarn("UploadMediaTask", "checkfileTransferStatus", e);
                    notifyStatus(105);
                    retryable = false;
                    running.set(false);
                }
            });

        }
    }

    /**
     * Uploads the source file. The remote key is the storage endpoint, then the bucket id, a path
     * separator and the resource id. The snapshot is named by the local path and seeded with the
     * file length, which java.io.File reports as 0 for a missing file. Progress is reported
     * through notifyOriginalProgress with state 1 at start, 2 while sending, 3 on failure and 4 on
     * completion.
     */
    protected void uploadOriginal() {
        if (originalTransfer == null) {
            String key = "";
            if (media.getType() == MediaType.VIDEO) {
                key = OssStorageServiceImpl.getEndpoint() + media.getBucketId() + File.separator + media.getResourceId();
            } else {
                key = OssStorageServiceImpl.getEndpoint() + media.getBucketId() + File.separator + media.getResourceId();
            }
            String path = media.getUri();
            originalTransfer = new TaskSnapshot(key);
            originalTransfer.setName(path);
            originalTransfer.setMimeType(null);
            originalTransfer.setPath(path);
            File origin = new File(path);
            long fileLength = origin.length();
            originalTransfer.setDownloaded(fileLength);
        }

        if (paused.get()) {
            notifyStatus(103);
            retryable = false;
            running.set(false);
        } else {
            // Reports progress 0 with state 1 so listeners see the stage begin before the first
            // snapshot arrives.
            notifyOriginalProgress(0, 1, 0);
            getCloudStorage().uploadWithInlineCallback(originalTransfer, new SnapshotCallback() {


                @Override
                public void onSnapshotReady(TaskSnapshot snapshot) {
                    int state = snapshot.getState();
                    // Offsets the snapshot state by 200 so pause can tell which transfer is live.
                    // For example, state 3 gives 203, inside the 201 to 207 range.
                    statusCode = state + 200;
                    // Snapshot states are handled as follows: 3 reports progress with the snapshot
                    // timestamp, 2 only logs, 5 is a retryable failure, 6 is an abort reported as
                    // 103, and 4 is completion. Other states only update statusCode.
                    if (state == 3) {

                        notifyOriginalProgress(snapshot.getProgress(), 2, snapshot.getTimestamp());
                        AppLog.logInfo("UploadMediaTask", snapshot.getProgress() + "  " + media.getUri() + " speed:" + snapshot.getTimestamp());
                    } else if (state == 2) {

                        AppLog.logInfo("UploadMediaTask", "upload start:" + media.getUri());
                    } else if (state == 5) {

                        notifyOriginalProgress(snapshot.getProgress(), 3, snapshot.getTimestamp());
                        AppLog.logInfo("UploadMediaTask", "upload failed:" + media.getUri());

                        // State 5 is the one upload outcome that leaves the task retryable.
                        retryable = true;
                        running.set(false);
                    } else if (state == 6) {

                        notifyStatus(103);
                        AppLog.logInfo("UploadMediaTask", "upload abort:" + media.getUri());
                        retryable = false;
                        running.set(false);
                    } else if (state == 4) {
                        // The new upload status is saved before progress 4 and onFinished, so the
                        // stored record reflects the finished stage before the next one starts.
                        media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_FILE_COMPLETED);
                        try {
                            getUserDataService().updateMediaById(media);
                            notifyOriginalProgress(snapshot.getProgress(), 4, snapshot.getTimestamp());
                            AppLog.logInfo("UploadMediaTask", "upload complete:" + media.getUri());
                            onFinished();
                        } catch (NotInitializedException e) {
                            // If saving the record fails, progress is reported with state 3 and
                            // the run stops without retry, even though the file itself went up.
                            notifyOriginalProgress(snapshot.getProgress(), 3, snapshot.getTimestamp());
                            AppLog.logError("UploadMediaTask", "upload", e);
                            retryable = false;
                            running.set(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uploads the adapted copy from the local cache. The remote name is the resource id plus the
     * _640x960.jpg suffix under the same endpoint and bucket. The local path comes from the cache
     * for the VIDEO_ADAPT or ADAPT variant. A missing cache file is regenerated from the source
     * first. If generation throws ServiceException, the run reports 104 and the media row is
     * deleted.
     */
    protected void uploadAdapt() {
        if (adaptTransfer == null) {//没有上传时
            String path;
            String resourceId = media.getResourceId();
            String adaptName = resourceId + "_640x960.jpg";
            // Resource and bucket ids are read when the snapshot is first built, so they must
            // already hold their final values, including any adopted by checkRemoteFile.
            String adapt = OssStorageServiceImpl.getEndpoint() + media.getBucketId() + File.separator + adaptName;

            try {
                if (media.getType() == MediaType.VIDEO) {
                    path = getStorageCache().getCacheFilePath(resourceId, MediaVariant.VIDEO_ADAPT);
                } else {
                    path = getStorageCache().getCacheFilePath(resourceId, MediaVariant.ADAPT);
                }
            } catch (NotInitializedException e) {
                notifyStatus(101);
                retryable = false;
                running.set(false);
                AppLog.logWarn("UploadMediaTask", "无登陆用户", e);
                return;
            }
            adaptTransfer = new TaskSnapshot(adapt);
            adaptTransfer.setName(path);
            adaptTransfer.setMimeType(null);
            adaptTransfer.setPath(path);
            File origin = new File(path);
            long fileLength = origin.length();
            adaptTransfer.setDownloaded(fileLength);
        }

        // Checked on every call, even when the snapshot is reused, because the cache file can be
        // removed between attempts.
        if (!new File(adaptTransfer.getPath()).exists()) {
            try {

                // If the source is gone, checkFileExists has already reported 102 and deleted the
                // row, so the method just returns.
                if (!checkFileExists()) {
                    return;
                }

                // Any stale cache entry is deleted before regeneration, and the cache size is
                // recounted after it, so cache accounting includes the new file.
                if (media.getType() == MediaType.VIDEO) {
                    getStorageCache().deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_ADAPT);
                    getStorageCache().createThumbnail(media.getResourceId(), media.getUri(), MediaVariant.VIDEO_ADAPT);
                    getStorageCache().recountCacheSize(MediaVariant.VIDEO_ADAPT);
                } else if (media.getType() == MediaType.PHOTO) {
                    getStorageCache().deleteCacheFile(media.getResourceId(), MediaVariant.ADAPT);
                    getStorageCache().createThumbnail(media.getResourceId(), media.getUri(), MediaVariant.ADAPT);
                    getStorageCache().recountCacheSize(MediaVariant.ADAPT);
                }

            } catch (NotInitializedException e) {
                notifyStatus(101);
                retryable = false;
                running.set(false);
                AppLog.logWarn("UploadMediaTask", "无登陆用户", e);
                return;
            } catch (ServiceException e) {
                notifyStatus(104);
                retryable = false;
                running.set(false);
                AppLog.logWarn("UploadMediaTask", "save thumbnail failed", e);

                // The row is removed after a generation failure. If removal itself fails, status
                // 101 is reported on top of 104. Either way the method returns.
                try {
                    deleteLocalMedia();
                } catch (NotInitializedException e1) {
                    notifyStatus(101);
                    retryable = false;
                    running.set(false);
                    AppLog.logWarn("UploadMediaTask", "无登陆用户", e);
                    return;
                }
                return;
            }
        }

        if (paused.get()) {

            notifyStatus(103);
            retryable = false;
            running.set(false);
        } else {
            AppLog.logInfo("UploadMediaTask", "upload  adapt start adaptPath:" + adaptTransfer.getName());
            // Reports progress 0 with state 1 before the transfer begins.
            notifyAdaptProgress(0, 1, 0);
            getCloudStorage().uploadWithInlineCallback(adaptTransfer, new SnapshotCallback() {

                @Override
                public void onSnapshotReady(TaskSnapshot snapshot) {
                    int state = snapshot.getState();
                    // Offset 210 places the adapt stage in 211 to 217; state 4, for example, gives
                    // 214.
                    statusCode = state + 210;
                    // The states follow the same mapping as the original upload: 3 progress, 2 log
                    // only, 5 retryable failure, 6 abort reported as 103, 4 completion.
                    if (state == 3) {
                        notifyAdaptProgress(snapshot.getProgress(), 2, snapshot.getTimestamp());
                        AppLog.logInfo("UploadMediaTask", "upload  adapt " + snapshot.getProgress() + ":" + media.getUri());
                    } else if (state == 2) {
                        AppLog.logInfo("UploadMediaTask", "upload adapt start:" + media.getUri());
                    } else if (state == 5) {
                        notifyAdaptProgress(snapshot.getProgress(), 3, snapshot.getTimestamp());

                        AppLog.logInfo("UploadMediaTask", media.getUri() + " upload adapt failed:" + media.getUri());
                        retryable = true;
                        running.set(false);
                    } else if (state == 6) {
                        notifyStatus(103);
                        AppLog.logInfo("UploadMediaTask", "upload adapt abort:" + media.getUri());
                        retryable = false;
                        running.set(false);

                    } else if (state == 4) {
                        // SYNC_UPLOD_ADAPT_COMPLETED is saved before onFinished so the next stage
                        // starts from the stored state.
                        media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_ADAPT_COMPLETED);
                        try {
                            getUserDataService().updateMediaById(media);
                            notifyAdaptProgress(snapshot.getProgress(), 4, snapshot.getTimestamp());
                            AppLog.logInfo("UploadMediaTask", "upload adapt complete:" + media.getUri());
                            onFinished();
                        } catch (NotInitializedException e) {
                            // A failed save reports progress state 3 and stops the run without
                            // retry.
                            notifyAdaptProgress(snapshot.getProgress(), 3, snapshot.getTimestamp());
                            retryable = false;
                            running.set(false);
                        }
                    }
                }

            });
        }
    }

    /**
     * Same flow as uploadAdapt, with the _158x158.jpg suffix, the VIDEO_THUMBNAIL or THUMBNAIL
     * cache variant, and progress reported through notifyThumbnailProgress.
     */
    protected void uploadThumbnail() {

        if (thumbnailTransfer == null) {//没有上传时
            String path;
            String resourceId = media.getResourceId();
            String thumbnailName = resourceId + "_158x158.jpg";
            String thumbail = OssStorageServiceImpl.getEndpoint() + media.getBucketId() + File.separator + thumbnailName;
            try {
                if (media.getType() == MediaType.VIDEO) {
                    path = getStorageCache().getCacheFilePath(resourceId, MediaVariant.VIDEO_THUMBNAIL);
                } else {
                    path = getStorageCache().getCacheFilePath(resourceId, MediaVariant.THUMBNAIL);
                }
            } catch (NotInitializedException e) {
                notifyStatus(101);
                retryable = false;
                running.set(false);
                AppLog.logWarn("UploadMediaTask", "无登陆用户", e);
                return;
            }

            thumbnailTransfer = new TaskSnapshot(thumbail);
            thumbnailTransfer.setName(path);
            thumbnailTransfer.setMimeType(null);
            thumbnailTransfer.setPath(path);
            File origin = new File(path);
            long fileLength = origin.length();
            thumbnailTransfer.setDownloaded(fileLength);
        }

        // Rechecked on each call, because the cached thumbnail may have been removed since the
        // snapshot was built.
        if (!new File(thumbnailTransfer.getPath()).exists()) {
            try {

                if (!checkFileExists()) {
                    return;
                }


                // Deletes, regenerates and recounts in that order so the cache size matches the
                // new file.
                if (media.getType() == MediaType.VIDEO) {
                    getStorageCache().deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_THUMBNAIL);
                    getStorageCache().createThumbnail(media.getResourceId(), media.getUri(), MediaVariant.VIDEO_THUMBNAIL);
                    getStorageCache().recountCacheSize(MediaVariant.VIDEO_THUMBNAIL);
                } else if (media.getType() == MediaType.PHOTO) {
                    getStorageCache().deleteCacheFile(media.getResourceId(), MediaVariant.THUMBNAIL);
                    getStorageCache().createThumbnail(media.getResourceId(), media.getUri(), MediaVariant.THUMBNAIL);
                    getStorageCache().recountCacheSize(MediaVariant.THUMBNAIL);
                }


            } catch (NotInitializedException e) {
                notifyStatus(101);
                retryable = false;
                running.set(false);
                AppLog.logWarn("UploadMediaTask", "无登陆用户", e);
                return;
            } catch (ServiceException e) {
                notifyStatus(104);
                retryable = false;
                running.set(false);
                AppLog.logWarn("UploadMediaTask", "save thumbnail failed", e);

                // After a failed thumbnail build, the media row is deleted, as in the adapt stage.
                try {
                    deleteLocalMedia();
                } catch (NotInitializedException e1) {
                    notifyStatus(101);
                    retryable = false;
                    running.set(false);
                    AppLog.logWarn("UploadMediaTask", "无登陆用户", e);
                    return;
                }
                return;
            }
        }

        if (paused.get()) {

            notifyStatus(103);
            retryable = false;
            running.set(false);
        } else {
            AppLog.logInfo("UploadMediaTask", "upload  thumbnail start thumbnailPath:" + thumbnailTransfer.getName());
            // Reports progress 0 with state 1 before the transfer begins.
            notifyThumbnailProgress(0, 1, 0);
            getCloudStorage().uploadWithInlineCallback(thumbnailTransfer, new SnapshotCallback() {

                @Override
                public void onSnapshotReady(TaskSnapshot snapshot) {
                    int state = snapshot.getState();
                    // Offset 220 gives the 221 to 227 range that pause maps to the thumbnail
                    // transfer; state 2, for example, gives 222.
                    statusCode = state + 220;
                    if (state == 3) {
                        notifyThumbnailProgress(snapshot.getProgress(), 2, snapshot.getTimestamp());
                        AppLog.logInfo("UploadMediaTask", "upload  thumbnail " + snapshot.getProgress() + ":" + media.getUri());
                    } else if (state == 2) {
                        AppLog.logInfo("UploadMediaTask", "upload thumbnail start:" + media.getUri());
                    } else if (state == 5) {
                        notifyThumbnailProgress(snapshot.getProgress(), 3, snapshot.getTimestamp());

                        AppLog.logInfo("UploadMediaTask", media.getUri() + " upload thumbnail failed:" + media.getUri());
                        retryable = true;
                        running.set(false);
                    } else if (state == 6) {
                        notifyStatus(103);
                        AppLog.logInfo("UploadMediaTask", "upload adapt abort:" + media.getUri());
                        retryable = false;
                        running.set(false);
                    } else if (state == 4) {

                        // SYNC_UPLOD_THUMBNAIL_COMPLETED is saved, then completion progress is
                        // reported, then onFinished runs.
                        media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_THUMBNAIL_COMPLETED);
                        try {
                            getUserDataService().updateMediaById(media);
                            AppLog.logInfo("UploadMediaTask", "upload thumbnail complete:" + media.getUri());
                            notifyThumbnailProgress(snapshot.getProgress(), 4, snapshot.getTimestamp());
                            onFinished();
                        } catch (NotInitializedException e) {
                            // A failed save reports progress state 3 and stops the run without
                            // retry.
                            notifyThumbnailProgress(snapshot.getProgress(), 3, snapshot.getTimestamp());
                            AppLog.logError("UploadMediaTask", "uploadThumbnail", e);
                            retryable = false;
                            running.set(false);
                        }


                    }
                }

            });
        }
    }

    /**
     * Submits the media record to the server on the sync manager's upload executor, so the body
     * runs off the calling thread while statusCode is 251. On success it stores the remote id,
     * marks the item SYNCED, records family backups and the user's storage figure, and sets 252
     * before onFinished. A failed request is retryable. A missing login stops the run with 253.
     */
    protected void uploadMediaInfo() {
        final MediaSyncManager mSyncModule = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");

        mSyncModule.getUploadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                statusCode = 251;

                ReqUploadMedia request = new ReqUploadMedia();
                final ResUploadMedia response = new ResUploadMedia();

                // A new formatter is built for each run because SimpleDateFormat is not safe to
                // share across threads. The pattern gives fourteen digits followed by a zone
                // offset.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
                // These three values were set in memory by earlier stages, so they are copied
                // before the reload below overwrites media.
                String hashcode = media.getHashcode();
                String bucketId = media.getBucketId();
                String resourceId = media.getResourceId();
                // Family rows are read before the reload because they decide whether a deleted
                // item may still be submitted.
                List<FamilyMedia> list = getFamilyService().listMedia(media.getId());
                boolean exitFamilyMedia = false;
                if (list != null && list.size() != 0) {
                    exitFamilyMedia = true;
                }

                try {
                    media = getUserDataService().getMediaByPrimaryKey(media.getId());
                    // Stops with 102 if the row is gone, or if it is deleted and no family album
                    // references it.
                    if (media == null || (media.isDeleted() && !exitFamilyMedia)) {
                        //Media媒体已经被删除，退出操作
                        notifyStatus(102);
                        retryable = false;
                        running.set(false);
                        return;
                    }
                } catch (NotInitializedException e1) {
                    notifyStatus(101);
                    retryable = false;
                    running.set(false);
                    return;
                }

                // Restores the in-memory hash, bucket and resource id onto the reloaded record.
                media.setHashcode(hashcode);
                media.setBucketId(bucketId);
                media.setResourceId(resourceId);
                // assert_url is only sent when a local source uri exists.
                if (!TextUtils.isEmpty(media.getLocal_source_uri())) {
                    request.setAssert_url(media.getLocal_source_uri());
                }
                request.setAltimeter(String.valueOf(media.getAltitude()));
                request.setBucket_id(media.getBucketId());
                request.setCreate_time(sdf.format(new Date(media.getCreateTime())));
                request.setFile_desc(media.getDescription() == null ? "" : media.getDescription());
                request.setFile_key(media.getResourceId());
                request.setFile_size(String.valueOf(media.getOriginalFileSize()));
                request.setFile_type(String.valueOf(media.getType()));
                request.setHashcode(media.getHashcode());
                request.setIs_favourite(media.isFavorite() ? "1" : "0");
                request.setLast_update_time(String.valueOf(media.getLastUpdateTime()));
                request.setLatitude(String.valueOf(media.getLatitude()));
                request.setLongitude(String.valueOf(media.getLongitude()));
                request.setPhoto_height(String.valueOf(media.getOriginalFileHeight()));
                request.setPhoto_width(String.valueOf(media.getOriginalFileWidth()));
                // fetchLocation and fetchMetadata report failure only by setting statusCode to
                // 253, so it is checked after each one to avoid sending a partial request.
                fetchLocation();
                if (statusCode == 253) {
                    return;
                }
                request.setLocation(media.getLocation() == null ? "" : media.getLocation().toJson());
                fetchMetadata();
                if (statusCode == 253) {
                    return;
                }
                request.setMetadata(media.getMetadata() == null ? "" : media.getMetadata().toJson());
                // Deleted items are sent with file status 4 and live ones with 1.
                request.setFile_status(media.isDeleted() ? "4" : "1");
                List<ReqUploadMediaBody.AlbumInfo> albumInfoList = new ArrayList<>();
                List<ReqUploadMediaBody.FamilyAlbum> familyAlbumList = new ArrayList<>();
                try {
                    if (media.getAlbumIds() != null) {
                        // Each local album id is turned into its remote id through a stored album
                        // lookup.
                        for (String tempId : media.getAlbumIds()) {
                            Album album = getUserDataService().getAlbumByPrimaryKey(tempId);
                            ReqUploadMediaBody.AlbumInfo albumInfo = new ReqUploadMediaBody.AlbumInfo();
                            albumInfo.setAlbum_id(album.getRemoteId());
                            albumInfoList.add(albumInfo);
                        }
                    }
                    request.setRelation_album(albumInfoList);
                    request.setVideo_duration(String.valueOf(media.getDuration()));
                    if (list != null) {
                        //设置家庭相册关联
                        for (FamilyMedia tempMedia : list) {
                            tempMedia.setLocation(media.getLocation());
                            tempMedia.setMetadata(media.getMetadata());
                            ReqUploadMediaBody.FamilyAlbum familyAlbum = new ReqUploadMediaBody.FamilyAlbum();
                            familyAlbum.setAlbum_id(tempMedia.getFamilyAlbumId());
                            familyAlbumList.add(familyAlbum);
                        }
                        // Despite its name, deleteMediaList removes no row: it writes the family
                        // rows back with the location and metadata set above. After a successful
                        // upload they get their remote ids from the server's family_back list.
                        getFamilyService().deleteMediaList(list);
                    }
                    request.setFamily_album(familyAlbumList);
                    request.setSync_token(
                            ((UserService) SysaLinManager.getInstance().
                                    getService("CAMERA_USER_SERVICE")).getSyncToken());

                    final NetProtocol<ReqUploadMedia, ResUploadMedia> request2 =
                            new NetProtocol<>(request, response);
                    // Status 11 is reported before the final pause check and again right before
                    // sending.
                    notifyStatus(11);
                    AppLog.logInfo("UploadMediaTask", "开始提交图片信息:" + media.getUri());
                    // Last pause check before the network call; a pause after this point does not
                    // stop the request.
                    if (paused.get()) {
                        notifyStatus(103);
                        retryable = false;
                        running.set(false);
                    } else {

                        ProtocolApi service = (ProtocolApi)
                                SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
                        notifyStatus(11);
                        service.uploadMedia(request2, new CompletionCallback() {
                            @Override
                            public void onSuccess() {
                                // The server's file id becomes the remote id, which
                                // addToTogetherAlbum later sends.
                                media.setRemoteId(response.getFile_id());
                                AppLog.logInfo("UploadMediaTask", "setRemoteId:" + media.getRemoteId());
                                AppLog.logInfo("UploadMediaTask", "提交信息成功:" + media.getUri());
                                media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INFO_COMPLETED);
                                media.setStatus(SyncStatus.SYNCED);
                                try {
                                    // updateOnlyMedia saves the media row with its new remote id
                                    // and SYNCED status.
                                    getUserDataService().updateOnlyMedia(media);

                                    //根据服务器返回的家庭相册照片id生成本地家庭相册媒体
                                    List<ResUploadMediaBody.FamilyBack> list = response.getFamily_back();
                                    List<FamilyMedia> familyMediaList = new ArrayList<>();
                                    if (list != null && list.size() > 0) {
                                        for (ResUploadMediaBody.FamilyBack tempFamilyBack : list) {
                                            // Family entries whose photo id equals "-70" are left
                                            // out of the list built here.
                                            if (!tempFamilyBack.getFamily_photo_id().equals("-70")) {
                                                FamilyMedia familyMedia = new FamilyMedia();
                                                //标记该家庭相册照片是由当前照片生成的
                                                familyMedia.setOri_file(media.getRemoteId());
                                                familyMedia.setLoca_ori_file(media.getId());
                                                familyMedia.setRemoteId(tempFamilyBack.getFamily_photo_id());
                                                familyMedia.setFamilyAlbumId(tempFamilyBack.getAlbum_id());
                                                familyMediaList.add(familyMedia);
                                            }
                                        }
                                    }
                                    //已提交信息,批量保存备份关系
                                    getFamilyService().uploadFamilyBackups(media.getId(), media.getRemoteId(), response.getFamily_back());
                                    UserService mUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
                                    User currentUser = mUserService.getCurrentUser();
                                    long user_storage;
                                    String storage = response.getUsed_storage();
                                    // TextUtils.isEmpty is true for null as well as an empty
                                    // string, so a missing storage figure is stored as 0.
                                    if (TextUtils.isEmpty(storage)) {
                                        user_storage = 0;
                                    } else {
                                        user_storage = Long.parseLong(storage);
                                    }
                                    AppLog.logInfo("UploadMediaTask", "user_storage:" + user_storage + "  user.getUserInfo().getUsed_storage():" + currentUser.getUserInfo().getUsed_storage());
                                    currentUser.getUserInfo().setUsed_storage(user_storage);//更新用户空间占有
                                    // The refreshed used-storage value is saved to the current
                                    // user.
                                    mUserService.updateUser(currentUser);
                                    // 252 marks the info stage done before status 13 is reported
                                    // and onFinished advances the chain.
                                    statusCode = 252;
                                    notifyStatus(13);
                                    onFinished();
                                } catch (NotInitializedException e) {
                                    statusCode = 253;
                                    notifyStatus(12);
                                    AppLog.logWarn("UploadMediaTask", "uploadInfo", e);
                                    retryable = false;
                                    running.set(false);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                                // A failed submission is retryable, so the caller may run the
                                // whole info stage again.
                                AppLog.logInfo("UploadMediaTask", "提交信息失败:" + media.getUri());
                                notifyStatus(12);
                                retryable = true;
                                running.set(false);
                            }
                        });
                    }
                } catch (NotInitializedException e) {
                    // Reached if an album lookup or the family write fails for lack of a logged-in
                    // user; reported as 253 with status 12.
                    AppLog.logWarn("UploadMediaTask", "uploadInfo", e);
                    statusCode = 253;
                    notifyStatus(12);
                    retryable = false;
                    running.set(false);
                }
            }
        });
    }


    /**
     * Adds the uploaded item to its together album when one is set, sending the remote id produced
     * by uploadMediaInfo. Success saves SYNC_ADD_TO_TOGETHER_ALBUM_COMPLETED, broadcasts a photo
     * upload and calls onFinished. An empty album id saves SYNC_NO_TO_TOGETHER_ALBUM and continues
     * to onFinished. A service failure ends the run with 253 and status 12, without retry.
     */
    protected void addToTogetherAlbum() {
        final String ret = media.getTogetherAlbumId();
        if (!TextUtils.isEmpty(ret)) {

            List<String> ids = new ArrayList<>();
            ids.add(media.getRemoteId());
            ((TogetherService) SysaLinManager.getInstance().
                    getService("TOGETHER_SERVICE")).addPhotos(ret, ids,
                    new ServiceCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            AppLog.logInfo("UploadMediaTask", "addToTogetherAlbum successed!");
                            media.setSyncUploadStatus(SyncUploadStatus.SYNC_ADD_TO_TOGETHER_ALBUM_COMPLETED);

                            // The broadcast is sent only when the together album add succeeds,
                            // before the record is saved.
                            BroadcastHelper.sendPhotoUpload();

                            try {
                                getUserDataService().updateOnlyMedia(media);
                                onFinished();
                            } catch (NotInitializedException e) {
                                statusCode = 253;
                                notifyStatus(12);
                                AppLog.logWarn("UploadMediaTask", "addToTogetherAlbum", e);
                                retryable = false;
                                running.set(false);
                            }
                        }

                        @Override
                        public void onFailure(Object error) {
                            statusCode = 253;
                            notifyStatus(12);
                            AppLog.logDebug("UploadMediaTask", "addToTogetherAlbum failed!");
                            retryable = false;
                            running.set(false);
                        }
                    });
        } else {
            AppLog.logInfo("UploadMediaTask", "not addToTogetherAlbum!");
            // With no together album, the item is still given its own status and saved, so the
            // chain advances the same way.
            media.setSyncUploadStatus(SyncUploadStatus.SYNC_NO_TO_TOGETHER_ALBUM);
            try {
                getUserDataService().updateOnlyMedia(media);
                onFinished();
            } catch (NotInitializedException e) {
                statusCode = 253;
                notifyStatus(12);
                AppLog.logWarn("UploadMediaTask", "addToTogetherAlbum ", e);
                retryable = false;
                running.set(false);
            }
        }
    }

    /**
     * Marks the item fully uploaded and reports status 14. It then drops the cached original or
     * video file and flags the adapt and thumbnail cache entries as uploaded, by media type.
     * Finally it stores a completed UploadTask history row. Whatever happens, it ends by clearing
     * running and retryable, including after the 253 failure path.
     */
    protected void finishUpload() {
        try {
            media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLAOD_ALL_COMPLETED);

            getUserDataService().updateMediaById(media);

            notifyStatus(14);

            if (media.getType() == MediaType.PHOTO) {


                // For photos, the ORIGINAL cache entry is deleted, while the adapted and thumbnail
                // copies are kept and only flagged as uploaded.
                getStorageCache().deleteCacheFile(media.getResourceId(), MediaVariant.ORIGINAL);

                getStorageCache().setCacheFileUploaded(media.getResourceId(), MediaVariant.ADAPT, true);
                getStorageCache().setCacheFileUploaded(media.getResourceId(), MediaVariant.THUMBNAIL, true);

            } else if (media.getType() == MediaType.VIDEO) {

                getStorageCache().deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO);

                getStorageCache().setCacheFileUploaded(media.getResourceId(), MediaVariant.VIDEO_ADAPT, true);
                getStorageCache().setCacheFileUploaded(media.getResourceId(), MediaVariant.VIDEO_THUMBNAIL, true);

            }

            // Looked up directly rather than through the cached getter; a null result only skips
            // the history insert.
            UserDataService mUserDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");

            UploadTask ut = new UploadTask();
            ut.setStatus(UploadTask.STATUS_COMPLETED);
            ut.setSpeed(0);
            // Items with the camera create source are recorded as SOURCE_APP; all others as
            // SOURCE_SYSTEM.
            ut.setSourceType(media.getCreateSource() == Media.MEDIA_CREATESOURCE_CAMERA ? UploadTask.SOURCE_APP : UploadTask.SOURCE_SYSTEM);
            ut.setMedia(media);
            ut.setMediaId(media.getId());
            // The history row is stamped with the current wall-clock time in milliseconds.
            ut.setUploadAt(System.currentTimeMillis());
            if (mUserDataService != null)
                mUserDataService.insertUploadTask(ut);
        } catch (NotInitializedException e) {

            statusCode = 253;
            notifyStatus(12);
            AppLog.logWarn("UploadMediaTask", "uploadEnd ", e);
        }
        // Runs after both the try and the catch, so this stage never allows a retry.
        retryable = false;
        running.set(false);

    }

    /**
     * Removes the media row through the data service. The return value is true on every path that
     * returns normally.
     */
    private boolean deleteLocalMedia() throws NotInitializedException {
        getUserDataService().deleteMedia(media);
        return true;
    }

    /**
     * Returns false when the source file at media's uri is gone. In that case it also reports 102,
     * stops the run without retry and deletes the media row, so callers only need to return.
     */
    private boolean checkFileExists() throws NotInitializedException {
        if (!new File(media.getUri()).exists()) {
            notifyStatus(102);
            retryable = false;
            running.set(false);
            getUserDataService().deleteMedia(media);
            return false;
        }
        return true;
    }


    /**
     * Resolves a place from latitude and longitude only when media has no location yet, then saves
     * the record. A missing login sets statusCode to 253, which uploadMediaInfo checks right after
     * this call.
     */
    private void fetchLocation() {
        if (media.getLocation() == null) {
            try {
                LocationResolver geoService =
                        (LocationResolver) SysaLinManager.getInstance().getService("GEO_SERVICE");

                // Coordinates are passed as their String.valueOf forms.
                Location location = geoService.resolveLocation(String.valueOf(media.getLatitude()), String.valueOf(media.getLongitude()));
                media.setLocation(location);

                getUserDataService().updateMediaById(media);
            } catch (NotInitializedException e) {

                statusCode = 253;
                notifyStatus(12);
                AppLog.logWarn("UploadMediaTask", "getLocation", e);
                retryable = false;
                running.set(false);
            }
        }
    }

    /**
     * Reads EXIF data from the source file for photos that have no metadata yet, then saves the
     * record. Videos and items that already have metadata skip this step. A save failure signals
     * through statusCode 253, like fetchLocation.
     */
    private void fetchMetadata() {
        if (media.getType() == MediaType.PHOTO && media.getMetadata() == null) {
            ExifReader exifReader = new ExifReader(new File(media.getUri()));

            Metadata metadata = exifReader.buildMetadata();
            media.setMetadata(metadata);

            try {
                getUserDataService().updateMediaById(media);
            } catch (NotInitializedException e) {

                statusCode = 253;
                notifyStatus(12);
                AppLog.logWarn("UploadMediaTask", "getMetaData", e);
                retryable = false;
                running.set(false);
            }
        }
    }

    /**
     * Looked up on first use and reused. A null lookup is retried on the next call because the
     * field stays null.
     */
    private UploadProvider getCloudStorage() {
        if (cloudStorage == null) {
            cloudStorage = (UploadProvider)
                    SysaLinManager.getInstance().getService("CLOUD_STORAGE_SERVICE");
        }
        return cloudStorage;
    }

    /**
     * Looked up on first use and reused. A null lookup is retried on the next call because the
     * field stays null.
     */
    private StorageCacheService getStorageCache() {
        if (storageCache == null) {
            storageCache = (StorageCacheService)
                    SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        }
        return storageCache;
    }

    /**
     * Package-visible and final so subclasses share the same lazily cached instance.
     */
    final UserDataService getUserDataService() {
        if (userDataService == null) {
            userDataService = (UserDataService)
                    SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        }
        return userDataService;
    }

    /**
     * Package-visible and final so subclasses share the same lazily cached instance.
     */
    final FamilyAlbumService getFamilyService() {
        if (familyService == null) {
            familyService = (FamilyAlbumService)
                    SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        }
        return familyService;
    }

    /**
     * Supplies the bucket used when a record has none, read from the KEY_ALI_OSS_BUCKET_ID
     * preference.
     */
    private String getDefaultBucketId() {
        PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
        return preferenceStore.getString("KEY_ALI_OSS_BUCKET_ID");

    }

    /**
     * Each of the three progress helpers calls a different listener method, so the listener can
     * tell stages apart by which one fires. This one sends original-file progress through
     * onTransferError. State 1 is start, 2 progress, 3 failure and 4 completion, and the speed
     * argument receives the snapshot timestamp.
     */
    final void notifyOriginalProgress(final int progress, final int state, final long speed) {
        this.progressListener.onTransferError(new Media(media), progress, state, speed);
    }


    /**
     * Adapt-stage progress goes through the listener's onProgress, with a copy of media.
     */
    final void notifyAdaptProgress(final int progress, final int state, final long speed) {
        this.progressListener.onProgress(new Media(media), progress, state, speed);
    }

    /**
     * Thumbnail-stage progress goes through the listener's onTransferSuccess, with a copy of
     * media.
     */
    final void notifyThumbnailProgress(final int progress, final int state, final long speed) {
        this.progressListener.onTransferSuccess(new Media(media), progress, state, speed);
    }

    /**
     * Sends a copy of media, or null when loadMedia has cleared it, so listeners never hold the
     * object the task keeps changing.
     */
    final void notifyStatus(final int statusCode) {
        this.progressListener.onStateChanged(media == null ? null : new Media(media), statusCode);
    }
}
