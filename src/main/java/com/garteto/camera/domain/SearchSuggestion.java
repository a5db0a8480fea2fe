/*
 * Extends GalleryFilter with a result count and one thumbnail Media, both plain fields that the
 * caller fills; it has no logic of its own.
 */
package com.garteto.camera.domain;

/**
 * 搜索提示的类
 */
public class SearchSuggestion extends GalleryFilter
{
	// 数量
	private int count;

	// 缩略图
	private Media thumbnail;

	public Media getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(Media thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

}
