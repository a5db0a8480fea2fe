/*
 * Serves one user's albums, media, album-media relations, upload tasks and downloads by sending
 * each call to DAOs built over a single per-user database helper. setCurrentUser opens that
 * database through openUserDatabase and hands the friend and family services file names built from
 * the user id. Most data methods then start with ensureInitialized before calling a DAO. SQL
 * failures are mostly logged and turned into a null or empty result, though three methods rethrow
 * them unchecked. Some methods also reach the storage cache and family album services, looked up
 * by name on SysaLinManager, and the system MediaStore.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.dao.DownloadMediaDao;

import android.app.Application;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.config.ServiceConfig;
import com.sysalin.core.service.BaseService;
import com.telroto.cloudcamera.china.R;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.UploadTask;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dao.AlbumDao;
import com.garteto.camera.domain.dao.MediaDao;
import com.garteto.camera.domain.dao.UploadTaskDao;
import com.garteto.camera.service.ContactChatStore;
import com.garteto.camera.service.FamilyAlbumService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.db.AlbumDbHelperV2;
import com.garteto.camera.util.AlbumUtil;

import org.apache.log4j.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Per-user storage facade over the album, media and upload-task tables. Every public method needs
 * setCurrentUser to have opened a database first, or it throws NotInitializedException.
 */
public class UserDataServiceImpl extends BaseService implements UserDataService {
    /**
     * Replaced together with the three DAOs whenever setCurrentUser names a different database file.
     */
    private AlbumDbHelperV2 databaseHelper;
    /**
     * The four DAOs stay null until the first openUserDatabase call. They are all rebuilt at once,
     * so they always share the current databaseHelper.
     */
    private AlbumDao albumDao;
    private MediaDao mediaDao;
    /**
     * ensureInitialized tests only the album and media DAOs. This one and downloadMediaDao are
     * assigned in the same step, so they are non-null whenever those two are.
     */
    private UploadTaskDao uploadTaskDao;
    private DownloadMediaDao downloadMediaDao;

