/*
 * Parses the delete-member response through Gson into a temporary typed BaseResponse and copies
 * its head and body onto this object. The body type declares no fields, so only the head carries
 * data.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResDeleteFriendMember extends BaseResponse<BaseResponseHead, ResDeleteFriendMemberBody> {

	@Override
	public void fromJson(String jsonResult) {
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResDeleteFriendMemberBody>>() {}.getType();
		BaseResponse<BaseResponseHead, ResDeleteFriendMemberBody> tempResponse = new Gson().fromJson(jsonResult, type);
		this.setResponse_body(tempResponse.getResponse_body());
		this.setResponse_head(tempResponse.getResponse_head());
	}

}
