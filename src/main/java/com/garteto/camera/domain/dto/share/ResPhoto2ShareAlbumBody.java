/*
 * Gson target for the add-photo reply body: a list that pairs each photo_id with a new_photo_id,
 * plus the used_storage figure.
 */
package com.garteto.camera.domain.dto.share;

import java.util.List;

public class ResPhoto2ShareAlbumBody {
	private List<ShareAlbumPhoto> photo_list;	
	/**
	 * A long that reads 0 when the key is absent.
	 */
	private long used_storage;
	
	public long getUsed_storage() {
		return used_storage;
	}

	public void setUsed_storage(long used_storage) {
		this.used_storage = used_storage;
	}

	public List<ShareAlbumPhoto> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(List<ShareAlbumPhoto> photo_list) {
		this.photo_list = photo_list;
	}

	/**
	 * One pair of ids from photo_list; both stay null if their keys are missing.
	 */
	public static class ShareAlbumPhoto{
		private String photo_id;	
		private String new_photo_id;	
		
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
	}
}
