/*
 * Holds the fields ReqModifyShareAlbum forwards: name and description text, the album id, a long
 * timestamp and an int right.
 */
package com.garteto.camera.domain.dto.share;

public class ReqModifyShareAlbumBody {

	private String album_name;
	
	private String album_desc;
	
	/**
	 * Primitive, so an unset value is 0 rather than null, and a reader cannot tell a missing value
	 * from an explicit 0.
	 */
	private long last_update_time;
	
	private String album_id;
	
	/**
	 * Also primitive, defaulting to 0; it is an int here, while SyncAlbum in
	 * ReqQueryDiverseShareAlbumInfoBody keeps album_right as a String, so moving a value between
	 * them needs a conversion.
	 */
	private int album_right;
	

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

	public long getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(long last_update_time) {
		this.last_update_time = last_update_time;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public int getAlbum_right() {
		return album_right;
	}

	public void setAlbum_right(int album_right) {
		this.album_right = album_right;
	}
	
}
