/*
 * Keeps albums, media and album-media relations in the local user data store and mirrors those
 * changes to the cloud protocol API. Each write path updates local records first and posts success
 * to the caller. Then, only when NetworkUtil reports an active network, it sends a request whose
 * callback writes SYNCED on success or NOT_SYNC on error, so records left NOT_SYNC stay marked as
 * pending. Read methods hand straight through to the user data service. Collaborators are looked
 * up by service name from SysaLinManager on first use and kept in fields. refresh stores the
 * bucket id that the media insert and update paths stamp onto each media.
 */
package com.garteto.camera.service.impl;

import android.app.Application;
import android.text.TextUtils;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.RelationStatus;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.album.ReqAddAlbum;
import com.garteto.camera.domain.dto.album.ReqDeleteAlbum;
import com.garteto.camera.domain.dto.album.ReqModifyAlbum;
import com.garteto.camera.domain.dto.album.ResAddAlbum;
import com.garteto.camera.domain.dto.album.ResDeleteAlbum;
import com.garteto.camera.domain.dto.album.ResModifyAlbum;
import com.garteto.camera.domain.dto.cloud.ReqGetCloudStorageKey;
import com.garteto.camera.domain.dto.cloud.ResGetCloudStorageKey;
import com.garteto.camera.domain.dto.media.ReqCleanDropedPhoto;
import com.garteto.camera.domain.dto.media.ReqCleanDropedPhotoBody;
import com.garteto.camera.domain.dto.media.ReqFavorStackOfPhoto;
import com.garteto.camera.domain.dto.media.ReqFavorStackOfPhotoBody;
import com.garteto.camera.domain.dto.media.ReqModifyPhotoToAlbum;
import com.garteto.camera.domain.dto.media.ReqModifyPhotoToAlbumBody;
import com.garteto.camera.domain.dto.media.ReqQueryPhotoDetailInfo;
import com.garteto.camera.domain.dto.media.ReqQueryPhotoDetailInfoBody;
import com.garteto.camera.domain.dto.media.ResCleanDropedPhoto;
import com.garteto.camera.domain.dto.media.ResFavorStackOfPhoto;
import com.garteto.camera.domain.dto.media.ResModifyPhotoToAlbum;
import com.garteto.camera.domain.dto.media.ResQueryPhotoDetailInfo;
import com.garteto.camera.domain.dto.sync.QueryPushPhoto;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserService;
import com.garteto.camera.util.NetworkUtil;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.sysalin.core.service.PreferenceStore;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no album or media state of its own: each call reads or writes through the user data
 * service. Callbacks to StorageResultCallback are handed to SysaLinManager.post instead of being
 * called inline, so the caller hears of a result after the posting method has returned.
 */
public class StorageServiceImpl extends BaseService implements CloudMediaService{
    Logger logger = Logger.getLogger("StorageServiceImpl");

    /**
     * These four collaborator fields start null and are filled on first use by the getters near
     * the end of the class, each from a fixed service name.
     */
    private ProtocolApi cloudService;
    private StorageCacheService cacheService;
    private UserService userService;
    private UserDataService userDataService;

    /**
     * Only passes its arguments to BaseService; no collaborator is resolved here, so building the
     * object does not depend on the other services being registered yet.
     */
    public StorageServiceImpl(Application application, ServiceConfig serviceConfig) {
        super(application, serviceConfig);
    }



    /**
     * Marks the service started right after the base setup; collaborator lookups wait until a
     * method first needs them.
     */
    @Override
    public void onCreate(){
        super.onCreate();
        setStarted(true);
    }


    /**
     * Returns what getAllLiveAlbums gives; NotInitializedException from the user data service
     * passes straight to the caller.
     */
    @Override
    public List<Album> listAlbums() throws NotInitializedException {
        return getUserDataService().getAllLiveAlbums();
    }

    /**
     * Passes the tag unchanged to getSpecialAlbum and returns its album.
     */
    @Override
    public Album getAlbum(String newStackTag) throws NotInitializedException {
        return getUserDataService().getSpecialAlbum(newStackTag);
    }

