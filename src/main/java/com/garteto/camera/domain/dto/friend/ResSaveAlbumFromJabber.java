/*
 * Decodes a save-album response whose body type is ResEmpty: Gson fills a temporary BaseResponse,
 * and its head and body are copied here.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.ResEmpty;

public class ResSaveAlbumFromJabber
		extends
		BaseResponse<BaseResponseHead, ResEmpty> {
	@Override
	public void fromJson(String jsonStr) {
		// The TypeToken subclass keeps the generic arguments, so Gson knows to build the body as
		// ResEmpty.
		BaseResponse<BaseResponseHead, ResEmpty> bean = new Gson()
				.fromJson(
						jsonStr,
						new TypeToken<BaseResponse<BaseResponseHead, ResEmpty>>() {
						}.getType());
		this.setResponse_head(bean.getResponse_head());
		this.setResponse_body(bean.getResponse_body());
	}
}
