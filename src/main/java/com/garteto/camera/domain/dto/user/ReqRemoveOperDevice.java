/*
 * Builds a request to remove a device, filling its body with device code, device name and model
 * name through three forwarding setters. fromJson instead loads head and body from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqRemoveOperDevice extends BaseRequest<BaseRequestHead, ReqRemoveOperDeviceBody>{
	public ReqRemoveOperDevice(){
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqRemoveOperDeviceBody());
	}

	@Override
	public void fromJson(String json) {
		BaseRequest<BaseRequestHead, ReqRemoveOperDeviceBody> _this = 
				new Gson().fromJson(json, 
						new TypeToken<BaseRequest<BaseRequestHead, ReqRemoveOperDeviceBody>>(){}.getType());
		// Replacing the body here drops any values set earlier through the setters below, so call
		// them after parsing.
		setRequestBody(_this.getRequestBody());
		setRequestHead(_this.getRequestHead());
	}
	
	public void setBody_Device_code(String device_code){
		getRequestBody().setDevice_code(device_code);
	}
	public void setDevice_name(String device_name){
		getRequestBody().setDevice_name(device_name);
	}
	public void setModel_name(String model_name){
		getRequestBody().setModel_name(model_name);
	}
}
