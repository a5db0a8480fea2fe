/*
 * Holds the reply to a member alias change: fromJson parses the JSON with Gson via a TypeToken,
 * then copies head and body into this object. The declared body type is this same class, so the
 * body becomes another instance of it.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyMemberAlias extends BaseResponse<BaseResponseHead,ResModifyMemberAlias>{
	public ResModifyMemberAlias(){
		
	}
	
	@Override
	public void fromJson(String data) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResModifyMemberAlias> newResponse = gson.fromJson(data,
				new TypeToken<BaseResponse<BaseResponseHead, ResModifyMemberAlias>>() 
				{}.getType());
		this.setResponse_body(newResponse.getResponse_body());
		this.setResponse_head(newResponse.getResponse_head());
	}

}
