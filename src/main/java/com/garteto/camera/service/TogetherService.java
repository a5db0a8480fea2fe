/*
 * Every operation except startSyncAlbumService returns nothing and reports through a
 * ServiceCallback. The callback's type argument fixes what both onSuccess and onFailure receive,
 * so a failed call hands back a value of the result type, or null, rather than an exception.
 * Albums are passed as string ids, named togetherId in most calls and albumId in others.
 */
package com.garteto.camera.service;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.NearbyPeople;
import com.garteto.camera.domain.NearbyTogether;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.TogetherMember;
import com.garteto.camera.domain.TogetherMessage;
import com.garteto.camera.domain.TogetherPhoto;
import java.util.List;

/**
 * Together albums: create, join, quit and disband them, their photos, members and messages, and
 * albums and people nearby. Results reach the callback on the main thread.
 */
public interface TogetherService {
    void listTogetherAlbums(ServiceCallback<List<TogetherAlbum>> callback);
    void createAlbum(String title, String summary, int albumType, ServiceCallback<TogetherAlbum> callback);
    void disbandTogether(String albumId, ServiceCallback<String> callback);
    void joinTogether(String togetherId, ServiceCallback<String> callback);
    void getTogetherAlbumPhotos(String togetherId, ServiceCallback<List<TogetherPhoto>> callback);
    void getTogetherAlbumMembers(String togetherId, ServiceCallback<List<TogetherMember>> callback);
    void addPhotos(String togetherId, List<String> photosId, ServiceCallback<List<TogetherPhoto>> callback);
    /**
     * Takes a source album id, a destination album id and an int opType; the callback receives a
     * List<String> rather than TogetherPhoto objects.
     */
    void savePhotos(String srcTogetherId, String destTogetherId, int opType, List<String> photos, ServiceCallback<List<String>> callback);
    void removePhotos(String togetherId, List<String> picturesId, ServiceCallback<List<TogetherPhoto>> callback);
    void exitTogether(String togetherId, ServiceCallback<String> callback);
    void inviteFriends(String togetherId, List<String> friendsId, ServiceCallback<List<String>> callback);
    void getMessageList(ServiceCallback<List<TogetherMessage>> callback);
    void processInvite(String togetherId, String content, String proposerId, int process, ServiceCallback<Boolean> callback);
    void modifyTogether(String togetherId, String title, String summary, int albumType, String imageUrl, ServiceCallback<Boolean> callback);
    void deleteMember(String togetherId, String userId, ServiceCallback<Boolean> callback);
    void deleteMessage(List<String> messageId, ServiceCallback<Boolean> callback);
    /**
     * Besides the position as longitude, latitude and altitude, this call takes the album's name,
     * summary and image link, while nearbyTogether takes the user's name and icon instead.
     */
    void nearbyPeople(String albumId, String albumName, String summary, String imageLink, double longitude, double latitude, double altitude, ServiceCallback<List<NearbyPeople>> callback);
    void nearbyTogether(String userName, String userIcon, double longitude, double latitude, double altitude, ServiceCallback<List<NearbyTogether>> callback);
    void nearbyAsk(String albumId, ServiceCallback<String> callback);
    void nearbyInvite(String togetherId, String proposerId, ServiceCallback<String> callback);
    /**
     * Answers with an Album, not a TogetherAlbum.
     */
    void processNearbyInvite(String messageId, int process, ServiceCallback<Album> callback);
    /**
     * With ServiceCallback<Void>, both onSuccess and onFailure can only be passed null, since Void
     * has no instances.
     */
    void processNearbyAsk(String messageId, int answer, ServiceCallback<Void> callback);
    /**
     * Takes no callback, so nothing here reports when the sync starts or whether it failed.
     */
    void startSyncAlbumService(String albumId);
}
