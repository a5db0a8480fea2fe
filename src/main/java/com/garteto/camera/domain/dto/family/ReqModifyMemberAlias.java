/*
 * Request to change a chosen member's alias in an album: the constructor sets up the head and
 * body, and the setters give the album, the new alias and the member_id whose alias changes.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 修改指定成员别名消息体
 *
 */
public class ReqModifyMemberAlias extends BaseRequest<BaseRequestHead, ReqModifyMemberAliasBody> {

	public ReqModifyMemberAlias() {
		BaseRequestHead head = new BaseRequestHead();
		ReqModifyMemberAliasBody body = new ReqModifyMemberAliasBody();
		setRequestHead(head);
		setRequestBody(body);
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
