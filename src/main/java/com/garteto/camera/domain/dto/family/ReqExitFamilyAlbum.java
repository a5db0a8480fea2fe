/*
 * Request to leave a family album: a fresh head and body are made at construction, and the one
 * setter places the album id in the body.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 退出相册请求消息体
 *
 */
public class ReqExitFamilyAlbum extends BaseRequest<BaseRequestHead, ReqExitFamilyAlbumBody> {

	public ReqExitFamilyAlbum() {
		BaseRequestHead head = new BaseRequestHead();
		ReqExitFamilyAlbumBody body = new ReqExitFamilyAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

}
