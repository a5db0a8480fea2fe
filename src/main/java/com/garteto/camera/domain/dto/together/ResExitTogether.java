/*
 * Parses a response whose body is empty, so after fromJson only the head carries information. The
 * TypeToken keeps the generic head and body types through erasure, which lets Gson build a
 * BaseResponseHead and a ResExitTogetherBody instead of generic maps.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

/**
 * 退出共享相册返回类
 */
public class ResExitTogether extends BaseResponse<BaseResponseHead, ResExitTogetherBody> {

	/* (non-Javadoc)
	 * @see com.garteto.camera.domain.dto.BaseResponse#fromJson(java.lang.String)
	 */
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();		
		BaseResponse<BaseResponseHead, ResExitTogetherBody> baseResponse= gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResExitTogetherBody>>() {}.getType());
		
		setResponse_head(baseResponse.getResponse_head());
		setResponse_body(baseResponse.getResponse_body());
	}

}
