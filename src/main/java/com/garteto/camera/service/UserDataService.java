/*
 * Albums, media, album-media relations, upload tasks and download records are read and written
 * through plain calls that return their results directly, with no callbacks. Records are looked up
 * either by local primary key or by remote id, and several batch writes are named by remote id.
 * Paged queries take a limit and the items already loaded and return a PageMedia, so the caller
 * passes back what it holds to get the next page. Not every call declares NotInitializedException:
 * createAlbum, findMediaBySourceUri, saveMedia and clearUnsyncedMedias declare no checked
 * exception.
 */
package com.garteto.camera.service;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.UploadTask;
import com.garteto.camera.domain.User;
import java.util.List;
import java.util.Map;
import com.garteto.camera.service.impl.NotInitializedException;

/**
 * The signed-in user's local albums, media, their relations and upload tasks, kept in the user's
 * own database. Every data call throws NotInitializedException until a user is set.
 */
public interface UserDataService {

    /**
     * Thrown by the data calls while no user's database is open.
     */
    class UserDataException extends Exception {
    }

    /**
     * Declares NotInitializedException itself, so opening a user can fail the same way the data
     * calls do.
     */
    void setCurrentUser(User user) throws NotInitializedException;
    void insertAlbum(Album album) throws NotInitializedException;
    /**
     * Takes an Android Context and a title and returns the new Album; unlike insertAlbum, it
     * declares no checked exception.
     */
    Album createAlbum(android.content.Context context, String title);
    void insertMedia(Media media) throws NotInitializedException;
    List<Album> getAllLiveAlbums() throws NotInitializedException;
    Album getSpecialAlbum(String specialAlbumId) throws NotInitializedException;
    List<Media> getLiveMediasByAlbumId(String albumId) throws NotInitializedException;
    /**
     * limit caps the page, and medias carries the items already loaded, the same shape as the
     * other PageMedia queries here.
     */
    PageMedia<Media> getLiveMediasByAlbumIdPage(String albumId,int limit,List<Media> medias) throws NotInitializedException;
    List<Media> getAllLiveMedias() throws NotInitializedException;
    List<Media> getAllCameraMedias() throws NotInitializedException;
    PageMedia<Media> getAllCameraMediasPage(int limit,List<Media> medias) throws NotInitializedException;
    void updateOnlyMedia(Media media) throws NotInitializedException;
    void updateMediaById(Media media) throws NotInitializedException;
    void updateMediaByRemoteId(List<Media> medias) throws NotInitializedException;
    void dropMedia(Media media) throws NotInitializedException;
    /**
     * Besides the list, takes an int limit and a long upadateTime.
     */
    void dropMedias(List<Media> medias,int limit,long upadateTime) throws NotInitializedException;
    void deleteMedia(Media media) throws NotInitializedException;
    /**
     * dropAlbum and deleteAlbum take the same Album, just as dropMedia and deleteMedia take the
     * same Media.
     */
    void dropAlbum(Album album) throws NotInitializedException;
    void deleteAlbum(Album album) throws NotInitializedException;
    void insertMedias(List<Media> medias) throws NotInitializedException;
    void insertAlbumsByRemoteId(List<Album> albums) throws NotInitializedException;
    List<Album> getAllSyncAlbums() throws NotInitializedException;
    List<Album> getAllNewAlbums() throws NotInitializedException;
    List<Media> getAllSyncMedias() throws NotInitializedException;
    List<Media> getAddedFromFamilyNewMedias() throws NotInitializedException;
    Media getMediaByFamilyRemotedId(String remotedId) throws NotInitializedException;
    List<Media> getAllNewMedias() throws NotInitializedException;
    List<Media> getAllNewBackupMedias() throws NotInitializedException;
    Media getMediaByRemoteId(String remoteId) throws NotInitializedException;
    Media getMediaByPrimaryKey(String primaryKey) throws NotInitializedException;
    List<Media> getMediasByPrimaryKeys(List<String> primaryKeys) throws NotInitializedException;
    Album getAlbumByRemoteId(String remoteId) throws NotInitializedException;
    Album getAlbumByPrimaryKey(String primaryKey) throws NotInitializedException;
    List<AlbumMediaRelation> getAlbumMediaRelations(String albumId) throws NotInitializedException;
    AlbumMediaRelation getAlbumMediaRelation(String albumId, String mediaId) throws NotInitializedException;
    List<AlbumMediaRelation> getSyncAlbumMediaRelations(String albumId) throws NotInitializedException;
    void updateAlbumMediaRelation(AlbumMediaRelation albumMediaRelation) throws NotInitializedException;
    void clearDropAlbumMediaRelation(AlbumMediaRelation albumMediaRelation) throws NotInitializedException;
    void updateOnlyAlbum(Album album) throws NotInitializedException;
    List<Media> getCompletedBackupMedias() throws NotInitializedException;
    void clearCompletedBackupMedias(List<Media> medias) throws NotInitializedException;
    Media getMediaByLocalResourceUrl(String localSourceUri) throws NotInitializedException;
    void clearDropBackupSystemMedias() throws NotInitializedException;
    void clearDropBackupSystemMedias(List<String> keptSourceUris) throws NotInitializedException;
    List<Media> getAllFavoriteMedias() throws NotInitializedException;
    PageMedia<Media> getAllFavoriteMediasPage(int limit,List<Media> medias) throws NotInitializedException;
    List<Media> getAllVideos() throws NotInitializedException;
    PageMedia<Media> getAllVideosPage(int limit,List<Media> medias) throws NotInitializedException;
    /**
     * del chooses between adding and removing the favourite mark for every listed remote id; time
     * and page are passed along with the ids.
     */
    void addOrDeleteFavouriteMedia(List<String> remotedIds, boolean del,long time,int page) throws NotInitializedException;
    Media getFirstCameraMedia(int limit) throws NotInitializedException;
    void addAlbumMediaRelationsByRemoteId(List<AlbumMediaRelation> relations) throws NotInitializedException;
    /**
     * Returns totals as Long values keyed by String; this signature does not fix the key set.
     */
    Map<String, Long> getMediaStatisticalInfo() throws NotInitializedException;
    /**
     * Takes maxTries as an int bound on the upload tasks returned.
     */
    List<UploadTask> getUploadTasks(int maxTries) throws NotInitializedException;
    /**
     * Returns a String for the task it inserts.
     */
    String insertUploadTask(UploadTask task) throws NotInitializedException;
    void removeAllUploadTasks() throws NotInitializedException;
    void clearCompletedUploadTasks() throws NotInitializedException;
    List<DownloadMedia> getDownloadMedias() throws NotInitializedException;
    void saveDownloadMedias(List<DownloadMedia> downloadMedias) throws NotInitializedException;
    void updateDownloadMedias(List<DownloadMedia> downloadMedias) throws NotInitializedException;
    void deleteTransferMedia(String resourceId) throws NotInitializedException;
    /**
     * This call and the two after it declare no NotInitializedException, so a caller gets no
     * checked signal while no user is set.
     */
    Media findMediaBySourceUri(String localSourceUri);
    void saveMedia(Media media);
    void clearUnsyncedMedias();
    /**
     * The int is named createSource, and getWaitingOriginalMedias takes the same parameter.
     */
    List<Media> getMediasByQueue(int createSource) throws NotInitializedException;
    List<Media> getWaitingOriginalMedias(int createSource) throws NotInitializedException;
}
