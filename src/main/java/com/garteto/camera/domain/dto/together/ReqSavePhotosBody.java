/*
 * Holds the JSON body that ReqSavePhotos fills, with field names matching the JSON keys one to
 * one. Photo is a nested one-field object, so each id is sent as an object with a photo_id key
 * rather than as a bare string.
 */
package com.garteto.camera.domain.dto.together;

import java.util.List;

public class ReqSavePhotosBody {

	private String album_id;

	private int deal_type;
	
	private String dest_album_id;
	
	private List<Photo> photos;

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public int getDeal_type() {
		return deal_type;
	}

	public void setDeal_type(int deal_type) {
		this.deal_type = deal_type;
	}

	public String getDest_album_id() {
		return dest_album_id;
	}

	public void setDest_album_id(String dest_album_id) {
		this.dest_album_id = dest_album_id;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public static class Photo {
		private String photo_id;

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}
	}
}
