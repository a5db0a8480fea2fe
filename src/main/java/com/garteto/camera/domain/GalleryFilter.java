/*
 * Describes one gallery filter. An int type selects how mainData, subData and extraData are read,
 * and subFilters nest further filters of the same class. extra_filter defaults to FILTER_ALL. The
 * display getters fall back to subData when no explicit title is set.
 */
package com.garteto.camera.domain;

import java.io.Serializable;
import java.util.List;

public class GalleryFilter implements Serializable {
	private int id;
	private String mainData;
	private int type;
	private String subData;

	private String displaySubTitle;
	private String displayTitle;
	private String albumId;

	private String extraData;

	/**
	 * Types 0 to 6 are chained by +1 from TYPE_NONE, so inserting one shifts every later value.
	 * From 7 upward the numbers are fixed, with TYPE_USER at 12 between the street types 11 and
	 * 13.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_TIME = TYPE_NONE + 1;
	public static final int TYPE_LOCATION = TYPE_TIME + 1;
	public static final int TYPE_DEVICE = TYPE_LOCATION + 1;
	public static final int TYPE_ALL = TYPE_DEVICE + 1;
	public static final int TYPE_LOCATION_ADDRESS = TYPE_ALL + 1;
	public static final int TYPE_DEVICE_ALL = TYPE_LOCATION_ADDRESS + 1;

	public static final int TYPE_LOCATION_COUNTRY = 7;
	public static final int TYPE_LOCATION_PROVINCE = 8;

	public static final int TYPE_LOCATION_CITY = 9;
	public static final int TYPE_LOCATION_DISTRICT = 10;

	public static final int TYPE_LOCATION_STREET = 11;
	public static final int TYPE_LOCATION_STREETNUMBER = 13;

	public static final int TYPE_USER = 12;

	public static final int TYPE_DEVICE_NAME_MODEL = 14;

	public static final int SEARCH_TYPE_KEYWORDS = 1;
	public static final int SEARCH_TYPE_CONDITIONS = 2;
	private String keywords;

	/**
	 * Starts at 0, which equals FILTER_ALL, so both constructors leave it there.
	 */
	private int extra_filter = 0;

	public static final int FILTER_ALL = 0;
	public static final int FILTER_UPLOADED = 1;
	public static final int FILTER_IMAGES = 2;
	public static final int FILTER_UPLOADED_IMAGES = 3;

	private List<GalleryFilter> subFilters;

	private String[] operIds;

	public static final int USEDFOR_TIMELINE = 0;
	public static final int USEDFOR_FAMILY = 1;
	public static final int USEDFOR_FRIEND = 2;
	public static final int USEDFOR_SHARED = 3;

	/**
	 * Leaves subData null, so the display getters return null until subData or a title is set.
	 */
	public GalleryFilter(int type, String data) {
		this.type = type;
		this.mainData = data;
	}

	public GalleryFilter() {
		this.type = GalleryFilter.TYPE_NONE;
		this.extra_filter = GalleryFilter.FILTER_ALL;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMainData() {
		return mainData;
	}

	public void setMainData(String mainData) {
		this.mainData = mainData;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSubData() {
		return subData;
	}

	public void setSubData(String subData) {
		this.subData = subData;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public List<GalleryFilter> getSubFilters() {
		return subFilters;
	}

	public void setSubFilters(List<GalleryFilter> subFilters) {
		this.subFilters = subFilters;
	}

	public void setDisplaySubTitle(String displaySubTitle) {
		this.displaySubTitle = displaySubTitle;
	}

	/**
	 * An explicit subtitle wins only when it is non-null and non-empty. For example, an empty
	 * subtitle with subData set returns subData.
	 */
	public String getDisplaySubTitle() {
		if (this.displaySubTitle != null && !this.displaySubTitle.isEmpty()) {
			return this.displaySubTitle;
		} else {
			return this.subData;
		}
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	/**
	 * Follows the same rule as the subtitle. The fallback is subData, not mainData, so a filter
	 * built with only mainData has a null title.
	 */
	public String getDisplayTitle() {
		String title = this.subData;

		if (this.displayTitle != null && !this.displayTitle.isEmpty()) {
			title = this.displayTitle;
		}

		return title;
	}

	public String[] getOperIds() {
		return operIds;
	}

	public void setOperIds(String[] operIds) {
		this.operIds = operIds;
	}

	/**
	 * True only for a non-null list with at least one element; null and empty lists both give
	 * false.
	 */
	public boolean checkSubFiltersExists() {
		if (this.subFilters != null && this.subFilters.size() > 0) {
			return true;
		}

		return false;
	}

	public int getExtra_filter() {
		return extra_filter;
	}

	public void setExtra_filter(int extra_filter) {
		this.extra_filter = extra_filter;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

}
