/*
 * Parses a join-open-album reply into this response's head and empty body.
 */
package com.garteto.camera.domain.dto.social;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResJoinOpenAlbum
		extends
		BaseResponse<BaseResponseHead, ResJoinOpenAlbumBody> {

	@Override
	public void fromJson(String json) {
		// A null or empty string makes Gson return null, so the copy lines below throw
		// NullPointerException.
		BaseResponse<BaseResponseHead, ResJoinOpenAlbumBody> _this = new Gson()
				.fromJson(json,
						new TypeToken<BaseResponse<BaseResponseHead, ResJoinOpenAlbumBody>>() {
						}.getType());
		setResponse_body(_this.getResponse_body());
		setResponse_head(_this.getResponse_head());
	}

}
