/*
 * Parses a modify-together response from JSON. The TypeToken carries the generic body type to
 * Gson, and the parsed head and body are then copied onto this object.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyTogether extends BaseResponse<BaseResponseHead, ResModifyTogetherBody>{

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResModifyTogetherBody> baseResonse = gson.fromJson(json , 
				new TypeToken<BaseResponse<BaseResponseHead, ResModifyTogetherBody>>(){}.getType());
		this.setResponse_head(baseResonse.getResponse_head());
		this.setResponse_body(baseResonse.getResponse_body());
	}

}
