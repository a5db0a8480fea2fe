/*
 * Turns a JSON reply into this typed response by parsing it with Gson and copying the parsed head
 * and body in; getAlbum_list then reads the album list from that body.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResQueryOperFriendAlbum extends
		BaseResponse<BaseResponseHead, ResQueryOperFriendAlbumBody> {
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the generic arguments, so Gson builds the body as the
		// album body type.
		BaseResponse<BaseResponseHead, ResQueryOperFriendAlbumBody> tmp=gson.fromJson(json,new TypeToken<BaseResponse<BaseResponseHead, ResQueryOperFriendAlbumBody>>(){}.getType());
		this.setResponse_body(tmp.getResponse_body());
		this.setResponse_head(tmp.getResponse_head());
	}
	
	public List<ResQueryOperFriendAlbumBody.Album> getAlbum_list(){
		return this.getResponse_body().getAlbum_list();
	}
}
