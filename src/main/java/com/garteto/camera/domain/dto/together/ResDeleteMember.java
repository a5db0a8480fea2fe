/*
 * Parses a response with an empty body, so after fromJson only the head carries information. The
 * TypeToken keeps the generic head and body types through erasure, which lets Gson build a
 * BaseResponseHead and a ResDeleteMemberBody rather than generic maps.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

/**
 * 删除成员返回
 */
public class ResDeleteMember extends BaseResponse<BaseResponseHead, ResDeleteMemberBody> {

	/* (non-Javadoc)
	 * @see com.garteto.camera.domain.dto.BaseResponse#fromJson(java.lang.String)
	 */
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();		
		BaseResponse<BaseResponseHead, ResDeleteMemberBody> baseResponse= gson.fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResDeleteMemberBody>>() {}.getType());
		
		setResponse_head(baseResponse.getResponse_head());
		setResponse_body(baseResponse.getResponse_body());
	}

}
