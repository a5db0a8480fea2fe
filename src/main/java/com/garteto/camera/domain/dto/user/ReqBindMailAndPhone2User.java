/*
 * Request to bind an email or phone to a user; the constructor creates an empty head and body, and
 * each setter writes straight into that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 绑定邮箱或者手机的请求
 * 
 */
public class ReqBindMailAndPhone2User extends
		BaseRequest<BaseRequestHead, ReqBindMailAndPhone2UserBody> {
	/**
	 * The body must exist before any setter runs, since every setter dereferences
	 * getRequestBody().
	 */
	public ReqBindMailAndPhone2User() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqBindMailAndPhone2UserBody());
	}

	public void setEmail(String email) {
		getRequestBody().setEmail(email);
	}

	public void setSerial_number(String serial_number) {
		getRequestBody().setSerial_number(serial_number);
	}

	public void setIndentify_code(String indentify_code) {
		getRequestBody().setIndentify_code(indentify_code);
	}

	public void setPassword(String password) {
		getRequestBody().setPassword(password);
	}
}
