/*
 * Builds a request that carries one total storage size, written through setTotal_storage, and can
 * also be rebuilt from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyOperStorage extends BaseRequest<BaseRequestHead, ReqModifyOperStorageBody> {
	public ReqModifyOperStorage(){
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqModifyOperStorageBody());
	}

	@Override
	public void fromJson(String json) {
		BaseRequest<BaseRequestHead, ReqModifyOperStorageBody> _this = 
				new Gson().fromJson(json, 
						new TypeToken<BaseRequest<BaseRequestHead, ReqModifyOperStorageBody>>(){}.getType());
		// The parsed body and head replace the current ones, so a size set before fromJson is
		// lost; set it afterwards.
		setRequestBody(_this.getRequestBody());
		setRequestHead(_this.getRequestHead());
	}
	
	public void setTotal_storage(long size){
		getRequestBody().setTotal_storage(size);
	}
}
