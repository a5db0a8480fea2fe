/*
 * Parses the response with Gson into a typed temporary and copies its head and body across.
 * getWatchWord then builds a WatchWord from the body's watchword and end_time.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.WatchWord;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

/**
 * Create Friend WatchWord Repsonse
 * 
 */
public class ResCreateFriendWatchWord extends BaseResponse<BaseResponseHead, ResCreateFriendWatchWordBody>{

	@Override
	public void fromJson(String jsonResult) {
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResCreateFriendWatchWordBody>>() {}.getType();
		BaseResponse<BaseResponseHead, ResCreateFriendWatchWordBody> tempResponse = new Gson().fromJson(jsonResult, type);
		this.setResponse_body(tempResponse.getResponse_body());
		this.setResponse_head(tempResponse.getResponse_head());
	}
	
	/**
	 * Each call returns a new WatchWord. end_time is handed over as the String read from the JSON,
	 * with no parsing here.
	 */
	public WatchWord getWatchWord() {
		WatchWord watchword = new WatchWord();
		watchword.setWatchWord(this.getResponse_body().getWatchword());
		watchword.setEndTime(this.getResponse_body().getEnd_time());
		return watchword;
	}

}
