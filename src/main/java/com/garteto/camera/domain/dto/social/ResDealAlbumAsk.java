/*
 * Parses an album-ask reply from JSON into head and body, whose body type has no fields.
 */
package com.garteto.camera.domain.dto.social;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResDealAlbumAsk extends
		BaseResponse<BaseResponseHead, ResDealAlbumAskBody> {
	@Override
	public void fromJson(String json) {
		// The TypeToken keeps the generic head and body types for Gson at run time.
		BaseResponse<BaseResponseHead, ResDealAlbumAskBody> _this = new Gson()
				.fromJson(json,
						new TypeToken<BaseResponse<BaseResponseHead, ResDealAlbumAskBody>>() {
						}.getType());
		setResponse_body(_this.getResponse_body());
		setResponse_head(_this.getResponse_head());
	}
}
