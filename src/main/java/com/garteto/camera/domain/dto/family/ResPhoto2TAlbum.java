/*
 * Holds the reply to putting photos into an album: fromJson parses the JSON with Gson through a
 * TypeToken that keeps the generic head and body types, then copies both into this object, and
 * getPhoto_list reads the photo list from that body.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResPhoto2TAlbum extends BaseResponse<BaseResponseHead, ResPhoto2TAlbumBody>{

	public ResPhoto2TAlbum(){
		
	}
	@Override
	public void fromJson(String data) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResPhoto2TAlbumBody> newResponse = gson.fromJson(data,
				new TypeToken<BaseResponse<BaseResponseHead, ResPhoto2TAlbumBody>>() 
				{}.getType());
		this.setResponse_body(newResponse.getResponse_body());
		this.setResponse_head(newResponse.getResponse_head());
	}
	
	/**
	 * Passes through the body's photo list; needs fromJson to have set a body first.
	 */
	public List<ResPhoto2TAlbumBody.TAlbumPhoto> getPhoto_list(){
		ResPhoto2TAlbumBody body = this.getResponse_body();
		return body.getPhoto_list();
	}

}
