/*
 * Body of the add-album reply: the album id and a sync token, which Gson reads from keys of the
 * same names.
 */
package com.garteto.camera.domain.dto.album;

public class ResAddAlbumBody {
	
	private String album_id;
	private String sync_token;
	
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public String getSync_token() {
		return sync_token;
	}
	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}
	
	
}
