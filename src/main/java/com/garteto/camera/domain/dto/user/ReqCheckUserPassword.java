/*
 * Request to verify a user's password; an empty head and body are made in the constructor, and the
 * accessors read and write oper_id and the password in that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 验证用户密码
 * 
 */
public class ReqCheckUserPassword extends
		BaseRequest<BaseRequestHead, ReqCheckUserPasswordBody> {
	public ReqCheckUserPassword() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqCheckUserPasswordBody());
	}

	public void setOper_id(String oper_id) {
		getRequestBody().setOper_id(oper_id);
	}

	public String getOper_id() {
		return getRequestBody().getOper_id();
	}

	public void setsetPassword(String password) {
		getRequestBody().setPassword(password);
	}

	public String getPassword() {
		return getRequestBody().getPassword();
	}

}
