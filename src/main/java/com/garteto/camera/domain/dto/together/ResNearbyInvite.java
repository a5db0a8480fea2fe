/*
 * Parses a nearby-invite response from JSON into this object and exposes the flow_id from its
 * body. Call fromJson before getFlowId, which reads the body that fromJson stored.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResNearbyInvite extends BaseResponse<BaseResponseHead, ResNearbyInviteBody>{

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResNearbyInviteBody> baseResonse = gson.fromJson(json , 
				new TypeToken<BaseResponse<BaseResponseHead, ResNearbyInviteBody>>(){}.getType());
		this.setResponse_head(baseResonse.getResponse_head());
		this.setResponse_body(baseResonse.getResponse_body());
	}
	
	/**
	 * Passes the body's flow_id through as is; it is null when the JSON omitted the key.
	 */
	public String getFlowId() {
		return this.getResponse_body().getFlow_id();
	}

}
