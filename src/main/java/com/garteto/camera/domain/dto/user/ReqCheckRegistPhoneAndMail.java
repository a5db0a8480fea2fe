/*
 * Request asking whether a phone number or email is already registered; the constructor supplies
 * an empty head and body that the two setters fill with serial_number and email.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 验证手机号或邮箱是否已经注册
 * 
 */
public class ReqCheckRegistPhoneAndMail extends
		BaseRequest<BaseRequestHead, ReqCheckRegistPhoneAndMailBody> {
	public ReqCheckRegistPhoneAndMail() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqCheckRegistPhoneAndMailBody());
	}

	public void setSerial_number(String serial_number) {
		getRequestBody().setSerial_number(serial_number);
	}

	public void setEmail(String email) {
		getRequestBody().setEmail(email);
	}
}
