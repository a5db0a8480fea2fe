/*
 * Builds and parses a live playlist index query. The constructor installs a new head and an empty
 * ReqQueryLiveM3U8IndexBody, and fromJson replaces both with parsed ones.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryLiveM3U8Index extends BaseRequest<BaseRequestHead,ReqQueryLiveM3U8IndexBody> {
	public ReqQueryLiveM3U8Index(){
		BaseRequestHead head = new BaseRequestHead();
		ReqQueryLiveM3U8IndexBody body = new ReqQueryLiveM3U8IndexBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	
	/**
	 * The class has no setters of its own, so body fields come from this JSON or through the
	 * inherited body accessor.
	 */
	public void fromJson(String json){
		Gson g = new Gson();
		BaseRequest<BaseRequestHead,ReqQueryLiveM3U8IndexBody> rsp = 
				g.fromJson(json,
						new TypeToken<BaseRequest<BaseRequestHead,ReqQueryLiveM3U8IndexBody>>(){}.getType());
		
		this.setRequestBody(rsp.getRequestBody());
		this.setRequestHead(rsp.getRequestHead());
	}
	
}
