/*
 * Holds a copy request: a deal type, a destination album id and the photos to copy.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ReqCopyPhotoBody {

	private int deal_type;
	private String dest_album_id;
	/**
	 * Null until setPhotos is called; deal_type likewise stays 0 if never set.
	 */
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
	/**
	 * Static nested, so Photo entries can be created without a body instance.
	 */
	public static class Photo {
		private String photo_id ;

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		} 
		
	}
	
}
