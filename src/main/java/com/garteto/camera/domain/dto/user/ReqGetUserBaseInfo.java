/*
 * Request for a user's basic info; its body has no fields, and fromJson parses JSON with Gson and
 * then swaps in the parsed body and head.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 获取用户的基本信息的请求
 * 
 * 
 */
public class ReqGetUserBaseInfo extends
		BaseRequest<BaseRequestHead, ReqGetUserBaseInfoBody> {
	public ReqGetUserBaseInfo() {
		BaseRequestHead requestHead = new BaseRequestHead();
		ReqGetUserBaseInfoBody requestBody = new ReqGetUserBaseInfoBody();
		setRequestHead(requestHead);
		setRequestBody(requestBody);
	}

	@Override
	public void fromJson(String json) {
		// A new Gson instance is made on each call; the TypeToken gives it the full generic type
		// so the body parses as ReqGetUserBaseInfoBody.
		Gson gson = new Gson();
		BaseRequest<BaseRequestHead, ReqGetUserBaseInfoBody> reqGetUserBaseInfo = gson
				.fromJson(
						json,
						new TypeToken<BaseRequest<BaseRequestHead, ReqGetUserBaseInfoBody>>() {
						}.getType());
		setRequestBody(reqGetUserBaseInfo.getRequestBody());
		setRequestHead(reqGetUserBaseInfo.getRequestHead());

	}
}
