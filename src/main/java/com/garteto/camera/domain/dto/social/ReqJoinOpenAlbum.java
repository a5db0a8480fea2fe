/*
 * Builds a request to join an open album: the constructor attaches a new head and body, and the
 * three setters write album id, album type and verification message into that body.
 */
package com.garteto.camera.domain.dto.social;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqJoinOpenAlbum extends
		BaseRequest<BaseRequestHead, ReqJoinOpenAlbumBody> {

	public ReqJoinOpenAlbum() {
		BaseRequestHead requestHead = new BaseRequestHead();
		ReqJoinOpenAlbumBody requestBody = new ReqJoinOpenAlbumBody();
		setRequestHead(requestHead);
		setRequestBody(requestBody);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

	public void setAlbum_type(int album_type) {
		getRequestBody().setAlbum_type(album_type);
	}
	
	public void setVerify_msg(String verify_msg){
		getRequestBody().setVerify_msg(verify_msg);
	}
}
