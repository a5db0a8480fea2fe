/*
 * Holds the parsed body of a photo-copy reply: used storage as a String and a list of NewPhoto
 * entries. Gson fills it by field name, so the snake_case names are the JSON keys, and renaming a
 * field stops it from being read.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ResCopyPhotoBody {

	/**
	 * Kept as text, not a number; a caller needing arithmetic must parse it.
	 */
	private String used_storage;
	
	private List<NewPhoto> new_photos;
	
	/**
	 * Carries three ids side by side, so a caller can map photo_id to new_photo_id and
	 * album_photo_id from one entry.
	 */
	public static class NewPhoto {
		private String photo_id;
		
		private String new_photo_id;
		
		private String album_photo_id;

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}

		public String getNew_photo_id() {
			return new_photo_id;
		}

		public void setNew_photo_id(String new_photo_id) {
			this.new_photo_id = new_photo_id;
		}

		public String getAlbum_photo_id() {
			return album_photo_id;
		}

		public void setAlbum_photo_id(String album_photo_id) {
			this.album_photo_id = album_photo_id;
		}
		
		
	}

	public String getUsed_storage() {
		return used_storage;
	}

	public void setUsed_storage(String used_storage) {
		this.used_storage = used_storage;
	}

	public List<NewPhoto> getNew_photos() {
		return new_photos;
	}

	public void setNew_photos(List<NewPhoto> new_photos) {
		this.new_photos = new_photos;
	}
	
}
