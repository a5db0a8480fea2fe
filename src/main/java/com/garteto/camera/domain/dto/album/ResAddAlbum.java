/*
 * Add-album reply that parses into a BaseResponseHead and a ResAddAlbumBody and exposes the album
 * id from the body.
 */
package com.garteto.camera.domain.dto.album;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResAddAlbum extends BaseResponse<BaseResponseHead, ResAddAlbumBody> {
	
	
	/**
	 * Throws NullPointerException if the reply had no response_body, since the body is read
	 * without a check.
	 */
	public String getAlbum_id(){
		return getResponse_body().getAlbum_id();
	}

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResAddAlbumBody>>(){}.getType();
		BaseResponse<BaseResponseHead, ResAddAlbumBody> bean = gson.fromJson(json, type);
		setResponse_head(bean.getResponse_head());
		setResponse_body(bean.getResponse_body());
	}
	
	
}
