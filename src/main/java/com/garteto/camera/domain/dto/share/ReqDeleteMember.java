/*
 * Builds a request that names an album and a member to delete. The constructor sets up the head
 * and an empty ReqDeleteMemberBody, and each setter forwards into it.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqDeleteMember extends BaseRequest<BaseRequestHead,ReqDeleteMemberBody> {
	public ReqDeleteMember(){
		BaseRequestHead head = new BaseRequestHead();
		ReqDeleteMemberBody body = new ReqDeleteMemberBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqDeleteMemberBody)this.getRequestBody()).setAlbum_id(Album_id);
	}
	
	/**
	 * Sets the member id.
	 */
	public void setOper_id(String Oper_id){
		((ReqDeleteMemberBody)this.getRequestBody()).setOper_id(Oper_id);
	}
}
