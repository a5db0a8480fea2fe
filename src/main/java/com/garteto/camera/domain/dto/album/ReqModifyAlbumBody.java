/*
 * Body of the modify-album request, carrying the album id, its new name and the last update time
 * as a string. Each field maps to the JSON key of the same name.
 */
package com.garteto.camera.domain.dto.album;

public class ReqModifyAlbumBody {
	private String album_id;
	private String album_name;
	private String last_update_time;
	
	public String getAlbum_name() {
		return album_name;
	}
	
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	
	public String getLast_update_time() {
		return last_update_time;
	}
	
	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}
	
	public String getAlbum_id() {
		return album_id;
	}
	
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
}
