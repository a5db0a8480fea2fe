/*
 * Holds the reply listing albums: fromJson parses the JSON with Gson via a TypeToken so the head
 * and body types survive erasure, copies both into this object, and getAlbum_list then reads the
 * album list from the body.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResQueryOperFAlbum extends BaseResponse<BaseResponseHead, ResQueryOperFAlbumBody> 
{
	public ResQueryOperFAlbum()
	{
		
	}
	
	@Override
	public void fromJson(String data) 
	{
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResQueryOperFAlbumBody> newResponse = gson.fromJson(data,
				new TypeToken<BaseResponse<BaseResponseHead, ResQueryOperFAlbumBody>>() 
				{}.getType());
		this.setResponse_body(newResponse.getResponse_body());
		this.setResponse_head(newResponse.getResponse_head());
	}
	
	/**
	 * Returns the body's album list as parsed; fromJson must have set the body first.
	 */
	public List<ResQueryOperFAlbumBody.Album> getAlbum_list(){
		ResQueryOperFAlbumBody body = this.getResponse_body();
		return body.getAlbum_list();
	}
}
