/*
 * Parses the device-list reply into head and body, then returns the body's device list through
 * getUserDevices.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.UserDevice;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResQueryDeviceList extends BaseResponse<BaseResponseHead, ResQueryDeviceListBody> {

	@Override
	public void fromJson(String json) {
		BaseResponse<BaseResponseHead, ResQueryDeviceListBody> _this = new Gson()
				.fromJson(
						json,
						new TypeToken<BaseResponse<BaseResponseHead, ResQueryDeviceListBody>>() {
						}.getType());
		setResponse_head(_this.getResponse_head());
		setResponse_body(_this.getResponse_body());
	}
	
	public List<UserDevice> getUserDevices(){
		// Returns the body's list as stored, null when the JSON had no device_list; a missing body
		// throws NullPointerException.
		return getResponse_body().getDevice_list();
	}

}
