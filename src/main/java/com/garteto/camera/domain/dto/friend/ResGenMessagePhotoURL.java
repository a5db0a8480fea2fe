/*
 * Decodes a generate-message-photo-URL response: fromJson parses into a temporary typed
 * BaseResponse, then copies its head and body onto this object.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResGenMessagePhotoURL
		extends
		BaseResponse<BaseResponseHead, ResGenMessagePhotoURLBody> {
	@Override
	public void fromJson(String jsonStr) {
		// The TypeToken carries the full generic type, so the body arrives as
		// ResGenMessagePhotoURLBody rather than a map.
		BaseResponse<BaseResponseHead, ResGenMessagePhotoURLBody> bean = new Gson()
				.fromJson(
						jsonStr,
						new TypeToken<BaseResponse<BaseResponseHead, ResGenMessagePhotoURLBody>>() {
						}.getType());
		this.setResponse_head(bean.getResponse_head());
		this.setResponse_body(bean.getResponse_body());
	}
}
