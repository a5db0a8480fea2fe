/*
 * Builds a query keyed only by an oper_id, forwarding setOper_id into a
 * ReqQueryOpenPartakeAlbumListBody installed with a fresh BaseRequestHead.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryOpenPartakeAlbumList extends BaseRequest<BaseRequestHead, ReqQueryOpenPartakeAlbumListBody> {
	
	/**
	 * Creating the body here is what lets setOper_id write through getRequestBody().
	 */
	public ReqQueryOpenPartakeAlbumList() {
		BaseRequestHead h = new BaseRequestHead();
		ReqQueryOpenPartakeAlbumListBody b = new ReqQueryOpenPartakeAlbumListBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setOper_id(String oper_id) {
		getRequestBody().setOper_id(oper_id);
	}

}
