/*
 * Request for award space tied to an invite code; the constructor creates the head and body, and
 * invite_code is stored in and read from that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 获取上传奖品
 * 
 * 
 */
public class ReqGetAwardSpace extends
		BaseRequest<BaseRequestHead, ReqGetAwardSpaceBody> 
{
	public ReqGetAwardSpace()
	{
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqGetAwardSpaceBody());
	}
	public void setInvite_code(String invite_code) {
		getRequestBody().setInvite_code(invite_code);
	}
	public String getInvite_code(){
		return getRequestBody().getInvite_code();
	}
}
