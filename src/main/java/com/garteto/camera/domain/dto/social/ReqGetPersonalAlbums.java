/*
 * Builds a personal-albums request: the constructor attaches a fresh head and an empty body, and
 * setOper_id writes the operator id into that body.
 */
package com.garteto.camera.domain.dto.social;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetPersonalAlbums extends
		BaseRequest<BaseRequestHead, ReqGetPersonalAlbumsBody> {
	
	public ReqGetPersonalAlbums(){
		BaseRequestHead requestHead = new BaseRequestHead();
		ReqGetPersonalAlbumsBody requestBody = new ReqGetPersonalAlbumsBody();
		setRequestHead(requestHead);
		setRequestBody(requestBody);
	}

	public void setOper_id(String oper_id) {
		getRequestBody().setOper_id(oper_id);
	}
}
