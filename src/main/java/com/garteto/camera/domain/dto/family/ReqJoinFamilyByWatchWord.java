/*
 * Request to join an album by watchword instead of album id, sent with a latitude and longitude;
 * the head and body are made at construction and the setters fill the body.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 通过口令加入请求消息体
 *
 */
public class ReqJoinFamilyByWatchWord extends BaseRequest<BaseRequestHead, ReqJoinFamilyByWatchWordBody> {

	public ReqJoinFamilyByWatchWord() {
		BaseRequestHead head = new BaseRequestHead();
		ReqJoinFamilyByWatchWordBody body = new ReqJoinFamilyByWatchWordBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setWatchword(String watchword) {
		getRequestBody().setWatchword(watchword);
	}

	public void setLatitude(double lat) {
		getRequestBody().setLatitude(lat);
	}
	
	public void setLongitude(double lng) {
		getRequestBody().setLongitude(lng);
	}
	
}
