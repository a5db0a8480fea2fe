/*
 * Request to refresh the session token; the constructor builds an empty head and body, the setters
 * store the device token and refresh token in it, and fromJson swaps in a head and body parsed
 * from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 刷新会话的token的请求
 * 
 */
public class ReqRefreshToken extends
		BaseRequest<BaseRequestHead, ReqRefreshTokenBody> {
	public ReqRefreshToken() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqRefreshTokenBody());
	}

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// Parsing with a TypeToken keeps ReqRefreshTokenBody as the body type.
		BaseRequest<BaseRequestHead, ReqRefreshTokenBody> request = gson
				.fromJson(
						json,
						new TypeToken<BaseRequest<BaseRequestHead, ReqRefreshTokenBody>>() {
						}.getType());
		setRequestBody(request.getRequestBody());
		setRequestHead(request.getRequestHead());
	}

	public void setDevice_token(String device_token) {
		getRequestBody().setDevice_token(device_token);
	}

	public void setRefresh_token(String refresh_token) {
		getRequestBody().setRefresh_token(refresh_token);
	}

}
