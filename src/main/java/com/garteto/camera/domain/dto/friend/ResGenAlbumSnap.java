/*
 * Decodes a generate-album-snap response by letting Gson build a temporary typed BaseResponse,
 * then copying its head and body here.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResGenAlbumSnap
		extends
		BaseResponse<BaseResponseHead, ResGenAlbumSnapBody> {
	@Override
	public void fromJson(String jsonStr) {
		// Without the TypeToken's generic type, type erasure would leave Gson unable to produce a
		// ResGenAlbumSnapBody.
		BaseResponse<BaseResponseHead, ResGenAlbumSnapBody> bean = new Gson()
				.fromJson(
						jsonStr,
						new TypeToken<BaseResponse<BaseResponseHead, ResGenAlbumSnapBody>>() {
						}.getType());
		this.setResponse_head(bean.getResponse_head());
		this.setResponse_body(bean.getResponse_body());
	}
}
