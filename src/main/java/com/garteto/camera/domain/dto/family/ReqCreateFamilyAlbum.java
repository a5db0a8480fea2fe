/*
 * Request to create a family album: the constructor gives it a fresh head and body, and the
 * setters pass name, description and update time into that body.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 新建家庭相册处理请求消息体
 *
 */
public class ReqCreateFamilyAlbum extends BaseRequest<BaseRequestHead, ReqCreateFamilyAlbumBody> {

	public ReqCreateFamilyAlbum() {
		BaseRequestHead head = new BaseRequestHead();
		ReqCreateFamilyAlbumBody body = new ReqCreateFamilyAlbumBody();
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
	 * Takes a long, so the time is passed as a number and not as a formatted string.
	 */
	public void setLast_update_time(long last_update_time) {
		getRequestBody().setLast_update_time(last_update_time);
	}
}
