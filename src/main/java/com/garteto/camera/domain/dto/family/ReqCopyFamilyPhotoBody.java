/*
 * Body of the copy request, holding a deal type, the target album id and the list of photos, each
 * given only by its id.
 */
package com.garteto.camera.domain.dto.family;

import java.util.List;

public class ReqCopyFamilyPhotoBody {
	
	/**
	 * As a primitive int this holds 0 when never set, unlike the fields below, which stay null.
	 */
	private int deal_type;
	
	private String dest_album_id;
	
	private List<Photo> photos;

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
