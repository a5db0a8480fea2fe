package com.garteto.camera.domain;

/**
 * A family (type 1) or friend/shared (type 2) album the user takes part in, with its photo count.
 */
public class PersonalAlbum {

	private String albumId;
	private String albumName;
	private int photoNum;
	private int type;

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public void setType(int type) {
		this.type = type;
	}
}
