package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * The request for the devices the account is signed in on (oper/queryDeviceList); its body has no
 * fields, the head names the user.
 */
public class ReqQueryDeviceList extends BaseRequest<BaseRequestHead, Object> {

	public ReqQueryDeviceList() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new Object());
	}

	@Override
	public void fromJson(String json) {
		BaseRequest<BaseRequestHead, Object> req = new Gson().fromJson(json,
				new TypeToken<BaseRequest<BaseRequestHead, Object>>() {
				}.getType());
		setRequestHead(req.getRequestHead());
		setRequestBody(req.getRequestBody());
	}
}
