/*
 * Builds a request naming an album, a member in it, and the oper_alias to give that member,
 * forwarding each setter into a ReqModifyShareMemberAliasBody paired with a fresh BaseRequestHead.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyShareMemberAlias extends BaseRequest<BaseRequestHead, ReqModifyShareMemberAliasBody> {
	
	/**
	 * The body is installed here so the setters below can write into it.
	 */
	public ReqModifyShareMemberAlias() {
		BaseRequestHead h = new BaseRequestHead();
		ReqModifyShareMemberAliasBody b = new ReqModifyShareMemberAliasBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
	
	public void setOper_alias(String oper_alias) {
		getRequestBody().setOper_alias(oper_alias);
	}
	
	public void setMember_id(String member_id) {
		getRequestBody().setMember_id(member_id);
	}

}
