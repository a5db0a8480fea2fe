/*
 * Body of the delete-album request, naming the album by id together with a sync token and a
 * numeric last update time.
 */
package com.garteto.camera.domain.dto.album;

public class ReqDeleteAlbumBody {
	
	private String album_id;
	private String sync_token;
	/**
	 * Defaults to 0 and, being a primitive, is always written to JSON even when never set.
	 */
	private long last_update_time;
	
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
	
	public long getLast_update_time() {
		return last_update_time;
	}
	
	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

}
