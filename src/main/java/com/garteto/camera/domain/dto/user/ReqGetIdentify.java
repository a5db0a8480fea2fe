/*
 * Request for a verification code; the constructor makes an empty head and body, and the setters
 * store exist_oper, serial_number and email in that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 获取验证码的请求
 * 
 */
public class ReqGetIdentify extends
		BaseRequest<BaseRequestHead, ReqGetIndentifyBody> {
	public ReqGetIdentify() {
		setRequestHead(new  BaseRequestHead());
		setRequestBody(new ReqGetIndentifyBody());
	}

	public void setExist_oper(String exist_oper) {
		getRequestBody().setExist_oper(exist_oper);
	}

	public void setSerial_number(String serial_number) {
		getRequestBody().setSerial_number(serial_number);
	}

	public void setEmail(String email) {
		getRequestBody().setEmail(email);
	}

}
