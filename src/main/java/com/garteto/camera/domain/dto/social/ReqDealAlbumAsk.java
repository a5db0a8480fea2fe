/*
 * Builds an album-ask handling request: the constructor attaches a new head and body, and each
 * setter forwards one value into that body, in any order.
 */
package com.garteto.camera.domain.dto.social;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqDealAlbumAsk extends
		BaseRequest<BaseRequestHead, ReqDealAlbumAskBody> {

	/**
	 * Head and body are created here so the forwarding setters below have a body to write into.
	 */
	public ReqDealAlbumAsk() {
		BaseRequestHead requestHead = new BaseRequestHead();
		ReqDealAlbumAskBody requestBody = new ReqDealAlbumAskBody();
		setRequestHead(requestHead);
		setRequestBody(requestBody);
	}

	public void setOper_id(String oper_id) {
		getRequestBody().setOper_id(oper_id);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

	public void setAlbum_type(int album_type) {
		getRequestBody().setAlbum_type(album_type);
	}

	public void setDeal_type(int deal_type) {
		getRequestBody().setDeal_type(deal_type);
	}

	public void setFlow_id(String flow_id) {
		getRequestBody().setFlow_id(flow_id);
	}
}
