/*
 * Holds the reply to an alias change: fromJson lets Gson parse the JSON through a TypeToken that
 * keeps the head and body types, then stores both parts on this object.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyAlias extends BaseResponse<BaseResponseHead, ResModifyAliasBody>{
	
	public ResModifyAlias(){
		
	}
	
	@Override
	public void fromJson(String data) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResModifyAliasBody> newResponse = gson.fromJson(data,
				new TypeToken<BaseResponse<BaseResponseHead, ResModifyAliasBody>>() 
				{}.getType());
		this.setResponse_body(newResponse.getResponse_body());
		this.setResponse_head(newResponse.getResponse_head());
	}
}
