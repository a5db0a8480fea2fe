/*
 * Request to update a family album: it has the same name, description and update time setters as
 * the create request, plus the album id that names which album to change.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 更新家庭相册请求消息体
 *
 */
public class ReqModifyAlbum extends BaseRequest<BaseRequestHead, ReqModifyAlbumBody> {

	public ReqModifyAlbum() {
		BaseRequestHead head = new BaseRequestHead();
		ReqModifyAlbumBody body = new ReqModifyAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_name(String album_name) {
		getRequestBody().setAlbum_name(album_name);
	}
	
	public void setAlbum_desc(String album_desc) {
		getRequestBody().setAlbum_desc(album_desc);
	}
	
	/**
	 * The time is a long and is passed as given, with no unit conversion here.
	 */
	public void setLast_update_time(long last_update_time) {
		getRequestBody().setLast_update_time(last_update_time);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
}
