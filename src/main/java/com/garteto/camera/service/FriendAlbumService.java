package com.garteto.camera.service;

import com.garteto.camera.component.InviteContactItem;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.FriendPraise;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.WatchWord;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Friend albums: albums the user keeps with friends. The cloud calls answer through their
 * callback on the main thread; the getters read the signed-in user's local copy. Registered as
 * FRIEND_ALBUM_SERVICE.
 */
public interface FriendAlbumService {

    ExecutorService getExecutor();

    void addListener(AlbumChangeListener listener);

    void removeListener(AlbumChangeListener listener);

    List<FriendAlbum> getAlbums();

    /**
     * By the local id, or else by the remote id.
     */
    FriendAlbum getAlbum(String id);

    List<FriendMember> getMembers(String albumRemoteId);

    void markAlbumRead(String id);

    FriendMedia getMedia(String id);

    /**
     * The praises and comments on one photo, oldest first.
     */
    List<PraiseAndCommentMessage> getMessages(String photoRemoteId);

    void markMessagesRead(String photoRemoteId, boolean praises, boolean comments);

    FriendPraise getPraise(String photoRemoteId, String operId);

    FriendComment getComment(String remoteId);

    /**
     * Reloads the user's friend albums and their members from the cloud into the local copy.
     */
    void fetchAlbums(ResultCallback<List<FriendAlbum>> callback);

    /**
     * fetchAlbums for the listeners: they hear the changes, or the error.
     */
    void refresh();

    /**
     * Users of the app by the user id of their item; phone numbers get an invitation text, sent by
     * the phone itself when sendSms is set, else by the cloud.
     */
    void inviteMembers(String albumRemoteId, List<InviteContactItem> users, List<String> phoneNumbers, boolean sendSms,
                       ResultCallback<String> callback);

    void requestWatchWord(String albumRemoteId, double longitude, double latitude, ResultCallback<WatchWord> callback);

    void exit(String albumRemoteId, ResultCallback<String> callback);

    void disband(String albumRemoteId, ResultCallback<String> callback);

    void removeMember(String albumRemoteId, String operId, ResultCallback<String> callback);

    void updateAlbum(FriendAlbum album, ResultCallback<FriendAlbum> callback);

    /**
     * Told of photos an album gained by an upload (state 0).
     */
    void addMediaCallback(TransferListener<List<FriendMedia>> listener);

    void removeMediaCallback(TransferListener<List<FriendMedia>> listener);

    /**
     * Loads the album's newest photos, with their praises, from the cloud into the local copy and
     * hands back the ones that were not there before.
     */
    void fetchMedia(String albumRemoteId, ResultCallback<List<FriendMedia>> callback);

    /**
     * A page of the album's photos from the local copy, newest first, each with its counts and
     * whether the user praised it; lastMedias holds the last photo of the page before (none for
     * the first page).
     */
    PageMedia<FriendMedia> queryMedias(String albumRemoteId, int limit, List<FriendMedia> lastMedias);

    /**
     * Puts photos of the user's cloud library (by their remote ids) into the album; the result is
     * the album photos they became.
     */
    void uploadMedias(String albumRemoteId, List<Media> medias, ResultCallback<List<FriendMedia>> callback);

    /**
     * Praises the photo, or takes the user's praise back when the photo is praised already; the
     * result is the praise, deleted when taken back.
     */
    void togglePraise(FriendMedia media, ResultCallback<FriendPraise> callback);

    /**
     * Comments on the photo; the result is the comment as the local copy keeps it.
     */
    void commentMedia(FriendMedia media, String content, ResultCallback<FriendComment> callback);

    /**
     * The user has looked at the photo: kept locally, counted in the photo's browses.
     */
    void addBrowse(FriendMedia media);

    /**
     * Takes the photos out of the album (the user's own, or any for the creator); the result is
     * the photos, now deleted locally.
     */
    void deleteMedia(String albumRemoteId, List<FriendMedia> medias, ResultCallback<List<FriendMedia>> callback);

    /**
     * The photos of the user's friend albums that match the filter (time, place, device or
     * person), from the local copy, newest first.
     */
    PageMedia<FriendMedia> searchMedias(com.garteto.camera.domain.GalleryFilter filter);

    /**
     * Keeps copies of the photos in the user's own library: type 1 as they are, 2 also in the
     * user's album albumId (local id), 3 as favourites. onPartial once the local copies are
     * stored, onResult once the cloud holds them.
     */
    void saveMedia(int type, String albumId, List<FriendMedia> medias, ResultCallback<List<FriendMedia>> callback);
}
