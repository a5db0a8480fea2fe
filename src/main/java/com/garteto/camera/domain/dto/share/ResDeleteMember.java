/*
 * Parses a delete-member reply with Gson; the body type has no fields, so after fromJson only the
 * head carries information.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResDeleteMember extends BaseResponse<BaseResponseHead, ResDeleteMemberBody> {
	@Override
	public void fromJson(String json) {
		// Malformed JSON makes Gson throw JsonSyntaxException before either setter runs, leaving
		// the earlier head and body in place.
		BaseResponse<BaseResponseHead, ResDeleteMemberBody> response = new Gson().fromJson(json, new TypeToken<BaseResponse<BaseResponseHead, ResDeleteMemberBody>>(){}.getType());
		setResponse_body(response.getResponse_body());
		setResponse_head(response.getResponse_head());
	}

}
