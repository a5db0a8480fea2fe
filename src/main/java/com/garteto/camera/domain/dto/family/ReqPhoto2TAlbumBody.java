/*
 * Body of the move request: album id, modify_tag and a list of TPhoto entries, each naming one
 * photo by id.
 */
package com.garteto.camera.domain.dto.family;

import java.util.List;

public class ReqPhoto2TAlbumBody {
	
	private String album_id;
	
	/**
	 * modify_tag is a plain String, and this class checks no value.
	 */
	private String modify_tag;
	
	private List<TPhoto> photos;

	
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
	
	
	/**
	 * Same shape as the copy request's Photo entry, but kept as its own type.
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
}
