/*
 * Builds a request carrying an album id and an oper_alias, wrapping a ReqModifySelftAliasBody
 * under a fresh BaseRequestHead; both setters forward to that body.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifySelfAlias extends BaseRequest<BaseRequestHead, ReqModifySelftAliasBody> {
	
	/**
	 * Creates head and body before any setter runs, so the forwarding setters find a body.
	 */
	public ReqModifySelfAlias() {
		BaseRequestHead h = new BaseRequestHead();
		ReqModifySelftAliasBody b = new ReqModifySelftAliasBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
	
	public void setOper_alias(String oper_alias) {
		getRequestBody().setOper_alias(oper_alias);
	}

}
