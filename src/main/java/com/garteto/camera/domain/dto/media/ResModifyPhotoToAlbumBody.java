/*
 * Response body holding one sync_token, which starts as an empty string rather than null.
 */
package com.garteto.camera.domain.dto.media;

public class ResModifyPhotoToAlbumBody {
	private String sync_token = "";

	public String getSync_token() {
		return sync_token;
	}

	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}
}
