/*
 * Plain Serializable holder for one view record with a getter and setter per field; no member does
 * more than read or write its field.
 */
package com.garteto.camera.domain;

import java.io.Serializable;

/**
 * A record that a member looked at a photo of a family, friend or shared album, kept until it is
 * synced (syncStatus, see SyncStatus).
 */
public class Browse implements Serializable {

	/**
	 * Fixed so that instances already serialized still read back; changing it makes those fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The record and its photo each have a plain id and a remote id here; the album has only the
	 * remote form.
	 */
	private String remoteId;
	private String albumRemoteId;
	private String photoId;
	private String photoRemoteId;
	private String operId;
	private long time;
	private int syncStatus;
	/**
	 * A non-null browseMember is written along with the record, so serializing a Browse fails
	 * unless Member is Serializable.
	 */
	private Member browseMember;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getAlbumRemoteId() {
		return albumRemoteId;
	}

	public void setAlbumRemoteId(String albumRemoteId) {
		this.albumRemoteId = albumRemoteId;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoRemoteId() {
		return photoRemoteId;
	}

	public void setPhotoRemoteId(String photoRemoteId) {
		this.photoRemoteId = photoRemoteId;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	public Member getBrowseMember() {
		return browseMember;
	}

	public void setBrowseMember(Member browseMember) {
		this.browseMember = browseMember;
	}
}
