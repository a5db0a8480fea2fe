/*
 * Album-list reply that parses into a BaseResponseHead and a ResQueryAlbumListBody, and forwards
 * the album count and the album list from the parsed body.
 */
package com.garteto.camera.domain.dto.album;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.util.List;

public class ResQueryAlbumList extends BaseResponse<BaseResponseHead, ResQueryAlbumListBody> {
	
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResQueryAlbumListBody>>(){}.getType();
		BaseResponse<BaseResponseHead, ResQueryAlbumListBody> bean = gson.fromJson(json, type);
		setResponse_head(bean.getResponse_head());
		setResponse_body(bean.getResponse_body());
	}
	
	/**
	 * The count comes back as a String. Like the list getter, it throws NullPointerException when
	 * no body was parsed.
	 */
	public String getAlbum_num(){
		return getResponse_body().getAlbum_num();
	}
	
	public List<ResQueryAlbumListBody.ResQueryAlbum> getAlbum_list(){
		return getResponse_body().getAlbum_list();
	}
}
