/*
 * Holds the album id, a modify_tag string and a list of TPhoto entries, each carrying only a
 * photo_id.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ReqPhoto2ShareAlbumBody {

	private String album_id;
	
	/**
	 * Kept as an opaque String; nothing here limits its values.
	 */
	private String modify_tag;
	
	private List<TPhoto> photos;
	
	/**
	 * Wraps one photo_id so each list element is an object rather than a bare id string.
	 */
	public static class TPhoto {
		private String photo_id;

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}	
	}
	

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getModify_tag() {
		return modify_tag;
	}

	public void setModify_tag(String modify_tag) {
		this.modify_tag = modify_tag;
	}

	public List<TPhoto> getPhotos() {
		return photos;
	}

	public void setPhotos(List<TPhoto> photos) {
		this.photos = photos;
	}
	
}
