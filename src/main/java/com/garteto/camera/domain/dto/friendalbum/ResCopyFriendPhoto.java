/*
 * Parses the copy-photo response: Gson reads the JSON into a temporary BaseResponse of the
 * concrete types, and its head and body are then copied onto this object. Both getters read that
 * body, so fromJson must run first.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.util.List;

public class ResCopyFriendPhoto extends BaseResponse<BaseResponseHead, ResCopyFriendPhotoBody> {

	@Override
	public void fromJson(String jsonResult) {
		// The anonymous TypeToken subclass keeps the generic arguments at runtime, which Gson
		// needs to build a ResCopyFriendPhotoBody instead of a map.
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResCopyFriendPhotoBody>>() {}.getType();
		BaseResponse<BaseResponseHead, ResCopyFriendPhotoBody> tempResponse = new Gson().fromJson(jsonResult, type);
		this.setResponse_body(tempResponse.getResponse_body());
		this.setResponse_head(tempResponse.getResponse_head());
	}
	
	public String getUsed_storage() {
		return this.getResponse_body().getUsed_storage();
	}
	
	public List<ResCopyFriendPhotoBody.NewPhoto> getNew_photos() {
		ResCopyFriendPhotoBody body = this.getResponse_body();
		return body.getNew_photos();
	}

}
