/*
 * Declares the media store that callers use for the user's albums and media: paged and full
 * listings, single lookups, saving, deleting, trashing and restoring, family album membership, and
 * upload and download. Methods that return a value hand back their result directly; the page
 * methods, queryMedias among them, return PageMedia<Media>. Every method except saveMedia and
 * refresh declares NotInitializedException, so callers of the others must handle it as a checked
 * exception.
 */
package com.garteto.camera.service;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.List;
import java.util.Map;

public interface CloudMediaService {
	/**
	 * The next, previous and current page methods share one shape, a page size plus a Media list
	 * returning PageMedia, and the family variant adds an album ID in front.
	 */
	PageMedia<Media> loadNextMediaPage(int pageSize, List<Media> mediaList) throws NotInitializedException;
	PageMedia<Media> loadNextFamilyMediaPage(String albumID,int pageSize, List<Media> mediaList) throws NotInitializedException;
	PageMedia<Media> loadPreviousMediaPage(int pageSize, List<Media> mediaList) throws NotInitializedException;
	PageMedia<Media> loadMediaPage(int pageSize, List<Media> mediaList) throws NotInitializedException;
	List<Media> listMediaOfAlbum(String albumId)  throws NotInitializedException;
	void saveAlbum(Album album, StorageResultCallback<Album> callback) throws NotInitializedException;
	/**
	 * saveMedia is the only save method that declares no checked exception.
	 */
	void saveMedia(Media media, StorageResultCallback<Media> callback);
	List<Album> listAlbums() throws NotInitializedException;
	List<Media> listMedia() throws NotInitializedException;
	void deleteMedia(List<Media> mediaList) throws NotInitializedException;
	void refresh();
	void fetchAlbums(String syncToken,int limit,StorageResultCallback<Album> callback) throws NotInitializedException;
	void fetchAlbum(String remoteId,StorageResultCallback<Album> callback) throws NotInitializedException;
	/**
	 * Methods taking a StorageResultCallback return nothing and report through onSuccess, onError or
	 * onCancel instead.
	 */
	void fetchFamilyMediaByIds(final String familyID, final List<String> mediaIds, final StorageResultCallback<List<Media>> callback)  throws NotInitializedException;
	void fetchMediaByIds(final String albumId, final List<String> mediaIds, final StorageResultCallback<List<Media>> callback) throws NotInitializedException;
	/**
	 * Adding media to a family album and removing them take the same arguments, the media and a
	 * FamilyMedia, and both report a Media list to the callback.
	 */
	void addMediaToFamilyAlbum(List<Media> mediaList, FamilyMedia familyMedia, StorageResultCallback<List<Media>> callback)  throws NotInitializedException;
	void uploadMedia(List<Media> mediaList, StorageResultCallback<List<Media>> callback) throws NotInitializedException;
	/**
	 * This is the only fetch that takes a bare list of media IDs with no album or family ID; it
	 * also takes a fetchAll flag.
	 */
	void fetchMediaByIdList(List<String> mediaIds, boolean fetchAll, StorageResultCallback<List<Media>> callback) throws NotInitializedException;
	List<Media> listTrashedMedia()  throws NotInitializedException;
	/**
	 * Delete media by key
	 * @param keys list of keys identifies the media
	 * @throws NotInitializedException
	 */
	void deleteMediaByIds(List<String> keys, StorageResultCallback<List<Media>> callback) throws NotInitializedException;
	Media getMedia(int id) throws NotInitializedException;
	void restoreMedia(final List<Media> mediaList, final StorageResultCallback<List<Media>> callback) throws NotInitializedException;
	void removeMediaFromFamilyAlbum(List<Media> mediaList, FamilyMedia familyMedia, StorageResultCallback<List<Media>> callback) throws NotInitializedException;
	void downloadMedia(List<Media> mediaList, StorageResultCallback<List<Media>> callback) throws NotInitializedException;
	Album getAlbum(String key) throws NotInitializedException;
	List<Media> listFamilyMedia()  throws NotInitializedException;
	/**
	 * Counts come back as Long values keyed by String.
	 */
	Map<String,Long> getMediaCountsByAlbum() throws NotInitializedException;
	/**
	 * The camera photos under a gallery filter, newest first: pageSize of them after the page
	 * handed back before (lastMedias: the ones sharing its oldest time), all when pageSize is 0.
	 */
	PageMedia<Media> queryMedias(int pageSize, List<Media> lastMedias, com.garteto.camera.domain.GalleryFilter filter) throws NotInitializedException;
}
