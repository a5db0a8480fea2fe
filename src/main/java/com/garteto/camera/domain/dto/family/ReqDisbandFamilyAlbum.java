/*
 * Request to delete a family album that needs only the album id; the constructor creates the head
 * and body that the setter then writes into.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 删除相册请求消息体
 *
 */
public class ReqDisbandFamilyAlbum extends BaseRequest<BaseRequestHead, ReqDisbandFamilyAlbumBody> {

	public ReqDisbandFamilyAlbum() {
		BaseRequestHead head = new BaseRequestHead();
		ReqDisbandFamilyAlbumBody body = new ReqDisbandFamilyAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

}
