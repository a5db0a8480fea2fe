/*
 * Check-photo reply whose getters read check_result, file_key and bucket_id from the body filled
 * in fromJson.
 */
package com.garteto.camera.domain.dto.sync;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResCheckPhoto extends
		BaseResponse<BaseResponseHead,ResCheckPhotoBody>{

	@Override
	public void fromJson(String json) {
		// Decoding into ResCheckPhoto.class works without a TypeToken, because the subclass fixes
		// the generic body type.
		ResCheckPhoto qrsp = new Gson().fromJson(json, ResCheckPhoto.class);
		setResponse_head(qrsp.getResponse_head());
		setResponse_body(qrsp.getResponse_body());
	}
	public int getCheck_result(){
		return getResponse_body().getCheck_result();
	}

	public String getFile_key(){
		return getResponse_body().getFile_key();
	}
	
	public String getBucket_id(){
		return getResponse_body().getBucket_id();
	}
}
