/*
 * Parses a photo-copy reply from JSON into head and body, then exposes the body's used_storage and
 * new_photos through shortcut getters.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResCopyPhoto extends BaseResponse<BaseResponseHead, ResCopyPhotoBody> {
	@Override
	public void fromJson(String json) {
		// The anonymous TypeToken subclass keeps the generic arguments at runtime, so Gson builds
		// a ResCopyPhotoBody rather than a plain map.
		BaseResponse<BaseResponseHead, ResCopyPhotoBody> copyPhoto = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResCopyPhotoBody>>(){}.getType());
		setResponse_body(copyPhoto.getResponse_body());
		setResponse_head(copyPhoto.getResponse_head());
	}
	
	/**
	 * Reads through the body, so fromJson must run first; if parsing left the body null, this
	 * throws NullPointerException.
	 */
	public String getUsed_storage() {
		return getResponse_body().getUsed_storage();
	}

	public List<ResCopyPhotoBody.NewPhoto> getNew_photos() {
		return getResponse_body().getNew_photos();
	}

}
