/*
 * Holds an album id and an int mode; unset values stay null and 0.
 */
package com.garteto.camera.domain.dto.share;

public class ReqModifyAlbumModeBody {

	private String album_id;
	private int album_mode;
	
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public int getAlbum_mode() {
		return album_mode;
	}
	public void setAlbum_mode(int album_mode) {
		this.album_mode = album_mode;
	}
	
}
