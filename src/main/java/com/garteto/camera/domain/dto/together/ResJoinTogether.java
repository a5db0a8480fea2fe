/*
 * Parses a join-together response, reading its body with the same ResGetAllTogetherAlbumBody type
 * as the all-albums response. The parsed head and body are then stored on this object.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResJoinTogether extends BaseResponse<BaseResponseHead, ResGetAllTogetherAlbumBody>{

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// The TypeToken carries that generic body type through to Gson.
		BaseResponse<BaseResponseHead, ResGetAllTogetherAlbumBody> baseResonse = gson.fromJson(json , 
				new TypeToken<BaseResponse<BaseResponseHead, ResGetAllTogetherAlbumBody>>(){}.getType());
		this.setResponse_head(baseResonse.getResponse_head());
		this.setResponse_body(baseResonse.getResponse_body());
	}

}
