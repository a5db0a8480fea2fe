/*
 * Parses a disband-album reply with Gson into a head and an empty ResDisbandShareAlbumBody,
 * storing both on this object.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResDisbandShareAlbum extends BaseResponse<BaseResponseHead, ResDisbandShareAlbumBody> {
	@Override
	public void fromJson(String json) {
		// The anonymous TypeToken subclass keeps the generic type at runtime, so Gson knows which
		// head and body classes to build.
		BaseResponse<BaseResponseHead, ResDisbandShareAlbumBody> response = new Gson()
				.fromJson(
						json,
						new TypeToken<BaseResponse<BaseResponseHead, ResDisbandShareAlbumBody>>() {
						}.getType());
		setResponse_body(response.getResponse_body());
		setResponse_head(response.getResponse_head());
	}

}
