/*
 * Builds an invite-to-share-album request. The constructor installs a new head and an empty
 * ReqInvite2ShareAlbumBody. Each setter casts the stored body and writes one field, with lists
 * stored as the caller's own objects.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqInvite2ShareAlbum extends BaseRequest<BaseRequestHead,ReqInvite2ShareAlbumBody> {
	public ReqInvite2ShareAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqInvite2ShareAlbumBody body = new ReqInvite2ShareAlbumBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqInvite2ShareAlbumBody)this.getRequestBody()).setAlbum_id(Album_id);
	}
	
	/**
	 * Sets the album-level right; per-invitee rights in the lists are separate and are not synced
	 * with it.
	 */
	public void setOper_right(int Oper_right){
		((ReqInvite2ShareAlbumBody)this.getRequestBody()).setOper_right(Oper_right);
	}
	
	public void setInvite_opers(List<ReqInvite2ShareAlbumBody.InviteOpers> Invite_opers){
		((ReqInvite2ShareAlbumBody)this.getRequestBody()).setInvite_opers(Invite_opers);
	}
	
	/**
	 * Takes an int and stores it unchanged.
	 */
	public void setSms_sender(int Sms_sender){
		((ReqInvite2ShareAlbumBody)this.getRequestBody()).setSms_sender(Sms_sender);
	}
	
	public void setInvite_contacts(List<ReqInvite2ShareAlbumBody.InviteContacts> Invite_contacts){
		((ReqInvite2ShareAlbumBody)this.getRequestBody()).setInvite_contacts(Invite_contacts);
	}
	
}
