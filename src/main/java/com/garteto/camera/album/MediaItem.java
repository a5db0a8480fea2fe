/*
 * Wraps a Media with what an album list needs: a display label, a position, a day number for
 * grouping and a MediaStore content URI. The day number is computed from the create time on first
 * use.
 */
package com.garteto.camera.album;

import android.text.TextUtils;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;

import java.io.Serializable;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MediaItem implements Serializable {

	private Media media;

	private int dayIndex = -1;

	private String label;

	private int position = -1;

	public void setMedia(Media media) {
		this.media = media;
	}

	public Media getMedia() {
		return media;
	}

	public int getDayIndex(){
		if (dayIndex == -1){
			// Whole local days in createTime, as the headers show them, truncated: 172,800,000 ms
			// gives 2 on a UTC device. A result of -1 is recomputed on every call.
			long createTime = media.getCreateTime();
			// getOffset uses the offset in force at that instant: 81,000,000 ms (22:30 UTC) on a
			// UTC+2 device becomes 88,200,000, day 1. The stored value ignores later time-zone
			// changes.
			dayIndex = (int)TimeUnit.DAYS.convert(createTime + TimeZone.getDefault().getOffset(createTime), TimeUnit.MILLISECONDS);
		}
		return dayIndex;
	}

	/**
	 * TextUtils.isEmpty treats a null remote id as empty too.
	 */
	public boolean isLocalOnly() {
		return TextUtils.isEmpty(getMedia().getRemoteId());
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public String getContentUri() {
		return "content://media/external/" + (getMedia().getType() == MediaType.VIDEO ? "video" : "images") + "/media/" + (Integer.toString(getMedia().getMediaStore_id()));
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return this.position ;
	}
}
