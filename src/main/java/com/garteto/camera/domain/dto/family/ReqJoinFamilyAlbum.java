/*
 * Request to join a family album directly by its id; the constructor creates the head and body,
 * and the one setter writes the id into the body.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 加入相册请求消息体
 *
 */
public class ReqJoinFamilyAlbum extends BaseRequest<BaseRequestHead, ReqJoinFamilyAlbumBody> {

	public ReqJoinFamilyAlbum() {
		BaseRequestHead head = new BaseRequestHead();
		ReqJoinFamilyAlbumBody body = new ReqJoinFamilyAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

}
