/*
 * Decodes the reply to adding photos to a shared album and exposes its photo list. getPhoto_list
 * reads the body stored by fromJson, so call it only afterwards.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResPhoto2ShareAlbum extends BaseResponse<BaseResponseHead, ResPhoto2ShareAlbumBody> {
	@Override
	public void fromJson(String jsonString) {
		BaseResponse<BaseResponseHead, ResPhoto2ShareAlbumBody> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResPhoto2ShareAlbumBody>>(){}.getType());
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());
	}	

	/**
	 * Returns the body's list itself, which is null when the reply lacked photo_list.
	 */
	public List<ResPhoto2ShareAlbumBody.ShareAlbumPhoto> getPhoto_list(){
		return getResponse_body().getPhoto_list();
	}
}
