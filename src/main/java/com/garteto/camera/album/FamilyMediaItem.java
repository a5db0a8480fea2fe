package com.garteto.camera.album;

import com.garteto.camera.domain.FamilyMedia;
import com.garteto.camera.domain.MediaType;

import java.io.Serializable;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a FamilyMedia with a lazily built group key, a label and an index.
 */
public class FamilyMediaItem implements Serializable {

	private FamilyMedia familyMedia;

	private String groupKey = "-1";

	private String label;

	private int index = -1;

	public void setFamilyMedia(FamilyMedia familyMedia) {
		this.familyMedia = familyMedia;
	}

	public FamilyMedia getFamilyMedia() {
		return familyMedia;
	}

	public String getGroupKey(){
		// Compared by value against the initial value, so the key is built once, on first call. For
		// example, album 7 joined at 90,000,000 ms gives "7_1" on a UTC device. Days are local days,
		// as the headers show them.
		if ("-1".equals(groupKey)){
			long joinTime = familyMedia.getJoinFamilyTime();
			int day = (int)TimeUnit.DAYS.convert(joinTime + TimeZone.getDefault().getOffset(joinTime), TimeUnit.MILLISECONDS);
			groupKey = familyMedia.getFamilyAlbumId()+"_"+day;
		}
		return groupKey;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public String getContentUri() {
		// Type 20 maps to the video table, any other type to images.
		return "content://media/external/" + (getFamilyMedia().getType() == MediaType.VIDEO ? "video" : "images") + "/media/" + Integer.toString(getFamilyMedia().getMediaStore_id());
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}
}
