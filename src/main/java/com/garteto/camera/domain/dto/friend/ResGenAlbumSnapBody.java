/*
 * Carries the snap_id string from a generated album snap response body.
 */
package com.garteto.camera.domain.dto.friend;

public class ResGenAlbumSnapBody {
	private String snap_id;

	public String getSnap_id() {
		return snap_id;
	}

	public void setSnap_id(String snap_id) {
		this.snap_id = snap_id;
	}

}
