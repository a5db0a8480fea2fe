/*
 * Request to change a user's password; the constructor creates the head and body, and
 * setOld_password and setNew_password write the two passwords into that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 修改用户密码
 * 
 */
public class ReqModifyUserPassword  extends BaseRequest<BaseRequestHead, ReqModifyUserPasswordBody> {
	public ReqModifyUserPassword() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqModifyUserPasswordBody());
	}
	public void setOld_password(String old_password) {
		getRequestBody().setOld_password(old_password);
	}
	
	public void setNew_password(String new_password) {
		getRequestBody().setNew_password(new_password);
	}
}
