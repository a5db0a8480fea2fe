/*
 * Builds a current-version query whose body has no fields, so the request carries only its head;
 * fromJson swaps in head and body parsed from JSON.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryCurrentVersion extends BaseRequest<BaseRequestHead, ReqQueryCurrentVersionBody>{
	public ReqQueryCurrentVersion(){
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqQueryCurrentVersionBody());
	}
	
	@Override
	public void fromJson(String json) {
		// The TypeToken keeps both type arguments for Gson at run time.
		BaseRequest<BaseRequestHead, ReqQueryCurrentVersionBody> _this = 
				new Gson().fromJson(json, 
						new TypeToken<BaseRequest<BaseRequestHead, ReqQueryCurrentVersionBody>>(){}.getType());
		setRequestBody(_this.getRequestBody());
		setRequestHead(_this.getRequestHead());
	}
}
