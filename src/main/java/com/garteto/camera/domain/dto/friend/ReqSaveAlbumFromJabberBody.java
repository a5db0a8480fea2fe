/*
 * Holds the two values of a save-album request body, snap_id and album_name, which Gson fills by
 * these exact field names.
 */
package com.garteto.camera.domain.dto.friend;

public class ReqSaveAlbumFromJabberBody {
	private String snap_id;
	private String album_name;

	public String getSnap_id() {
		return snap_id;
	}

	public void setSnap_id(String snap_id) {
		this.snap_id = snap_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

}
