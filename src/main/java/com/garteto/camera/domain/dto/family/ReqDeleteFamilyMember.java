/*
 * Request to remove a member from a family album: the constructor installs a fresh head and body,
 * and the two setters fill in the album id and the oper_id.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 踢除家庭成员请求消息体
 *
 */
public class ReqDeleteFamilyMember extends BaseRequest<BaseRequestHead, ReqDeleteFamilyMemberBody> {

	public ReqDeleteFamilyMember() {
		BaseRequestHead head = new BaseRequestHead();
		ReqDeleteFamilyMemberBody body = new ReqDeleteFamilyMemberBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

	public void setOper_id(String oper_id) {
		getRequestBody().setOper_id(oper_id);
	}

}
