/*
 * Parses the hobby-list reply with Gson and hands out the body's preference list as the hobby
 * list.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResGetHobbyList extends BaseResponse<BaseResponseHead, ResGetHobbyListBody> {

	public List<com.garteto.camera.domain.Hobby> getHobby_list() {
		// Needs a body, as set by fromJson; without one this throws NullPointerException.
		return getResponse_body().getPreference_list();
	}

	@Override
	public void fromJson(String json) {
		BaseResponse<BaseResponseHead, ResGetHobbyListBody> _this = 
				new Gson().fromJson(json, 
						new TypeToken<BaseResponse<BaseResponseHead, ResGetHobbyListBody>>(){}.getType());
		setResponse_head(_this.getResponse_head());
		setResponse_body(_this.getResponse_body());
	}
}
