/*
 * Decodes the reply to a self alias change. Head and body are parsed together with Gson, then
 * copied onto this object through the inherited setters.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifySelfAlias extends BaseResponse<BaseResponseHead, ResModifySelfAliasBody> {
	@Override
	public void fromJson(String jsonString) {
		BaseResponse<BaseResponseHead, ResModifySelfAliasBody> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResModifySelfAliasBody>>(){}.getType());
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());
	}	
}
