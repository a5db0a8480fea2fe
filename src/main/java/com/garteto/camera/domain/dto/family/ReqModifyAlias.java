/*
 * Request for a member to change their own alias in an album; unlike the member-alias request, it
 * names no member, only the album and the new alias.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 成员自己修改别名消息体
 *
 */
public class ReqModifyAlias extends BaseRequest<BaseRequestHead, ReqModifyAliasBody> {

	public ReqModifyAlias() {
		BaseRequestHead head = new BaseRequestHead();
		ReqModifyAliasBody body = new ReqModifyAliasBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

	public void setOper_alias(String oper_alias) {
		getRequestBody().setOper_alias(oper_alias);
	}

}
