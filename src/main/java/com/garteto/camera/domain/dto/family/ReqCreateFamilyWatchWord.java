/*
 * Request to generate a watchword for an album: a fresh head and body are made up front, and the
 * setters store the album id and a latitude and longitude in that body.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 生成口令请求消息体
 *
 */
public class ReqCreateFamilyWatchWord extends BaseRequest<BaseRequestHead, ReqCreateFamilyWatchWordBody> {

	public ReqCreateFamilyWatchWord() {
		BaseRequestHead head = new BaseRequestHead();
		ReqCreateFamilyWatchWordBody body = new ReqCreateFamilyWatchWordBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
	
	public void setLatitude(double lat) {
		getRequestBody().setLatitude(lat);
	}
	
	public void setLongitude(double lng) {
		getRequestBody().setLongitude(lng);
	}

}
