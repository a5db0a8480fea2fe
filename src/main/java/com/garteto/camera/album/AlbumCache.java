/*
 * Keeps the album screen's lists of MediaItems, a list of their Media and a map of names in one
 * process-wide instance, reached through getInstance. Each setter copies into the list it already
 * owns. Lists handed out by the getters therefore stay the same objects and show the new contents.
 */
package com.garteto.camera.album;

import com.garteto.camera.domain.Media;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumCache {

	List<MediaItem> albumItems = new ArrayList<MediaItem>();

	List<MediaItem> shotItems = new ArrayList<MediaItem>();

	List<MediaItem> sectionItems = new ArrayList<MediaItem>();

	List<Media> mediaList = new ArrayList<Media>();

	Map<Integer, String> nameCache = new HashMap<Integer, String>();

	AlbumCache() {

	}

	public List<MediaItem> getSectionItems() {
		return sectionItems;
	}

	/**
	 * Clears before copying, so passing in the list that getSectionItems returned leaves it empty;
	 * the other two setters behave the same way.
	 */
	public void setSectionItems(List<MediaItem> sectionItems) {
		this.sectionItems.clear();
		this.sectionItems.addAll(sectionItems);
	}

	public List<MediaItem> getShotItems() {
		return shotItems;
	}

	public void setShotItems(List<MediaItem> mediaEntries) {
		shotItems.clear();
		shotItems.addAll(mediaEntries);
	}

	public List<MediaItem> getAlbumItems() {
		return albumItems;
	}

	public void setAlbumItems(List<MediaItem> albumEntries) {
		albumItems.clear();
		albumItems.addAll(albumEntries);
	}

	public Map<Integer, String> getNameCache() {
		return nameCache;
	}

	/** The media of the device's photo list. */
	public void setMediaList(List<MediaItem> items) {
		// Replaces rather than appends, adding each item's Media in item order.
		clearMediaList();
		for (MediaItem item : items)
			mediaList.add(item.getMedia());
	}

	public void clearAll() {
		clearShotItems();
		clearAlbumItems();
		clearSectionItems();
		clearMediaList();
		clearNameCache();
	}

	public void clearShotItems() {
		if (shotItems != null) shotItems.clear();
	}

	public void clearAlbumItems() {
		if (albumItems != null) albumItems.clear();
	}

	public void clearSectionItems() {
		if (sectionItems != null) sectionItems.clear();
	}

	public void clearMediaList() {
		if (mediaList != null) mediaList.clear();
	}

	public void clearNameCache() {
		if (nameCache != null) nameCache.clear();
	}

	/**
	 * The holder class is initialized on first use, so the instance is created lazily and once,
	 * under the JVM's class-initialization locking.
	 */
	public static AlbumCache getInstance() {
		return AlbumCacheHolder.instance;
	}

}
