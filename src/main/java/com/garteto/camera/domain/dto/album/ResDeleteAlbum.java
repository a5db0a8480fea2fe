/*
 * Delete-album reply that parses with concrete head and body classes and exposes the album id
 * carried in the body.
 */
package com.garteto.camera.domain.dto.album;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResDeleteAlbum extends BaseResponse<BaseResponseHead, ResDeleteAlbumBody> {
	
	/**
	 * Needs fromJson or setResponse_body to have supplied a body first, or it throws
	 * NullPointerException.
	 */
	public String getAlbum_id(){
		return getResponse_body().getAlbum_id();
	}

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResDeleteAlbumBody>>(){}.getType();
		BaseResponse<BaseResponseHead, ResDeleteAlbumBody> bean = gson.fromJson(json, type);
		setResponse_head(bean.getResponse_head());
		setResponse_body(bean.getResponse_body());
	}
	
	
}
