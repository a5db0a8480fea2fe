/*
 * Parses the forced-station reply and returns its one string through getForcedStation.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResGetForcedStation extends BaseResponse<BaseResponseHead, ResGetForcedStationBody>{
	@Override
	public void fromJson(String json) {
		BaseResponse<BaseResponseHead, ResGetForcedStationBody> _this = new Gson()
				.fromJson(
						json,
						new TypeToken<BaseResponse<BaseResponseHead, ResGetForcedStationBody>>() {
						}.getType());
		setResponse_head(_this.getResponse_head());
		setResponse_body(_this.getResponse_body());
	}
	
	public String getForcedStation(){
		// Reads the body's force_guide value via getStaion; null if the JSON lacked it, and
		// NullPointerException if there was no body.
		return getResponse_body().getStaion();
	}
}
