/*
 * Parses the storage key reply with Gson and lets callers read its three body fields without going
 * through the body.
 */
package com.garteto.camera.domain.dto.cloud;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResGetCloudStorageKey extends BaseResponse<BaseResponseHead, ResGetCloudStorageKeyBody> {
	
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		
		// Gson parses into a new instance, and that instance's head and body are then copied onto
		// this one.
		ResGetCloudStorageKey rsp = gson.fromJson(json, ResGetCloudStorageKey.class);
		setResponse_head(rsp.getResponse_head());
		setResponse_body(rsp.getResponse_body());
	}
	
	
	public String getAccess_key() {
		return this.getResponse_body().getAccess_key();
	}
	
	public String getSecrect_key() {
		return this.getResponse_body().getSecrect_key();
	}
	
	public String getBucket_id() {
		return this.getResponse_body().getBucket_id();
	}
}