    /**
     * Builds newAlbum through the Album(Album) constructor and works on it from here on. The
     * success callback is posted before any network request, so the caller never waits for the
     * server and never hears whether the later sync worked.
     */
    @Override
    public void saveAlbum(Album album, final StorageResultCallback<Album> resultCallback) throws NotInitializedException {

        final Album newAlbum = new Album(album);
        // lastUpdateTime is kept in whole seconds: for example 12,345 ms from the clock becomes
        // 12.
        newAlbum.setLastUpdateTime(System.currentTimeMillis() / 1000);

        //没有远端ID时先更新本地相册并回调。
        if (TextUtils.isEmpty(album.getRemoteId())) {
            getUserDataService().updateOnlyAlbum(album);
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(newAlbum);
                }
            });
            return;
        }

        // Writing NOT_SYNC before posting success means that if the network is down, or the
        // request never completes, the stored album is still flagged for a later sync.
        newAlbum.setStatus(SyncStatus.NOT_SYNC);
        getUserDataService().updateOnlyAlbum(newAlbum);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(newAlbum);
            }
        });


        //本地修改完成后，如果有网络则直接发送网络请求，否则保持未同步状态。
        if (NetworkUtil.hasActiveNetwork()) {
            ReqModifyAlbum reqAlbum = new ReqModifyAlbum();
            ResModifyAlbum resAlbum = new ResModifyAlbum();
            reqAlbum.setAlbum_name(newAlbum.getTitle());
            reqAlbum.setLast_update_time(String.valueOf(newAlbum.getLastUpdateTime()));
            reqAlbum.setAlbum_id(newAlbum.getRemoteId());

            // SYNCING is set only on the in-memory object after the NOT_SYNC write, so the stored
            // status stays NOT_SYNC until one of the two callbacks below writes SYNCED or
            // NOT_SYNC.
            newAlbum.setStatus(SyncStatus.SYNCING);
            NetProtocol<ReqModifyAlbum, ResModifyAlbum> albumNetProtocol = new NetProtocol<>(reqAlbum, resAlbum);
            getCloudService().modifyAlbum(albumNetProtocol, new CompletionCallback() {
                @Override
                public void onSuccess() {
                    // A store failure here is only logged, because the callback has no caller to
                    // hand the exception to; the stored row then keeps NOT_SYNC.
                    newAlbum.setStatus(SyncStatus.SYNCED);
                    try {
                        getUserDataService().updateOnlyAlbum(newAlbum);
                    } catch (NotInitializedException e) {
                        logger.warn("modifyAlbum", e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    logger.warn("modifyAlbum", throwable);
                    try {
                        // The failed request puts the album back to NOT_SYNC in the store, so it
                        // stays pending for a later attempt.
                        newAlbum.setStatus(SyncStatus.NOT_SYNC);
                        getUserDataService().updateOnlyAlbum(newAlbum);
                    } catch (NotInitializedException e) {
                        logger.warn("modifyAlbum", e);
                    }
                }
            });
        }

    }

    /**
     * Returns the full list from getAllCameraMedias, the same source that queryMedias filters and
     * pages.
     */
    @Override
    public List<Media> listTrashedMedia() throws NotInitializedException {
        return getUserDataService().getAllCameraMedias();
    }

    /**
     * Pages through the same camera media list, passing page and excludes unchanged to the user
     * data service.
     */
    @Override
    public PageMedia<Media> loadNextMediaPage(int page, List<Media> excludes) throws NotInitializedException {
        return getUserDataService().getAllCameraMediasPage(page, excludes);
    }

    /**
     * Passes the integer id to getFirstCameraMedia and returns its result.
     */
    @Override
    public Media getMedia(int firstMediaId) throws NotInitializedException {
        return getUserDataService().getFirstCameraMedia(firstMediaId);
    }

    /**
     * Returns the favourite media list from the user data service.
     */
    @Override
    public List<Media> listMedia() throws NotInitializedException {
        return getUserDataService().getAllFavoriteMedias();
    }

    /**
     * Pages through the favourite media, passing page and exclude unchanged.
     */
    @Override
    public PageMedia<Media> loadMediaPage(int page, List<Media> exclude) throws NotInitializedException {
        return getUserDataService().getAllFavoriteMediasPage(page, exclude);
    }

    /**
     * For each media it sets NOT_SYNC, the initial upload status and the stored bucket id, records
     * the media in the cache service and inserts a new row. Then the whole list goes to the sync
     * manager's enqueueMedia in one call. Success is posted with the same list objects. An empty
     * list skips the loop but still calls enqueueMedia and posts success.
     */
    @Override
    public void uploadMedia(final List<Media> medias, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        logger.debug("addMedia start:" + medias);
        for (Media media : medias) {
            media.setStatus(SyncStatus.NOT_SYNC);
            media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
            // The bucket id is read from the preference key KEY_ALI_OSS_BUCKET_ID on every pass;
            // refresh is the method here that writes it, so media inserted before refresh has
            // succeeded get whatever the store returns for that key at that time.
            media.setBucketId(((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE")).getString("KEY_ALI_OSS_BUCKET_ID"));
            getCacheService().recordCachedMedia(media.getResourceId(), media.getType());
            getUserDataService().insertMedia(media);
        }
        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).enqueueMedia(medias);
        logger.debug("addMedia end:" + medias);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(medias);
            }
        });
    }

    /**
     * Same steps as uploadMedia except that the status is CREATING, nothing is recorded in the
     * cache service, and the list goes to cancelMedia rather than enqueueMedia.
     */
    @Override
    public void downloadMedia(final List<Media> medias, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        logger.debug("addProducingMedia start:" + medias);
        for (Media media : medias) {
            media.setStatus(SyncStatus.CREATING);
            media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
            media.setBucketId(((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE")).getString("KEY_ALI_OSS_BUCKET_ID"));
            getUserDataService().insertMedia(media);
        }
        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).cancelMedia(medias);
        logger.debug("addProducingMedia end:" + medias);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(medias);
            }
        });
    }

    /**
     * Mirrors uploadMedia but calls updateMediaById, so each media must already have a stored row
     * with its id; the cache record and enqueueMedia call are the same.
     */
    @Override
    public void restoreMedia(final List<Media> medias, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        logger.debug("completedProduceMedia addMedia start:" + medias);
        for (Media media : medias) {
            media.setStatus(SyncStatus.NOT_SYNC);
            media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
            media.setBucketId(((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE")).getString("KEY_ALI_OSS_BUCKET_ID"));
            getCacheService().recordCachedMedia(media.getResourceId(), media.getType());
            getUserDataService().updateMediaById(media);
        }
        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).enqueueMedia(medias);
        logger.debug("completedProduceMedia addMedia end:" + medias);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(medias);
            }
        });
    }

    /**
     * Does the CREATING insert steps of downloadMedia, then wraps the single familyMedia in a
     * one-element list for the family service's removeMedia before passing the media list to
     * cancelMedia.
     */
    @Override
    public void addMediaToFamilyAlbum(final List<Media> medias, FamilyMedia familyMedia, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        logger.debug("addProducingMedia start:" + medias);
        for (Media media : medias) {
            media.setStatus(SyncStatus.CREATING);
            media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
            media.setBucketId(((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE")).getString("KEY_ALI_OSS_BUCKET_ID"));
            getUserDataService().insertMedia(media);
        }
        List<FamilyMedia> familyMedias = new ArrayList<>();
        familyMedias.add(familyMedia);
        ((FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE")).removeMedia(familyMedias);
        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).cancelMedia(medias);
        logger.debug("addProducingMedia end:" + medias);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(medias);
            }
        });
    }

    /**
     * Does the NOT_SYNC update steps of restoreMedia, then wraps familyMedia in a one-element list
     * for the family service's deleteMediaList before enqueueMedia.
     */
    @Override
    public void removeMediaFromFamilyAlbum(final List<Media> medias, FamilyMedia familyMedia, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        logger.debug("completedProduceMedia addMedia start:" + medias);
        for (Media media : medias) {
            media.setStatus(SyncStatus.NOT_SYNC);
            media.setSyncUploadStatus(SyncUploadStatus.SYNC_UPLOD_INITIALED);
            media.setBucketId(((PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE")).getString("KEY_ALI_OSS_BUCKET_ID"));
            getCacheService().recordCachedMedia(media.getResourceId(), media.getType());
            getUserDataService().updateMediaById(media);
        }
        List<FamilyMedia> familyMedias = new ArrayList<>();
        familyMedias.add(familyMedia);
        ((FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE")).deleteMediaList(familyMedias);
        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).enqueueMedia(medias);
        logger.debug("completedProduceMedia addMedia end:" + medias);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(medias);
            }
        });
    }

    /**
     * Sets the favourite flag on each media and splits them by remote id. Example: for ids a, b
     * and c where only a has no remote id, localIds is [a], remoteIds is [b, c], and photos
     * carries the remote ids of b and c. Success is posted with all three media however the split
     * comes out.
     */
    @Override
    public void fetchMediaByIdList(List<String> mediaIds, final boolean favourite, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        // One timestamp in seconds is shared by the local writes, the request and both callbacks,
        // so every stored record and the server see the same lastUpdateTime.
        final long updateTime = System.currentTimeMillis() / 1000L;
        List<String> localIds = new ArrayList<>();
        final List<String> remoteIds = new ArrayList<>();
        List<ReqFavorStackOfPhotoBody.Photo> photos = new ArrayList<>();
        final List<Media> medias = new ArrayList<>();
        for (String mediaId : mediaIds) {
            Media media = getUserDataService().getMediaByPrimaryKey(mediaId);
            media.setFavorite(favourite);
            medias.add(media);
            // Media with no remote id exist only on this device, so they are written locally and
            // left out of the request.
            if (TextUtils.isEmpty(media.getRemoteId())) {
                localIds.add(media.getId());
                continue;
            }
            remoteIds.add(media.getId());
            ReqFavorStackOfPhotoBody.Photo photo = new ReqFavorStackOfPhotoBody.Photo();
            photo.setPhoto_id(media.getRemoteId());
            photos.add(photo);
        }
        // Local-only favourites are written as NOT_SYNC; no later step in this method changes
        // them.
        if (localIds.size() > 0) {
            getUserDataService().addOrDeleteFavouriteMedia(localIds, favourite, updateTime, SyncStatus.NOT_SYNC);
        }
        // When no media had a remote id, no request is built and the method ends after posting
        // success.
        if (photos.size() == 0) {
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(medias);
                }
            });
        } else {
            // Media with a remote id are written NOT_SYNC first, so a missing network or a failed
            // request leaves them pending.
            getUserDataService().addOrDeleteFavouriteMedia(remoteIds, favourite, updateTime, SyncStatus.NOT_SYNC);
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(medias);
                }
            });
            if (NetworkUtil.hasActiveNetwork()) {
                ReqFavorStackOfPhoto reqFavor = new ReqFavorStackOfPhoto();
                ResFavorStackOfPhoto resFavor = new ResFavorStackOfPhoto();
                // The server receives the flag as 1 for favourite and 0 otherwise, together with
                // the shared timestamp.
                reqFavor.setIs_favourite(favourite ? 1 : 0);
                reqFavor.setLast_update_time(updateTime);
                reqFavor.setPhoto_list(photos);
                NetProtocol<ReqFavorStackOfPhoto, ResFavorStackOfPhoto> favorNetProtocol = new NetProtocol<>(reqFavor, resFavor);
                getCloudService().favorStackOfPhoto(favorNetProtocol, new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        // Only the media with a remote id become SYNCED; local-only media keep
                        // NOT_SYNC.
                        try {
                            getUserDataService().addOrDeleteFavouriteMedia(remoteIds, favourite, updateTime, SyncStatus.SYNCED);
                        } catch (NotInitializedException e) {
                            logger.warn("addOrDeletefavouriteMedia", e);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logger.warn("addOrDeletefavouriteMedia", throwable);
                        try {
                            // The failure writes NOT_SYNC again with the same timestamp, leaving
                            // these media as they were after the earlier local write.
                            getUserDataService().addOrDeleteFavouriteMedia(remoteIds, favourite, updateTime, SyncStatus.NOT_SYNC);
                        } catch (NotInitializedException e) {
                            logger.warn("addOrDeletefavouriteMedia", e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates a new album with a random UUID as its local id and the given title and type.
     * lastUpdateTime is in seconds while createTime is in milliseconds: at a clock reading of
     * 12,345 ms they are 12 and 12345.
     */
    @Override
    public void fetchAlbums(String title, int type, final StorageResultCallback<Album> resultCallback) throws NotInitializedException {
        final Album album = new Album();
        album.setId(UUID.randomUUID().toString());
        album.setTitle(title);
        album.setType(type);
        album.setLastUpdateTime(System.currentTimeMillis() / 1000L);
        album.setCreateTime(System.currentTimeMillis());
        album.setStatus(SyncStatus.NOT_SYNC);
        album.setStatus(SyncStatus.NOT_SYNC);
        // The album row is inserted and success is posted before any network step, so the caller
        // gets the album while it still has no remote id.
        getUserDataService().insertAlbum(album);
        SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onSuccess(album);
            }
        });
        if (NetworkUtil.hasActiveNetwork()) {
            ReqAddAlbum reqAlbum = new ReqAddAlbum();
            final ResAddAlbum resAlbum = new ResAddAlbum();
            reqAlbum.setAlbum_name(album.getTitle());
            reqAlbum.setAlbum_type(String.valueOf(album.getType()));
            reqAlbum.setLast_update_time(String.valueOf(album.getLastUpdateTime()));
            // The create request sends empty photo and share lists together with the user's sync
            // token from the user service.
            reqAlbum.setPhoto_list(new ArrayList<>());
            reqAlbum.setShare_opers(new ArrayList<>());
            reqAlbum.setSync_token(getUserService().getSyncToken());
            album.setStatus(SyncStatus.SYNCING);
            NetProtocol<ReqAddAlbum, ResAddAlbum> albumNetProtocol = new NetProtocol<>(reqAlbum, resAlbum);
            getCloudService().addAlbum(albumNetProtocol, new CompletionCallback() {
                @Override
                public void onSuccess() {
                    // The server's album_id becomes the remote id, and only from here on can
                    // saveAlbum and fetchAlbum send requests for this album.
                    album.setRemoteId(resAlbum.getAlbum_id());
                    album.setStatus(SyncStatus.SYNCED);
                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // onCancel follows the earlier onSuccess and is posted only when the
                            // server accepts the album; callers take it as that quiet second notice.
                            resultCallback.onCancel(album);
                        }
                    });
                    try {
                        // The store is updated after onCancel is posted; the posted Runnable runs
                        // later, so the album object it hands over already carries the remote id
                        // and SYNCED.
                        getUserDataService().updateOnlyAlbum(album);
                    } catch (NotInitializedException e) {
                        logger.warn("addAlbum", e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    logger.warn("addAlbum", throwable);
                    try {
                        // On failure the album keeps an empty remote id with NOT_SYNC; fetchAlbum
                        // treats exactly that pair as never uploaded and deletes the row without a
                        // request.
                        album.setStatus(SyncStatus.NOT_SYNC);
                        getUserDataService().updateOnlyAlbum(album);
                    } catch (NotInitializedException e) {
                        logger.warn("addAlbum", e);
                    }
                }
            });
        }
    }

    /**
     * Loads the album by primary key; when none is found nothing is changed and no callback is
     * posted. Otherwise the album is either deleted outright or marked deleted and synced, as the
     * two branches below show.
     */
    @Override
    public void fetchAlbum(String albumId, final StorageResultCallback<Album> resultCallback) throws NotInitializedException {
        final Album album = getUserDataService().getAlbumByPrimaryKey(albumId);
        if (album != null) {
            album.setLastUpdateTime(System.currentTimeMillis() / 1000L);
            // An album that is NOT_SYNC with no remote id has never been created on the server, so
            // its row is removed at once and no request is sent.
            if (album.getStatus() == SyncStatus.NOT_SYNC && TextUtils.isEmpty(album.getRemoteId())) {
                getUserDataService().deleteAlbum(album);
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onSuccess(album);
                    }
                });
            } else {
                // Any other album is marked deleted and NOT_SYNC and passed to dropAlbum, so the
                // pending deletion is kept in the store until the server confirms it.
                album.setDeleted(true);
                album.setStatus(SyncStatus.NOT_SYNC);
                album.setStatus(SyncStatus.NOT_SYNC);
                getUserDataService().dropAlbum(album);
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onSuccess(album);
                    }
                });
                if (NetworkUtil.hasActiveNetwork()) {
                    ReqDeleteAlbum reqAlbum = new ReqDeleteAlbum();
                    final ResDeleteAlbum resAlbum = new ResDeleteAlbum();
                    // The delete request names the album by its remote id and sends the fresh
                    // seconds timestamp with the sync token.
                    reqAlbum.setAlbum_id(album.getRemoteId());
                    reqAlbum.setLast_update_time(album.getLastUpdateTime());
                    reqAlbum.setSync_token(getUserService().getSyncToken());
                    album.setStatus(SyncStatus.SYNCING);
                    NetProtocol<ReqDeleteAlbum, ResDeleteAlbum> albumNetProtocol = new NetProtocol<>(reqAlbum, resAlbum);
                    getCloudService().deleteAlbum(albumNetProtocol, new CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // After the server confirms, the remote id is replaced with the
                                // response's album_id and the row is removed through deleteAlbum.
                                album.setRemoteId(resAlbum.getAlbum_id());
                                getUserDataService().deleteAlbum(album);
                            } catch (NotInitializedException e) {
                                logger.warn("deleteAlbum", e);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            logger.warn("deleteAlbum", throwable);
                            try {
                                // A failed delete writes the album again through dropAlbum as
                                // NOT_SYNC, so the deleted flag stays and the deletion remains
                                // pending.
                                album.setStatus(SyncStatus.NOT_SYNC);
                                getUserDataService().dropAlbum(album);
                            } catch (NotInitializedException e) {
                                logger.warn("deleteAlbum", e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads the media by primary key and stamps each one with the same seconds value as update
     * time and trash time, plus the deleted flag. Media with no remote id go to localMedias; the
     * others are set NOT_SYNC and go to remoteMedias with a request entry each.
     */
    @Override
    public void deleteMediaByIds(List<String> mediaIds, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        final List<Media> medias = getUserDataService().getMediasByPrimaryKeys(mediaIds);
        final List<Media> remoteMedias = new ArrayList<>();
        List<ReqCleanDropedPhotoBody.DropPhoto> photos = new ArrayList<>();
        List<Media> localMedias = new ArrayList<>();
        final long updateTime = System.currentTimeMillis() / 1000L;
        for (Media media : medias) {
            media.setLastUpdateTime(updateTime);
            media.setTrashTime(updateTime);
            media.setDeleted(true);
            if (TextUtils.isEmpty(media.getRemoteId())) {
                localMedias.add(media);
                continue;
            }
            media.setStatus(SyncStatus.NOT_SYNC);
            ReqCleanDropedPhotoBody.DropPhoto photo = new ReqCleanDropedPhotoBody.DropPhoto();
            photo.setPhoto_id(media.getRemoteId());
            photos.add(photo);
            remoteMedias.add(media);
        }
        // Local-only media are dropped as SYNCED because nothing about them exists on the server
        // to send; this call is made even when localMedias is empty.
        getUserDataService().dropMedias(localMedias, SyncStatus.SYNCED, updateTime);
        // With no remote media, success is posted and no request is made.
        if (remoteMedias.size() == 0) {
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(medias);
                }
            });
        } else {
            // Remote media are dropped as NOT_SYNC first, so a missing network or failed request
            // leaves them pending.
            getUserDataService().dropMedias(remoteMedias, SyncStatus.NOT_SYNC, updateTime);
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(medias);
                }
            });
            if (NetworkUtil.hasActiveNetwork()) {
                ReqCleanDropedPhoto reqClean = new ReqCleanDropedPhoto();
                final ResCleanDropedPhoto resClean = new ResCleanDropedPhoto();
                // photo_num equals the number of remote media, since exactly one request entry was
                // added for each.
                reqClean.setPhoto_num(photos.size());
                reqClean.setPhoto_list(photos);
                reqClean.setSync_token(getUserService().getSyncToken());
                NetProtocol<ReqCleanDropedPhoto, ResCleanDropedPhoto> cleanNetProtocol = new NetProtocol<>(reqClean, resClean);
                getCloudService().cleanDropedPhoto(cleanNetProtocol, new CompletionCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // On success the used_storage value from the response overwrites the
                            // current user's stored figure: an empty value becomes 0, and for
                            // example "2048" becomes 2048. After the user update the remote media
                            // are dropped again as SYNCED.
                            UserService currentUserService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
                            User user = currentUserService.getCurrentUser();
                            String used_storage = resClean.getUsed_storage();
                            long usedStorage;
                            if (TextUtils.isEmpty(used_storage)) {
                                usedStorage = 0L;
                            } else {
                                usedStorage = Long.parseLong(used_storage);
                            }
                            logger.debug("user_storage:" + usedStorage + "  user.getUserInfo().getUsed_storage():"
                                    + user.getUserInfo().getUsed_storage());
                            user.getUserInfo().setUsed_storage(usedStorage);
                            currentUserService.updateUser(user);
                            getUserDataService().dropMedias(remoteMedias, SyncStatus.SYNCED, updateTime);
                        } catch (NotInitializedException e) {
                            logger.warn("clearDropMedia", e);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request is only logged; the remote media keep the NOT_SYNC
                        // state written before the request.
                        logger.warn("clearDropMedia", throwable);
                    }
                });
            }
        }
    }

    //relationStatus：1 表示添加到相册，2 表示从相册移除，0 表示已同步
    @Override
    public void fetchMediaByIds(String albumId, List<String> mediaIds, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        // Removes the given media from the album. Every relation built in this first loop has
        // STATUS_DELETE and NOT_SYNC, and medias gathers the stored media for each id, in the
        // order given; success is always posted with that full list.
        final List<Media> medias = new ArrayList<>();
        List<Media> remoteMedias = new ArrayList<>();
        final Album album = getUserDataService().getAlbumByPrimaryKey(albumId);
        album.setLastUpdateTime(System.currentTimeMillis() / 1000L);
        List<AlbumMediaRelation> relations = new ArrayList<>();
        for (String mediaId : mediaIds) {
            AlbumMediaRelation relation = new AlbumMediaRelation();
            relation.setAlbumId(albumId);
            relation.setMediaId(mediaId);
            relation.setLastUpdateTime(album.getLastUpdateTime());
            relation.setStatus(SyncStatus.NOT_SYNC);
            relation.setRelationStatus(RelationStatus.STATUS_DELETE);
            relations.add(relation);
            medias.add(userDataService.getMediaByPrimaryKey(mediaId));
        }
        // An album that has never reached the server needs no request: each relation is cleared
        // locally and success is posted.
        if (album.getStatus() == SyncStatus.NOT_SYNC && TextUtils.isEmpty(album.getRemoteId())) {
            for (AlbumMediaRelation relation : relations) {
                getUserDataService().clearDropAlbumMediaRelation(relation);
            }
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(medias);
                }
            });
        } else {
            for (Media media : medias) {
                // A media that is NOT_SYNC with a null or empty remote id has never been uploaded,
                // so its link is cleared locally and it is kept out of the request.
                if (media.getStatus() == SyncStatus.NOT_SYNC
                        && (media.getRemoteId() == null || media.getRemoteId().equals(""))) {
                    AlbumMediaRelation relation = new AlbumMediaRelation();
                    relation.setAlbumId(albumId);
                    relation.setMediaId(media.getId());
                    relation.setLastUpdateTime(album.getLastUpdateTime());
                    relation.setStatus(SyncStatus.NOT_SYNC);
                    relation.setRelationStatus(RelationStatus.STATUS_DELETE);
                    getUserDataService().clearDropAlbumMediaRelation(relation);
                    continue;
                }
                AlbumMediaRelation relation = userDataService.getAlbumMediaRelation(albumId, media.getId());
                // A relation still NOT_SYNC with STATUS_NEW is an addition that was never
                // confirmed, so clearing it locally is enough and no remove entry is sent.
                if (relation.status == SyncStatus.NOT_SYNC && relation.relationStatus == RelationStatus.STATUS_NEW) {
                    getUserDataService().clearDropAlbumMediaRelation(relation);
                    continue;
                }
                // Only media that got past both checks above are sent to the server for removal.
                remoteMedias.add(media);
            }
            if (remoteMedias.size() == 0) {
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onSuccess(medias);
                    }
                });
            } else {
                // Example: given m1 never uploaded, m2 with a pending addition and m3 fully
                // synced, only m3 reaches this loop, giving one relation and one photo with
                // modify_tag 2, the removal tag; fetchFamilyMediaByIds sends 1 for additions.
                final List<AlbumMediaRelation> pendingRelations = new ArrayList<>();
                List<ReqModifyPhotoToAlbumBody.ModifyPhoto> photos = new ArrayList<>();
                for (Media media : remoteMedias) {
                    AlbumMediaRelation relation = new AlbumMediaRelation();
                    relation.setAlbumId(albumId);
                    relation.setMediaId(media.getId());
                    relation.setLastUpdateTime(album.getLastUpdateTime());
                    relation.setStatus(SyncStatus.NOT_SYNC);
                    relation.setRelationStatus(RelationStatus.STATUS_DELETE);
                    pendingRelations.add(relation);
                    ReqModifyPhotoToAlbumBody.ModifyPhoto photo = new ReqModifyPhotoToAlbumBody.ModifyPhoto();
                    photo.setPhoto_id(media.getRemoteId());
                    photo.setModify_tag(2);
                    photos.add(photo);
                }
                // The album and the pending removal relations are written NOT_SYNC before success
                // is posted and before the request, so they stay pending if the network is missing
                // or the request fails.
                album.setStatus(SyncStatus.NOT_SYNC);
                album.setStatus(SyncStatus.NOT_SYNC);
                getUserDataService().updateOnlyAlbum(album);
                for (AlbumMediaRelation relation : pendingRelations) {
                    relation.setStatus(SyncStatus.NOT_SYNC);
                    getUserDataService().updateAlbumMediaRelation(relation);
                }
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onSuccess(medias);
                    }
                });
                if (NetworkUtil.hasActiveNetwork()) {
                    ReqModifyPhotoToAlbum reqModify = new ReqModifyPhotoToAlbum();
                    ResModifyPhotoToAlbum resModify = new ResModifyPhotoToAlbum();
                    // The request names the album by its remote id and sends the photo count taken
                    // from pendingRelations, which matches the length of photos.
                    reqModify.setAlbum_id(album.getRemoteId());
                    reqModify.setLast_update_time(album.getLastUpdateTime());
                    reqModify.setSync_token(getUserService().getSyncToken());
                    reqModify.setPhoto_num(pendingRelations.size());
                    reqModify.setPhoto_list(photos);
                    album.setStatus(SyncStatus.SYNCING);
                    for (AlbumMediaRelation relation : relations) {
                        relation.setStatus(SyncStatus.SYNCING);
                    }
                    NetProtocol<ReqModifyPhotoToAlbum, ResModifyPhotoToAlbum> modifyNetProtocol = new NetProtocol<>(reqModify, resModify);
                    getCloudService().modifyPhotoToAlbum(modifyNetProtocol, new CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // On success the album and each pending removal relation are
                                // written as SYNCED.
                                album.setStatus(SyncStatus.SYNCED);
                                getUserDataService().updateOnlyAlbum(album);
                                for (AlbumMediaRelation relation : pendingRelations) {
                                    relation.setStatus(SyncStatus.SYNCED);
                                    getUserDataService().updateAlbumMediaRelation(relation);
                                }
                            } catch (NotInitializedException e) {
                                logger.warn("dropMediaFromAlbum", e);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            logger.warn("dropMediaFromAlbum", throwable);
                            try {
                                // On failure the album and each pending removal relation are
                                // written back as NOT_SYNC so they can be sent again.
                                album.setStatus(SyncStatus.NOT_SYNC);
                                getUserDataService().updateOnlyAlbum(album);
                                for (AlbumMediaRelation relation : pendingRelations) {
                                    relation.setStatus(SyncStatus.NOT_SYNC);
                                    getUserDataService().updateAlbumMediaRelation(relation);
                                }
                            } catch (NotInitializedException e) {
                                logger.warn("dropMediaFromAlbum", e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds the given media to the album. Relations built here have STATUS_NEW and NOT_SYNC, and
     * medias collects the stored media for each id; success is posted with that full list in every
     * branch.
     */
    @Override
    public void fetchFamilyMediaByIds(String albumId, List<String> mediaIds, final StorageResultCallback<List<Media>> resultCallback) throws NotInitializedException {
        final List<Media> medias = new ArrayList<>();
        List<Media> remoteMedias = new ArrayList<>();
        final Album album = getUserDataService().getAlbumByPrimaryKey(albumId);
        album.setLastUpdateTime(System.currentTimeMillis() / 1000L);
        List<AlbumMediaRelation> relations = new ArrayList<>();
        for (String mediaId : mediaIds) {
            AlbumMediaRelation relation = new AlbumMediaRelation();
            relation.setAlbumId(albumId);
            relation.setMediaId(mediaId);
            relation.setLastUpdateTime(album.getLastUpdateTime());
            relation.setStatus(SyncStatus.NOT_SYNC);
            relation.setRelationStatus(RelationStatus.STATUS_NEW);
            relations.add(relation);
            medias.add(getUserDataService().getMediaByPrimaryKey(mediaId));
        }
        // For an album that has never reached the server, each STATUS_NEW relation is stored
        // through updateAlbumMediaRelation and no request is sent.
        if (album.getStatus() == SyncStatus.NOT_SYNC && TextUtils.isEmpty(album.getRemoteId())) {
            for (AlbumMediaRelation relation : relations) {
                getUserDataService().updateAlbumMediaRelation(relation);
            }
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(medias);
                }
            });
        } else {
            // Collects the ids that need no new add: a STATUS_DELETE relation still NOT_SYNC is
            // turned back into a SYNCED STATUS_NORMAL link, and a STATUS_NORMAL link is already
            // present. Example: if m1 has a pending removal and m2 a normal link, both ids are
            // listed and neither is sent. STATUS_NEW relations are not listed.
            List<AlbumMediaRelation> existingRelations = getUserDataService().getAlbumMediaRelations(albumId);
            List<String> repetitionAddMediaIds = new ArrayList<>();
            for (AlbumMediaRelation relation : existingRelations) {
                if (relation.getRelationStatus() == RelationStatus.STATUS_DELETE) {
                    if (relation.getStatus() == SyncStatus.NOT_SYNC) {
                        relation.setLastUpdateTime(album.getLastUpdateTime());
                        relation.setStatus(SyncStatus.SYNCED);
                        relation.setRelationStatus(RelationStatus.STATUS_NORMAL);
                        getUserDataService().updateAlbumMediaRelation(relation);
                        repetitionAddMediaIds.add(relation.getMediaId());
                    }
                    continue;
                }
                if (relation.getRelationStatus() == RelationStatus.STATUS_NORMAL) {
                    repetitionAddMediaIds.add(relation.getMediaId());
                }
            }
            for (Media media : medias) {
                logger.debug("repetitionAddMediaIds" + repetitionAddMediaIds + "m:" + media);
                if (!repetitionAddMediaIds.contains(media.getId())) {
                    // A media that was never uploaded gets a local STATUS_NEW link only; there is
                    // no remote id to send.
                    if (media.getStatus() == SyncStatus.NOT_SYNC
                            && (media.getRemoteId() == null || media.getRemoteId().equals(""))) {
                        AlbumMediaRelation relation = new AlbumMediaRelation();
                        relation.setAlbumId(albumId);
                        relation.setMediaId(media.getId());
                        relation.setLastUpdateTime(album.getLastUpdateTime());
                        relation.setStatus(SyncStatus.NOT_SYNC);
                        relation.setRelationStatus(RelationStatus.STATUS_NEW);
                        getUserDataService().updateAlbumMediaRelation(relation);
                        continue;
                    }
                    remoteMedias.add(media);
                }
            }
            if (remoteMedias.size() == 0) {
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onSuccess(medias);
                    }
                });
            } else {
                // The album is written NOT_SYNC before success is posted, so the pending addition
                // stays marked if the request never completes.
                album.setStatus(SyncStatus.NOT_SYNC);
                final List<AlbumMediaRelation> pendingRelations = new ArrayList<>();
                List<ReqModifyPhotoToAlbumBody.ModifyPhoto> photos = new ArrayList<>();
                for (Media media : remoteMedias) {
                    AlbumMediaRelation relation = new AlbumMediaRelation();
                    relation.setAlbumId(albumId);
                    relation.setMediaId(media.getId());
                    relation.setLastUpdateTime(album.getLastUpdateTime());
                    relation.setStatus(SyncStatus.NOT_SYNC);
                    relation.setRelationStatus(RelationStatus.STATUS_NEW);
                    pendingRelations.add(relation);
                    ReqModifyPhotoToAlbumBody.ModifyPhoto photo = new ReqModifyPhotoToAlbumBody.ModifyPhoto();
                    photo.setPhoto_id(media.getRemoteId());
                    // Tag 1 marks each photo as an addition, the opposite of the 2 sent by
                    // fetchMediaByIds.
                    photo.setModify_tag(1);
                    photos.add(photo);
                }
                getUserDataService().updateOnlyAlbum(album);
                album.setStatus(SyncStatus.NOT_SYNC);
                // Pending add relations are stored as STATUS_NEW with NOT_SYNC before the request.
                for (AlbumMediaRelation relation : pendingRelations) {
                    relation.setStatus(SyncStatus.NOT_SYNC);
                    getUserDataService().updateAlbumMediaRelation(relation);
                }
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onSuccess(medias);
                    }
                });
                if (NetworkUtil.hasActiveNetwork()) {
                    ReqModifyPhotoToAlbum reqModify = new ReqModifyPhotoToAlbum();
                    ResModifyPhotoToAlbum resModify = new ResModifyPhotoToAlbum();
                    // The request names the album by its remote id and sends the photo count taken
                    // from pendingRelations.
                    reqModify.setAlbum_id(album.getRemoteId());
                    reqModify.setLast_update_time(album.getLastUpdateTime());
                    reqModify.setSync_token(getUserService().getSyncToken());
                    reqModify.setPhoto_num(pendingRelations.size());
                    reqModify.setPhoto_list(photos);
                    album.setStatus(SyncStatus.SYNCING);
                    for (AlbumMediaRelation relation : relations) {
                        relation.setStatus(SyncStatus.SYNCING);
                    }
                    NetProtocol<ReqModifyPhotoToAlbum, ResModifyPhotoToAlbum> modifyNetProtocol = new NetProtocol<>(reqModify, resModify);
                    getCloudService().modifyPhotoToAlbum(modifyNetProtocol, new CompletionCallback() {
                        @Override
                        public void onSuccess() {
                            try {
                                album.setStatus(SyncStatus.SYNCED);
                                getUserDataService().updateOnlyAlbum(album);
                                // A confirmed addition becomes SYNCED with STATUS_NORMAL, the
                                // state the scan above counts as already present.
                                for (AlbumMediaRelation relation : pendingRelations) {
                                    relation.setStatus(SyncStatus.SYNCED);
                                    relation.setRelationStatus(RelationStatus.STATUS_NORMAL);
                                    getUserDataService().updateAlbumMediaRelation(relation);
                                }
                            } catch (NotInitializedException e) {
                                logger.warn("addMediaToAlbum", e);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            logger.warn("addMediaToAlbum", throwable);
                            try {
                                album.setStatus(SyncStatus.NOT_SYNC);
                                getUserDataService().updateOnlyAlbum(album);
                                for (AlbumMediaRelation relation : pendingRelations) {
                                    // On failure a relation keeps STATUS_NEW with NOT_SYNC; a
                                    // later fetchMediaByIds for that media then clears it locally
                                    // without asking the server.
                                    relation.setStatus(SyncStatus.NOT_SYNC);
                                    getUserDataService().updateAlbumMediaRelation(relation);
                                }
                            } catch (NotInitializedException e) {
                                logger.warn("addMediaToAlbum", e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns the live media of the album from the user data service.
     */
    @Override
    public List<Media> listMediaOfAlbum(String albumId) throws NotInitializedException {
        return getUserDataService().getLiveMediasByAlbumId(albumId);
    }

    /**
     * Pages the album's live media, passing album id, page and exclude unchanged.
     */
    @Override
    public PageMedia<Media> loadNextFamilyMediaPage(String albumId, int page, List<Media> exclude) throws NotInitializedException {
        return getUserDataService().getLiveMediasByAlbumIdPage(albumId, page, exclude);
    }

    /**
     * Only passes the list to the sync manager's enqueueMediaWithPriority with true; no local
     * record is changed here.
     */
    @Override
    public void deleteMedia(List<Media> medias) throws NotInitializedException {
        ((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).enqueueMediaWithPriority(medias, true);
    }

    /**
     * Returns the getAllVideos list from the user data service.
     */
    @Override
    public List<Media> listFamilyMedia() throws NotInitializedException {
        return getUserDataService().getAllVideos();
    }

    /**
     * Pages the same video list, passing page and exclude unchanged.
     */
    @Override
    public PageMedia<Media> loadPreviousMediaPage(int page, List<Media> exclude) throws NotInitializedException {
        return getUserDataService().getAllVideosPage(page, exclude);
    }

    /**
     * Returns the stored media when it exists and has no remote id or is already SYNCED.
     * Otherwise, including when no stored row is found, it asks the server for the photo detail
     * using the remote id of the media that was passed in.
     */
    @Override
    public void saveMedia(final Media media, final StorageResultCallback<Media> resultCallback) {
        try {
            final Media localMedia = getUserDataService().getMediaByPrimaryKey(media.getId());
            if (localMedia != null && (TextUtils.isEmpty(localMedia.getRemoteId()) || localMedia.getStatus() == SyncStatus.SYNCED)) {
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallback.onSuccess(localMedia);
                    }
                });
                return;
            }
        } catch (NotInitializedException e) {
            logger.warn("getMediaDetailinfo", e);
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onError(media);
                }
            });
            return;
        }
        ReqQueryPhotoDetailInfo reqInfo = new ReqQueryPhotoDetailInfo();
        List<ReqQueryPhotoDetailInfoBody.Photo> photos = new ArrayList<>();
        ReqQueryPhotoDetailInfoBody.Photo photo = new ReqQueryPhotoDetailInfoBody.Photo();
        photo.setPhoto_id(media.getRemoteId());
        photos.add(photo);
        reqInfo.setPhoto_list(photos);
        final ResQueryPhotoDetailInfo resInfo = new ResQueryPhotoDetailInfo();
        getCloudService().queryPhotoDetailInfo(new NetProtocol<>(reqInfo, resInfo), new CompletionCallback() {
            @Override
            public void onSuccess() {
                // The request names one photo, so only the first entry of the response is read. An
                // empty or missing list is reported as a failure.
                if (resInfo.getPhoto_list() == null || resInfo.getPhoto_list().isEmpty()) {
                    onError(new IllegalStateException("Photo detail reply contains no photo"));
                    return;
                }
                // The first entry is cast to QueryPushPhoto and turned into a new Media that takes
                // the local id of the media passed in, so updateMediaById overwrites the same
                // stored row.
                QueryPushPhoto pushPhoto = (QueryPushPhoto) resInfo.getPhoto_list().get(0);
                final Media detailMedia = new Media(pushPhoto);
                detailMedia.setId(media.getId());
                try {
                    // The detail is stored as SYNCED before success is posted, so the caller gets
                    // the same media that now sits in the store.
                    detailMedia.setStatus(SyncStatus.SYNCED);
                    getUserDataService().updateMediaById(detailMedia);
                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onSuccess(detailMedia);
                        }
                    });
                } catch (NotInitializedException e) {
                    logger.warn("getMediaDetailinfo", e);
                    SysaLinManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // A store failure after a good reply posts onError with null; the
                            // reply is not kept.
                            resultCallback.onError(null);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable) {
                logger.warn("getMediaDetailinfo", throwable);
                SysaLinManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Network failures and replies with no photo both end here through the
                        // call above, and each posts onError with null.
                        resultCallback.onError(null);
                    }
                });
            }
        });
    }

    @Override
    public Map<String, Long> getMediaCountsByAlbum() throws NotInitializedException {
        // Returns the map from getMediaStatisticalInfo unchanged.
        return getUserDataService().getMediaStatisticalInfo();
    }

    /**
     * Looks the service up by name only while the field is null; a null lookup result is stored as
     * is, so the next call looks it up again.
     */
    final UserDataService getUserDataService() {
        if (userDataService == null) {
            userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        }
        return userDataService;
    }

    /**
     * Resolved on first use under the name CAMERA_CLOUD_SERVICE, in the same way as the user data
     * getter.
     */
    private ProtocolApi getCloudService() {
        if (cloudService == null) {
            cloudService = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        }
        return cloudService;
    }

    /**
     * Resolved on first use under the name STORAGE_CACHE_SERVICE; only the uploadMedia,
     * restoreMedia and removeMediaFromFamilyAlbum paths use it.
     */
    private StorageCacheService getCacheService() {
        if (cacheService == null) {
            cacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        }
        return cacheService;
    }

    /**
     * Resolved on first use under the name CAMERA_USER_SERVICE and used for sync tokens;
     * deleteMediaByIds looks that name up again for its user update.
     */
    private UserService getUserService() {
        if (userService == null) {
            userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        }
        return userService;
    }

    /**
     * Asks the server for cloud storage keys. On success it stores the access key, secret key and
     * bucket id with a millisecond timestamp in the preference store; the bucket id is what the
     * media insert and update paths stamp on each media. On error it only logs, so earlier stored
     * values remain.
     */
    @Override
    public void refresh() {
        ProtocolApi api = getCloudService();
        ReqGetCloudStorageKey reqKey = new ReqGetCloudStorageKey();
        final ResGetCloudStorageKey resKey = new ResGetCloudStorageKey();
        api.getCloudStorageKey(new NetProtocol<>(reqKey, resKey), new CompletionCallback() {
            @Override
            public void onSuccess() {
                String access_key = resKey.getAccess_key();
                String secrect_key = resKey.getSecrect_key();
                String bucket_id = resKey.getBucket_id();
                PreferenceStore preferenceStore = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
                preferenceStore.putString("KEY_ALI_OSS_AK", access_key);
                preferenceStore.putString("KEY_ALI_OSS_SK", secrect_key);
                preferenceStore.putString("KEY_ALI_OSS_BUCKET_ID", bucket_id);
                preferenceStore.putLong("KEY_ALI_LAST_UPDATE_TIME", System.currentTimeMillis());
            }

            @Override
            public void onError(Throwable throwable) {
                logger.info("Get S3 key fail!", throwable);
            }
        });
    }

    /**
     * Pages the filtered camera media by create time. before is the smallest create time among
     * lastMedias and shown holds their ids; with null lastMedias before stays Long.MAX_VALUE and
     * nothing is excluded. total counts every media that matches the filter, on any page.
     */
    @Override
    public PageMedia<Media> queryMedias(int pageSize, List<Media> lastMedias, com.garteto.camera.domain.GalleryFilter filter) throws NotInitializedException {
        long before = Long.MAX_VALUE;
        java.util.Set<String> shown = new java.util.HashSet<String>();
        if (lastMedias != null) {
            for (Media media : lastMedias) {
                before = Math.min(before, media.getCreateTime());
                shown.add(media.getId());
            }
        }
        List<Media> data = new ArrayList<Media>();
        long total = 0;
        for (Media media : getUserDataService().getAllCameraMedias()) {
            if (!com.garteto.camera.component.fragment.GallerySearchResultFragment.matches(media, filter))
                continue;
            total++;
            // Ties at before are kept and excluded only by id. Example: lastMedias at times 60 and
            // 40 give before 40, so another media at 40 still appears while the two already shown
            // do not. A pageSize of zero or less places no limit.
            if (media.getCreateTime() <= before && !shown.contains(media.getId()) && (pageSize <= 0 || data.size() < pageSize))
                data.add(media);
        }
        // Collects every media in the page whose create time equals that of the page's last entry;
        // for times 70, 50 and 50 that is the two at 50. Passing these back as lastMedias sets
        // before to 50 and excludes them by id.
        List<Media> last = new ArrayList<Media>();
        for (Media media : data)
            if (media.getCreateTime() == data.get(data.size() - 1).getCreateTime())
                last.add(media);
        PageMedia<Media> page = new PageMedia<Media>();
        page.setData(data);
        // The page records the requested pageSize, which can differ from the number of entries in
        // data when fewer media remain.
        page.setPageSize(pageSize);
        page.setTotal(total);
        page.setLastTimeMedias(last);
        return page;
    }
}
