/*
 * Builds a request that gives one oper_right value to a list of opers in an album, pairing a fresh
 * BaseRequestHead with a ReqModifyOperRightsBody and forwarding each setter to that body.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqModifyOperRights extends BaseRequest<BaseRequestHead, ReqModifyOperRightsBody> {
	
	/**
	 * Installs the head and body up front so the forwarding setters below have a body to write
	 * into.
	 */
	public ReqModifyOperRights() {
		BaseRequestHead h = new BaseRequestHead();
		ReqModifyOperRightsBody b = new ReqModifyOperRightsBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
	
	public void setOper_list(List<ReqModifyOperRightsBody.Oper> oper_list) {
		getRequestBody().setOper_list(oper_list);
	}
	
	public void setOper_right(int oper_right) {
		getRequestBody().setOper_right(oper_right);
	}

}
