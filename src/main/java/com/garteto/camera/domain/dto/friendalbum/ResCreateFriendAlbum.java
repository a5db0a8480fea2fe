/*
 * Parses the create-album response with Gson into a typed temporary, copies its head and body onto
 * this object, and exposes the new album id from the body. getAlbum_id works only after fromJson
 * has run.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResCreateFriendAlbum extends BaseResponse<BaseResponseHead, ResCreateFriendAlbumBody> {

	@Override
	public void fromJson(String jsonResult) {
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResCreateFriendAlbumBody>>() {}.getType();
		BaseResponse<BaseResponseHead, ResCreateFriendAlbumBody> tempResponse = new Gson().fromJson(jsonResult, type);
		this.setResponse_body(tempResponse.getResponse_body());
		this.setResponse_head(tempResponse.getResponse_head());
	}
	
	public String getAlbum_id() {
		return this.getResponse_body().getAlbum_id();
	}

}
