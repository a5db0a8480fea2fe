/*
 * Declares the family-album operations: albums, their media and members, invite codes and
 * watchwords, media paging and search history. Reads that return a value directly (listAlbums,
 * getAlbum, findAlbumByName, listMedia, countMedia, listMembers) sit beside void calls that answer
 * only through a ResultCallback, so a caller must not expect those results when the call returns.
 * Observers come in add/remove pairs (subscribeFamilyMedia with unsubscribeFamilyMedia,
 * registerAlbumListener with unregisterAlbumListener), each partner taking the same object type.
 */
package com.garteto.camera.service;

import com.garteto.camera.component.InviteContact;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dto.media.ResUploadMediaBody;

import java.util.List;
import java.util.concurrent.ExecutorService;

public interface FamilyAlbumService {

    void disconnect();

    void saveFamilyAlbum(FamilyAlbum album, ResultCallback<FamilyAlbum> callback);

    void moveFamilyMedia(String albumId, List<FamilyMedia> medias, ResultCallback<List<FamilyMedia>> callback);

    void deleteMediaList(List<FamilyMedia> medias);

    List<FamilyAlbum> listAlbums();

    FamilyAlbum createAlbum(FamilyAlbum album);

    void removeMedia(List<FamilyMedia> medias);

    void saveFamilyMedia(FamilyMedia media, ResultCallback<FamilyMedia> callback);

    void unsubscribeFamilyMedia(TransferListener<List<FamilyMedia>> listener);

    void unregisterAlbumListener(FamilyAlbumListener listener);

    void removeMember(FamilyMember familyMember);

    void refreshAll();

    void uploadFamilyBackups(String albumId, String operId, List<ResUploadMediaBody.FamilyBack> familyBacks);

    void moveMediaList(List<FamilyMedia> familyMedias);

    TransferCallback getRepository();

    FamilyAlbum getAlbum(String albumId);

    FamilyAlbum findAlbumByName(String name);

    void subscribeFamilyMedia(TransferListener<List<FamilyMedia>> listener);

    void registerAlbumListener(FamilyAlbumListener listener);

    List<FamilyMedia> listMedia(String albumId);

    ExecutorService getExecutor();

    List<FamilyMember> listAlbumMembers(String albumId);

    void registerChangeListener(CompletionListener listener);

    /**
     * Coordinates go longitude first, then latitude; swapping them moves the point, e.g. lng
     * 116.4, lat 39.9 becomes lng 39.9, lat 116.4, and both are plain doubles, so the compiler
     * cannot catch it.
     */
    void requestAlbumByLocation(String name, double lng, double lat, ResultCallback<FamilyAlbum> callback);

    void leaveAlbum(String albumId);

    void cancelAlbumSync(String albumId);

    void fetchAlbumDescription(String albumId, ResultCallback<String> callback);

    void selectFamilyAlbum(String albumId);

    void convertMediaToFamily(String albumId, List<Media> medias, ResultCallback<List<FamilyMedia>> callback);

    void verifySession(ResultCallback<Boolean> callback);

    void uploadMediaItems(String operId, List<InviteContact> contacts, List<String> ids, ResultCallback<String> callback);

    void joinAlbumByCode(String inviteCode, String name, ResultCallback<FamilyAlbum> callback);

    int countMedia(boolean includeHidden);

    List<FamilyMember> listMembers(String albumId);

    void fetchInviteCode(String albumId, ResultCallback<String> callback);

    /**
     * Same longitude-then-latitude order as requestAlbumByLocation, but keyed by album id and
     * answered with a WatchWord instead of a FamilyAlbum.
     */
    void requestWatchWordByLocation(String albumId, double lng, double lat, ResultCallback<WatchWord> callback);

    void renameAlbum(String operId, String albumId, ResultCallback<String> callback);

    void requestAlbumToken(String bucket, ResultCallback<String> callback);

    /**
     * Returns the page synchronously as a PageMedia; pageMediaInAlbum takes an album id before the
     * page number as well.
     */
    PageMedia<FamilyMedia> pageMedia(int page, List<FamilyMedia> medias);

    PageMedia<FamilyMedia> pageMediaInAlbum(String albumId, int page, List<FamilyMedia> medias);

    /**
     * Takes page before albumId, the reverse of pageMediaInAlbum's order, and hands the list to
     * the callback instead of returning a PageMedia.
     */
    void loadMediaPage(int page, String albumId, List<FamilyMedia> medias, ResultCallback<List<FamilyMedia>> callback);

    /**
     * The albums stored on this device (kept current by the sync), answered on the calling
     * thread: onResult with the list, or onFailure when the database can't be read.
     */
    void getAlbums(ResultCallback<List<FamilyAlbum>> callback);

    /** Keeps a search the user made in the family search history (the same search once). */
    void saveSuggestion(SearchSuggestion suggestion);
}
