/*
 * Request to invite people to a family album, either as existing users by oper_id or as contacts
 * by number; the constructor sets up the head and body that the setters fill.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

/**
 * 邀请家庭成员请求消息体
 *
 */
public class ReqInviteFamily2Album extends BaseRequest<BaseRequestHead, ReqInviteFamily2AlbumBody> {

	public ReqInviteFamily2Album() {
		BaseRequestHead head = new BaseRequestHead();
		ReqInviteFamily2AlbumBody body = new ReqInviteFamily2AlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

	public void setInvite_opers(List<ReqInviteFamily2AlbumBody.InviteOpers> invite_opers) {
		getRequestBody().setInvite_opers(invite_opers);
	}

	/**
	 * The two invite lists are separate fields, so setting one leaves the other as it was.
	 */
	public void setInvite_contacts(List<ReqInviteFamily2AlbumBody.InviteContacts> invite_contacts) {
		getRequestBody().setInvite_contacts(invite_contacts);
	}
	

}
