/*
 * Parses the disband-album response through Gson into a typed temporary BaseResponse, then copies
 * its head and body onto this object. ResDisbandFriendAlbumBody declares no fields, so only the
 * head holds data.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResDisbandFriendAlbum extends BaseResponse<BaseResponseHead, ResDisbandFriendAlbumBody> {

	@Override
	public void fromJson(String jsonResult) {
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResDisbandFriendAlbumBody>>() {}.getType();
		BaseResponse<BaseResponseHead, ResDisbandFriendAlbumBody> tempResponse = new Gson().fromJson(jsonResult, type);
		this.setResponse_body(tempResponse.getResponse_body());
		this.setResponse_head(tempResponse.getResponse_head());
	}

}
