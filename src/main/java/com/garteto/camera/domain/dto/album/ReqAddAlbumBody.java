/*
 * Body of the add-album request. Its plain fields are named as the JSON keys Gson writes: the
 * album text fields as strings, plus a list of photo entries and a list of share entries, each
 * entry holding a single id.
 */
package com.garteto.camera.domain.dto.album;

import java.util.List;

public class ReqAddAlbumBody {
	
	private String album_name;
	private String album_desc;
	private String album_type;
	/**
	 * Kept as a String here, while the delete body holds the same key as a long.
	 */
	private String last_update_time;
	private String sync_token;
	/**
	 * Null until set. Gson leaves null fields out of its output by default, so an unset list sends
	 * no photo_list key.
	 */
	private List<PhotoInfo> photo_list;
	private List<ShareOper> share_opers;
	
	
	public String getAlbum_name() {
		return album_name;
	}
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	public String getAlbum_desc() {
		return album_desc;
	}
	public void setAlbum_desc(String album_desc) {
		this.album_desc = album_desc;
	}
	public String getAlbum_type() {
		return album_type;
	}
	public void setAlbum_type(String album_type) {
		this.album_type = album_type;
	}
	public String getLast_update_time() {
		return last_update_time;
	}
	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}
	public String getSync_token() {
		return sync_token;
	}
	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}
	public List<PhotoInfo> getPhoto_list() {
		return photo_list;
	}
	public void setPhoto_list(List<PhotoInfo> photo_list) {
		this.photo_list = photo_list;
	}
	public List<ShareOper> getShare_opers() {
		return share_opers;
	}
	public void setShare_opers(List<ShareOper> share_opers) {
		this.share_opers = share_opers;
	}


	/**
	 * Element of photo_list, serialized as an object with one photo_id key.
	 */
	public static class PhotoInfo{
		private String photo_id;

		public String getPhoto_id() {
			return photo_id;
		}

		public void setPhoto_id(String photo_id) {
			this.photo_id = photo_id;
		}
		
		
	}
	
	/**
	 * Element of share_opers, serialized as an object with one oper_id key.
	 */
	public static class ShareOper{
		private String oper_id;

		public String getOper_id() {
			return oper_id;
		}

		public void setOper_id(String oper_id) {
			this.oper_id = oper_id;
		}
		
		
	}
}
