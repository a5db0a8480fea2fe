/*
 * Logout request whose body carries the refresh token; the constructor creates the head and body
 * that setRefresh_token writes into.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 登出请求
 * 
 */
public class ReqLogoutUser extends
		BaseRequest<BaseRequestHead, ReqLogoutUserBody> {
	public ReqLogoutUser() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqLogoutUserBody());
	}

	public void setRefresh_token(String refresh_token) {
		getRequestBody().setRefresh_token(refresh_token);
	}
}
