/*
 * Parses a drop-media response with Gson into a typed BaseResponse, copies its head and body onto
 * this object, and exposes the returned sync token.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResDropMedia extends BaseResponse<BaseResponseHead,ResDropMediaBody>{
	
	public void fromJson(String json){
		Gson g = new Gson();
		BaseResponse<BaseResponseHead,ResDropMediaBody> rsp = 
				g.fromJson(json, 
						new TypeToken<BaseResponse<BaseResponseHead,ResDropMediaBody>>(){}.getType());
		
		this.setResponse_head(rsp.getResponse_head());
		this.setResponse_body(rsp.getResponse_body());
	}
	
	/**
	 * Reads through getResponse_body, so it depends on a body having been set, for example by
	 * fromJson.
	 */
	public String getSync_token() {
		return this.getResponse_body().getSync_token();
	}
}
