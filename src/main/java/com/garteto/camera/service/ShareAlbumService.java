package com.garteto.camera.service;

import com.garteto.camera.domain.AddFriend;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.domain.WatchWord;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Shared albums: albums the user shares with other users and phone contacts, joined by invitation
 * or watchword. The cloud calls answer through their callback on the main thread; the getters
 * read the signed-in user's local copy. Registered as SHARE_ALBUM_SERVICE.
 */
public interface ShareAlbumService {

    /**
     * The result of a cloud call; a failure hands back what the call was about.
     */
    interface ShareAlbumCallback<T> {
        void onSuccess(T result);

        void onFailure(T result, Throwable error);

        /**
         * Before the call goes out.
         */
        default void onStart(T result) {
        }

        /**
         * The local copy took the change; the cloud's answer follows.
         */
        default void onLocalSuccess(T result) {
        }

        /**
         * After onSuccess or onFailure, either way.
         */
        default void onComplete(T result) {
        }
    }

    /**
     * Told when the local shared albums changed: updated, removed and added albums, with the
     * browses, praises and comments that came with them.
     */
    interface ShareAlbumListener {
        void onShareDataLoaded(List<ShareAlbum> updated, List<ShareAlbum> removed, List<ShareAlbum> added,
                               List<ShareBrowse> browses, List<SharePraise> praises, List<ShareComment> comments);

        void onError(Throwable error);

        /**
         * A refresh from the cloud ended, with or without changes.
         */
        default void onComplete() {
        }
    }

    /**
     * Told when photos added to a shared album change their upload state (UploadMedia.Status:
     * 0 added locally and waiting for upload).
     */
    interface ShareUploadListener {
        void onUploadStatusChanged(UploadMedia uploadMedia, List<ShareMedia> shareMedias);
    }

    ExecutorService getExecutor();

    void addListener(ShareAlbumListener listener);

    void removeListener(ShareAlbumListener listener);

    List<ShareAlbum> getShareAlbums();

    ShareAlbum getAlbum(String id);

    ShareAlbum getAlbumByRemoteId(String remoteId);

    List<ShareMember> getMembers(String albumRemoteId);

    ShareMember getMember(String albumRemoteId, String operId);

    /**
     * The members of every shared album.
     */
    List<ShareMember> getShareMembers();

    void markAlbumRead(String id);

    void markPraiseRead();

    /**
     * Empties the list of praises and comments on the user's shared photos.
     */
    void clearMessages();

    List<ShareMedia> getShareMedias(String localOriFile);

    void updateShareMedia(ShareMedia media);

    PageMedia<ShareMedia> queryAlbumMedias(int sortType, String albumRemoteId, int pageSize, List<ShareMedia> lastMedias);

    PageMedia<ShareMedia> queryFilteredMedias(int pageSize, List<ShareMedia> lastMedias, GalleryFilter filter, int sortType);

    /**
     * What one user shared, in every album the signed-in user sees.
     */
    PageMedia<ShareMedia> queryUserMedias(String userId, int pageSize, List<ShareMedia> lastMedias);

    PageMedia<ShareMedia> queryUserAlbumMedias(String albumRemoteId, String userId, int pageSize, List<ShareMedia> lastMedias);

    /**
     * Reloads the user's shared albums and their members from the cloud into the local copy.
     */
    void fetchShareAlbums(ShareAlbumCallback<List<ShareAlbum>> callback);

    /**
     * fetchShareAlbums for the listeners: they hear the changes, or the error.
     */
    void syncRemote();

    void createShareAlbum(String title, String description, int type, int mode, ShareAlbumCallback<ShareAlbum> callback);

    /**
     * Users of the app join with the given right; phone numbers get an invitation text.
     */
    void inviteMembers(String albumRemoteId, int right, List<AddFriend> users, List<String> phoneNumbers, ShareAlbumCallback<String> callback);

    void getWatchWord(String albumRemoteId, double longitude, double latitude, ShareAlbumCallback<WatchWord> callback);

    void joinByWatchWord(String watchWord, double longitude, double latitude, ShareAlbumCallback<ShareAlbum> callback);

    void exitAlbum(String albumRemoteId, ShareAlbumCallback<String> callback);

    void deleteAlbum(String albumRemoteId, ShareAlbumCallback<String> callback);

    void removeMember(String albumRemoteId, String operId, ShareAlbumCallback<String> callback);

    void updateAlbum(ShareAlbum album, ShareAlbumCallback<ShareAlbum> callback);

    void updateAlbumMode(ShareAlbum album, ShareAlbumCallback<ShareAlbum> callback);

    void updateAlbumRights(ShareAlbum album, int rights, ShareAlbumCallback<ShareAlbum> callback);

    void updateMemberRights(ShareMember member, boolean allow, ShareAlbumCallback<ShareMember> callback);

    /**
     * Answers a request to join an album (dealType as the cloud takes it); true once answered.
     */
    void dealAlbumVerify(String operId, String albumRemoteId, int albumType, int dealType, String flowId,
                         ShareAlbumCallback<Boolean> callback);

    void addUploadListener(ShareUploadListener listener);

    void removeUploadListener(ShareUploadListener listener);

    /**
     * Praises the photo, or takes the praise back when the user already praised it; the result is
     * the praise, marked deleted when taken back.
     */
    void praiseMedia(ShareMedia media, ShareAlbumCallback<SharePraise> callback);

    /**
     * Comments on the photo (parentComment: the comment answered, or null).
     */
    void commentMedia(ShareMedia media, String content, ShareComment parentComment, ShareAlbumCallback<ShareComment> callback);

    List<ShareComment> getComments(String mediaRemoteId);

    /**
     * Copies the user's cloud photos of other shared albums into this one.
     */
    void addMediasToAlbum(String albumRemoteId, List<ShareMedia> medias, ShareAlbumCallback<List<ShareMedia>> callback);

    /**
     * Adds the user's photos to the album: photos already in the cloud are copied in, the others
     * wait in the local copy for their upload.
     */
    void uploadMediasToAlbum(String albumRemoteId, List<Media> medias, ShareAlbumCallback<List<ShareMedia>> callback);

    void deleteMedias(String albumRemoteId, List<ShareMedia> medias, ShareAlbumCallback<List<ShareMedia>> callback);
    /**
     * The praise and comment dynamics of the shared albums, newest first: at most count after the
     * entries of lastTimeData (the page handed back before; null starts at the newest), all of
     * them when count is 0.
     */
    com.garteto.camera.domain.Page<com.garteto.camera.domain.PraiseAndCommentMessage> fetchMessages(
            int count, List<com.garteto.camera.domain.PraiseAndCommentMessage> lastTimeData);

    /**
     * Who praised the photo, each with the member who did.
     */
    List<SharePraise> getPraises(String mediaRemoteId);

    /**
     * Who looked at the photo (its local id), once each, the latest look first.
     */
    List<ShareBrowse> getBrowses(String mediaId);
}
