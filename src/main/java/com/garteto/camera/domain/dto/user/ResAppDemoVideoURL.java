/*
 * Parses the demo-video reply into head and body, then exposes the body's video list through
 * getVideoURLs.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.AppDemoVideo;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResAppDemoVideoURL extends
		BaseResponse<BaseResponseHead, ResAppDemoVideoURLBody> {

	@Override
	public void fromJson(String json) {
		BaseResponse<BaseResponseHead, ResAppDemoVideoURLBody> _this = new Gson()
				.fromJson(
						json,
						new TypeToken<BaseResponse<BaseResponseHead, ResAppDemoVideoURLBody>>() {
						}.getType());
		setResponse_head(_this.getResponse_head());
		setResponse_body(_this.getResponse_body());
	}

	public List<AppDemoVideo> getVideoURLs(){
		// Returns the body's own list, not a copy; it is null when the JSON has no video_list, and
		// a missing body throws NullPointerException.
		return getResponse_body().getVideo_list();
	}
}
