/*
 * Holds the sync token returned for a drop-media call; it starts as a non-null string.
 */
package com.garteto.camera.domain.dto.media;

public class ResDropMediaBody {
	private String sync_token = "";

	public String getSync_token() {
		return sync_token;
	}

	public void setSync_token(String sync_token) {
		this.sync_token = sync_token;
	}
	
}
