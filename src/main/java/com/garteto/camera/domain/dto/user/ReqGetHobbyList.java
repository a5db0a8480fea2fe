/*
 * Builds a hobby-list request that uses ResGetHobbyListBody as its body; fromJson can replace head
 * and body with ones parsed from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetHobbyList extends BaseRequest<BaseRequestHead, ResGetHobbyListBody>{
	
	public ReqGetHobbyList(){
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ResGetHobbyListBody());
	}

	@Override
	public void fromJson(String json) {
		// Parsing builds new objects, so the head and body created in the constructor are
		// discarded.
		BaseRequest<BaseRequestHead, ResGetHobbyListBody> _this = 
				new Gson().fromJson(json, 
						new TypeToken<BaseRequest<BaseRequestHead, ResGetHobbyListBody>>(){}.getType());
		setRequestBody(_this.getRequestBody());
		setRequestHead(_this.getRequestHead());
	}
}
