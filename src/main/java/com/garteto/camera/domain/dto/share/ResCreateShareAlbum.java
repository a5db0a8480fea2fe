/*
 * Parses an album-creation reply into a head and a ResCreateAlbumBody with Gson, then offers
 * getAlbum_id as a shortcut into that body.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCreateShareAlbum extends BaseResponse<BaseResponseHead, ResCreateAlbumBody> {
	@Override
	public void fromJson(String json) {
		BaseResponse<BaseResponseHead, ResCreateAlbumBody> response = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResCreateAlbumBody>>(){}.getType());
		setResponse_body(response.getResponse_body());
		setResponse_head(response.getResponse_head());
	}
	
	/**
	 * Needs fromJson to have produced a body; if the parsed reply had none, this throws
	 * NullPointerException.
	 */
	public String getAlbum_id() {
		return getResponse_body().getAlbum_id();
	}

}
