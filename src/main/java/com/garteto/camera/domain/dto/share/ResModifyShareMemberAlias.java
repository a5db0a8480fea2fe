/*
 * Decodes the reply to a member alias change. The body type argument is this class itself, so Gson
 * decodes response_body as another ResModifyShareMemberAlias rather than as
 * ResModifyShareMemberAliasBody.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyShareMemberAlias extends BaseResponse<BaseResponseHead, ResModifyShareMemberAlias> {
	@Override
	public void fromJson(String jsonString) {
		BaseResponse<BaseResponseHead, ResModifyShareMemberAlias> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResModifyShareMemberAlias>>(){}.getType());
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());
	}	
}
