/*
 * Request for the time limit of the invite-code reward; its body has no fields, so the head is the
 * only content, and fromJson rebuilds both from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 获取邀请码奖励期限的请求
 * 
 * 
 */
public class ReqGetCodeTime extends
		BaseRequest<BaseRequestHead, ReqGetInvetCodeTimeBody> {
	public ReqGetCodeTime() {
		BaseRequestHead requestHead = new BaseRequestHead();
		ReqGetInvetCodeTimeBody requestBody = new ReqGetInvetCodeTimeBody();
		setRequestHead(requestHead);
		setRequestBody(requestBody);
	}

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// Parsing into a separate object then copying its body and head replaces this object's
		// parts wholesale rather than merging with them.
		BaseRequest<BaseRequestHead, ReqGetInvetCodeTimeBody> reqCodeTime = gson
				.fromJson(
						json,
						new TypeToken<BaseRequest<BaseRequestHead, ReqGetInvetCodeTimeBody>>() {
						}.getType());
		setRequestBody(reqCodeTime.getRequestBody());
		setRequestHead(reqCodeTime.getRequestHead());

	}
}
