/*
 * Upload reply whose fromJson decodes the head and a ResUploadMediaBody through Gson. Each getter
 * here reads through getResponse_body, so fromJson must have run first.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.util.List;

public class ResUploadMedia extends
		BaseResponse<BaseResponseHead, ResUploadMediaBody> {

	public String getFile_id() {
		return getResponse_body().getFile_id();
	}

	public String getFile_key() {
		return getResponse_body().getFile_key();
	}

	public String getSync_token() {
		return getResponse_body().getSync_token();
	}

	public String getUsed_storage() {
		return getResponse_body().getUsed_storage();
	}

	@Override
	public void fromJson(String json) {
		// The anonymous TypeToken subclass carries the generic body type, which a plain class
		// literal would lose.
		BaseResponse<BaseResponseHead, ResUploadMediaBody> access = new Gson().fromJson(json,
				new TypeToken<BaseResponse<BaseResponseHead, ResUploadMediaBody>>(){}.getType());
		setResponse_head(access.getResponse_head());
		setResponse_body(access.getResponse_body());
	}
	
	public List<ResUploadMediaBody.FamilyBack> getFamily_back(){
		return getResponse_body().getFamily_back();
	}

}
