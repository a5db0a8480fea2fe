package com.garteto.camera.domain;

/**
 * A row of TB_ALBUM_MEDIA: one media item in one album, with its sync status (SyncStatus) and its
 * relation status (1 in the album).
 */
public class AlbumMediaRelation {

	private String id;
	private String albumId;
	private String mediaId;
	private long lastUpdateTime;
	public int status;
	public int relationStatus;

	public void setId(String id) {
		this.id = id;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(int relationStatus) {
		this.relationStatus = relationStatus;
	}
}