    public UserDataServiceImpl(Application application, ServiceConfig config) {
        super(application, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Marked started before any user database exists, so data calls still fail until
        // setCurrentUser runs.
        setStarted(true);
    }

    /**
     * Opens the user's database before touching the other services, so later data calls find the
     * DAOs in place. For a user id of 42 the friend service gets "42_friend.db" and the family
     * service gets "42_family.db".
     */
    @Override
    public void setCurrentUser(User user) {
        openUserDatabase(user.getDbName());
        ContactChatStore contactChatStore = (ContactChatStore) SysaLinManager.getInstance().getService("FRIEND_SERVICE");
        contactChatStore.removeChat(user.getUserId() + "_friend.db");
        FamilyAlbumService familyAlbumService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
        familyAlbumService.selectFamilyAlbum(user.getUserId() + "_family.db");
    }

    @Override
    public void insertAlbum(Album album) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.insert(album);
        } catch (SQLException e) {
            getLogger().error(e);
        }

    }

    @Override
    public Album createAlbum(android.content.Context context, String title) {
        Album album = new Album();
        album.setId(java.util.UUID.randomUUID().toString());
        album.setTitle(title);
        album.setLastUpdateTime(System.currentTimeMillis() / 1000L);
        album.setCreateTime(System.currentTimeMillis());
        album.setStatus(com.garteto.camera.domain.SyncStatus.NOT_SYNC);
        try {
            // NotInitializedException is caught and logged here, so the new album is returned even
            // when no database was open to store it.
            insertAlbum(album);
        } catch (NotInitializedException e) {
            getLogger().error(e);
        }
        return album;
    }

    @Override
    public void insertMedia(Media media) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.insert(media);
        } catch (SQLException e) {
            getLogger().error(e);
        }

    }

    @Override
    public List<Album> getAllLiveAlbums() throws NotInitializedException {
        ensureInitialized();
        List<Album> list = new ArrayList<Album>();
        try {
            list.addAll(albumDao.queryLiveAll());
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return list;
    }

    @Override
    public Album getSpecialAlbum(String specialAlbumId) throws NotInitializedException {
        ensureInitialized();
        Album v =null;
        try {
             v = albumDao.getSpecialAlbum(specialAlbumId);
            if(specialAlbumId.equals("-1"))
                v.setTitle(SysaLinManager.getInstance().getApplication().getResources().getString(R.string.gallery_videos));
            else if(specialAlbumId.equals("-2"))
                v.setTitle(SysaLinManager.getInstance().getApplication().getResources().getString(R.string.gallery_favorites));

        } catch (SQLException e) {
            getLogger().error(e);
        }
        return v;
    }

    @Override
    public List<Media> getLiveMediasByAlbumId(String albumId) throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getLiveMeidasByAlbumId(albumId);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public PageMedia<Media> getLiveMediasByAlbumIdPage(String albumId,int limit,List<Media> medias) throws NotInitializedException {
        ensureInitialized();
        PageMedia<Media>  pageMedia = null;
        try {
            pageMedia = mediaDao.getLiveMeidasByAlbumId(albumId,limit, medias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return pageMedia;
    }

    @Override
    public List<Media> getAllLiveMedias() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAllLiveMeidas();

        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public List<Media> getAllCameraMedias() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAllCameraMeidas();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }
    @Override
    public PageMedia<Media> getAllCameraMediasPage(int limit,List<Media> medias) throws NotInitializedException {
        ensureInitialized();
        PageMedia<Media>  pageMedia = null;
        try {
            pageMedia = mediaDao.getAllCameraMeidas(limit, medias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return pageMedia;
    }

    @Override
    public void updateOnlyMedia(Media media) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.updateOnlyMeida(media);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void updateMediaById(Media media) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.updateMeidaById(media);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void updateMediaByRemoteId(List<Media> medias) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.updateByRemotedId(medias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void dropMedia(Media media) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.dropMeida(media);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void dropMedias(List<Media> medias,int limit,long upadateTime) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.dropMeida(medias,limit,upadateTime);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void deleteMedia(Media media) throws NotInitializedException {
        ensureInitialized();
        try {
            StorageCacheService storageCacheService = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
            if (media.getType() == MediaType.PHOTO) {
                storageCacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ORIGINAL);
                storageCacheService.deleteCacheFile(media.getResourceId(), MediaVariant.ADAPT);
                storageCacheService.deleteCacheFile(media.getResourceId(), MediaVariant.THUMBNAIL);
            } else if (media.getType() == MediaType.VIDEO) {
                storageCacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO);
                storageCacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_ADAPT);
                storageCacheService.deleteCacheFile(media.getResourceId(), MediaVariant.VIDEO_THUMBNAIL);
            }
            // If this delete throws, the cache files are already gone and cancelAlbumSync is
            // skipped, because the catch block follows.
            mediaDao.delete(media);

            //  删除图片时，顺带删除相关未完成的相册同步任务
            FamilyAlbumService familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
            familyService.cancelAlbumSync(media.getId());

        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void dropAlbum(Album album) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.dropAlbum(album);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void deleteAlbum(Album album) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.delete(album);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void insertMedias(List<Media> medias) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.insert(medias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void insertAlbumsByRemoteId(List<Album> albums) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.insertByRemoteId(albums);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public List<Album> getAllSyncAlbums() throws NotInitializedException {
        ensureInitialized();
        List<Album> albums = null;
        try {
            albums = albumDao.getAllSyncAlbum();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return albums;
    }

    @Override
    public List<Album> getAllNewAlbums() throws NotInitializedException {
        ensureInitialized();
        List<Album> albums = null;
        try {
            albums = albumDao.getAllNewAlbum();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return albums;
    }

    @Override
    public List<Media> getAllSyncMedias() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAllSyncMedia();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }
    @Override
    public List<Media> getAddedFromFamilyNewMedias() throws NotInitializedException{
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAddedFromFamilyNewMedias();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public Media getMediaByFamilyRemotedId(String remotedId) throws NotInitializedException{
        ensureInitialized();
        Media media = null;
        try {
            media = mediaDao.getMediaByFamilyRemotedId(remotedId);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return media;
    }

    @Override
    public List<Media> getAllNewMedias() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAllNewMedia();
            FamilyAlbumService familyService = (FamilyAlbumService) SysaLinManager.getInstance().getService("FAMILY_SERVICE");
            List<Media> delMedias = new ArrayList<>();
            // deleted medias that no family album refers to any more are left out
            for(Media m : medias){
                List<FamilyMedia> familyMedias = familyService.listMedia(m.getId());
                if(m.isDeleted() && (familyMedias == null || familyMedias.size() == 0))
                    delMedias.add(m);
            }
            medias.removeAll(delMedias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public List<Media> getAllNewBackupMedias() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAllNewBackupMedia();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public Media getMediaByRemoteId(String remoteId) throws NotInitializedException {
        ensureInitialized();
        Media media = null;
        try {
            media = mediaDao.queryByRemoteid(remoteId);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return media;
    }

    @Override
    public Media getMediaByPrimaryKey(String primaryKey) throws NotInitializedException {
        ensureInitialized();
        Media media = null;
        try {
            media = mediaDao.queryByPrimaryKey(primaryKey);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return media;
    }

    @Override
    public List<Media> getMediasByPrimaryKeys(List<String> primaryKeys) throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.queryByPrimaryKey(primaryKeys);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public Album getAlbumByRemoteId(String remoteId) throws NotInitializedException {
        ensureInitialized();
        Album album = null;
        try {
            album = albumDao.queryByRemotedId(remoteId);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return album;
    }

    @Override
    public Album getAlbumByPrimaryKey(String primaryKey) throws NotInitializedException {
        ensureInitialized();
        Album album = null;
        if (!TextUtils.isEmpty(primaryKey)) {
            try {
                album = albumDao.queryByPrimaryKey(primaryKey);
            } catch (SQLException e) {
                getLogger().error(e);
            }
        }
        return album;
    }



    @Override
    public List<AlbumMediaRelation> getAlbumMediaRelations(String albumId) throws NotInitializedException {
        ensureInitialized();
        List<AlbumMediaRelation> rels = null;
        try {
            rels = albumDao.queryAlbumMediaRelation(albumId);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return rels;
    }

    @Override
    public AlbumMediaRelation getAlbumMediaRelation(String albumId, String mediaId) throws NotInitializedException {
        ensureInitialized();
        AlbumMediaRelation relation = null;
        try {
            relation = albumDao.getAlbumMediaRelation(albumId, mediaId);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return relation;
    }

    @Override
    public List<AlbumMediaRelation> getSyncAlbumMediaRelations(String albumId) throws NotInitializedException {
        ensureInitialized();
        List<AlbumMediaRelation> rels = null;
        try {
            rels = albumDao.getSyncAlbumMediaRelation(albumId);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return rels;
    }

    @Override
    public void updateAlbumMediaRelation(AlbumMediaRelation albumMediaRelation) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.updateAlbumMediaRelation(albumMediaRelation);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void clearDropAlbumMediaRelation(AlbumMediaRelation albumMediaRelation) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.clearDropAlbumMediaRelation(albumMediaRelation);;
        } catch (SQLException e) {
            getLogger().error(e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void updateOnlyAlbum(Album album) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.updateOnlyAlbum(album);
        } catch (SQLException e) {
            getLogger().error(e);
            throw new RuntimeException(e);
        }
    }




    @Override
    public List<Media> getCompletedBackupMedias() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {

            List<Media> temp = mediaDao.getCompletedBackupMedias();
            medias = new ArrayList<Media>();
            for(Media media :temp){
                if(media.getMediaStore_id() == 0){
                    // look up the MediaStore id from the local path; skip the media if none is found
                    int _ID = AlbumUtil.getMediaIdByPath(getApplication(), media.getLocal_source_uri());
                    if(_ID != 0) {
                        media.setMediaStore_id(_ID);
                        medias.add(media);
                    }
                }else {
                    medias.add(media);
                }
            }
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public void clearCompletedBackupMedias(List<Media> medias) throws NotInitializedException {
        ensureInitialized();

        for(Media media :medias){
            int delete =  getApplication().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns._ID+"="+ media.getMediaStore_id(),null);
            getLogger().debug("clearCompletedBackupMedias Local_source_uri:"+media.getLocal_source_uri()+"   deltete:"+delete);
            try {

                mediaDao.updateCompletedBackupMedias(media);

            } catch (SQLException e) {
                getLogger().error(e);
                throw new RuntimeException(e);
            }
        }


    }

    @Override
    public Media getMediaByLocalResourceUrl(String localSourceUri) throws NotInitializedException {
        Media media =null;
        if(localSourceUri !=null&&!localSourceUri.equals("")) {
        ensureInitialized();

        try {
            media = mediaDao.queryByLocalResourceUrl(localSourceUri);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }
        return media;
    }

    @Override
    public void clearDropBackupSystemMedias() throws NotInitializedException{
        ensureInitialized();
        try {
             mediaDao.clearDropBackupSystemMeidas();
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void clearDropBackupSystemMedias(List<String> keptSourceUris) throws NotInitializedException {
        ensureInitialized();
        try {
            mediaDao.clearDropBackupSystemMeidas(keptSourceUris);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public List<Media> getAllFavoriteMedias() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAllFavoriteMedia();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public PageMedia<Media>  getAllFavoriteMediasPage(int limit,List<Media> medias) throws NotInitializedException {
        ensureInitialized();
        PageMedia<Media>  pageMedia = null;
        try {
            pageMedia = mediaDao.getAllFavoriteMedia(limit, medias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return pageMedia;
    }

    @Override
    public List<Media> getAllVideos() throws NotInitializedException {
        ensureInitialized();
        List<Media> medias = null;
        try {
            medias = mediaDao.getAllVideo();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return medias;
    }

    @Override
    public PageMedia<Media>  getAllVideosPage(int limit,List<Media> medias) throws NotInitializedException {
        ensureInitialized();
        PageMedia<Media>  pageMedia = null;
        try {
            pageMedia = mediaDao.getAllVideo(limit, medias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return pageMedia;
    }

    @Override
    public void addOrDeleteFavouriteMedia(List<String> remotedIds, boolean del,long time,int page) throws NotInitializedException {
        ensureInitialized();
        try {

            mediaDao.addOrDeletefavouriteMedia(remotedIds, del,time, page);


        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public Media getFirstCameraMedia(int limit) throws NotInitializedException {
        ensureInitialized();
        Media media = null;
        try {
            media = mediaDao.getFirstCameraMeida(limit);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return media;
    }

    @Override
    public void addAlbumMediaRelationsByRemoteId(List<AlbumMediaRelation> relations) throws NotInitializedException {
        ensureInitialized();
        try {
            albumDao.addAlbumMediaRelationByRemoteId(relations);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }
    @Override
    public Map<String, Long> getMediaStatisticalInfo() throws NotInitializedException{
        ensureInitialized();
        Map<String,Long> info = null;
        try {
            info = mediaDao.getMediaStatisticalInfo();
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return info;
    }


    @Override
    public List<UploadTask> getUploadTasks(int maxTries) throws NotInitializedException {
        ensureInitialized();
        List<UploadTask> tasks = null;
        try {
            tasks = uploadTaskDao.queryAll(maxTries);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return tasks;
    }


    @Override
    public String insertUploadTask(UploadTask task) throws NotInitializedException {
        ensureInitialized();
        String id = null;
        try {
            id = uploadTaskDao.insert(task);
        } catch (SQLException e) {
            getLogger().error(e);
        }
        return id;
    }

    @Override
    public void clearCompletedUploadTasks() throws NotInitializedException {
        ensureInitialized();
        try {
            uploadTaskDao.removeCompleted();
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void removeAllUploadTasks() throws NotInitializedException {
        ensureInitialized();
        try {
            uploadTaskDao.removeAll();
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }


    /**
     * Asking again for the open file's name returns at once and keeps the existing DAOs. Switching
     * from "a.db" to "b.db" closes the old helper first, then builds a new helper and all four
     * DAOs over it.
     */
    private void openUserDatabase(String dbName) {
        if (databaseHelper != null) {
            if (databaseHelper.getDatabaseName().equals(dbName)) {
                return;
            }
            databaseHelper.close();
        }
        databaseHelper = new AlbumDbHelperV2(getApplication(), dbName);
        albumDao = new AlbumDao(databaseHelper);
        mediaDao = new MediaDao(databaseHelper);
        downloadMediaDao = new DownloadMediaDao(databaseHelper);
        uploadTaskDao = new UploadTaskDao(databaseHelper);
    }

     /**
      * Looks the named log4j logger up on each call rather than caching it; log4j hands back the
      * same logger for the same name.
      */
     private Logger getLogger() {
        return Logger.getLogger("UserDataServiceImpl");
    }

    private void ensureInitialized() throws NotInitializedException {
        // Both DAOs are null until setCurrentUser has run openUserDatabase.
        if (albumDao == null || mediaDao == null) {
            throw new NotInitializedException();
        }
    }

    /**
     * The downloads of the download queue (33) not yet complete.
     */
    @Override
    public List<DownloadMedia> getDownloadMedias() throws NotInitializedException {
        // An SQL failure gives an empty list, not null.
        ensureInitialized();
        try {
            return downloadMediaDao.queryAllNotCompleted(33);
        } catch (SQLException e) {
            getLogger().error(e);
            return new ArrayList<>();
        }
    }

    @Override
    public void saveDownloadMedias(List<DownloadMedia> downloadMedias) throws NotInitializedException {
        ensureInitialized();
        try {
            downloadMediaDao.insert(downloadMedias);
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    @Override
    public void updateDownloadMedias(List<DownloadMedia> downloadMedias) throws NotInitializedException {
        ensureInitialized();
        try {
            for (DownloadMedia downloadMedia : downloadMedias) {
                downloadMediaDao.update(downloadMedia);
            }
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    /**
     * Removes the download of this resource, finished or not.
     */
    @Override
    public void deleteTransferMedia(String resourceId) throws NotInitializedException {
        // Loads both not-completed and completed downloads and deletes, by its own id, every row
        // whose resource id matches. So several rows for one resource are all removed, and a null
        // resourceId removes nothing.
        ensureInitialized();
        try {
            List<DownloadMedia> all = new ArrayList<>(downloadMediaDao.queryAllNotCompleted(33));
            all.addAll(downloadMediaDao.queryAllCompleted(33));
            for (DownloadMedia downloadMedia : all) {
                if (resourceId != null && resourceId.equals(downloadMedia.getResourceId())) {
                    downloadMediaDao.delete(downloadMedia.getId());
                }
            }
        } catch (SQLException e) {
            getLogger().error(e);
        }
    }

    /**
     * As getMediaByLocalResourceUrl; null while no user's database is open.
     */
    @Override
    public Media findMediaBySourceUri(String localSourceUri) {
        try {
            return getMediaByLocalResourceUrl(localSourceUri);
        } catch (NotInitializedException e) {
            getLogger().error(e);
            return null;
        }
    }

    @Override
    public void saveMedia(Media media) {
        try {
            insertMedia(media);
        } catch (NotInitializedException e) {
            getLogger().error(e);
        }
    }

    /**
     * Drops the system gallery media that never reached the cloud (clearDropBackupSystemMedias).
     */
    @Override
    public void clearUnsyncedMedias() {
        try {
            clearDropBackupSystemMedias();
        } catch (NotInitializedException e) {
            getLogger().error(e);
        }
    }

    @Override
    public List<Media> getMediasByQueue(int createSource) throws NotInitializedException {
        ensureInitialized();
        try {
            return mediaDao.getNotUploadedMediaBySource(createSource);
        } catch (SQLException e) {
            getLogger().error(e);
            return new ArrayList<>();
        }
    }

    @Override
    public List<Media> getWaitingOriginalMedias(int createSource) throws NotInitializedException {
        ensureInitialized();
        try {
            return mediaDao.getWaitingOriginalMedia(createSource);
        } catch (SQLException e) {
            getLogger().error(e);
            return new ArrayList<>();
        }
    }
}
