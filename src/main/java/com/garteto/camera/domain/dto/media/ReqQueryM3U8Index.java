/*
 * Builds and parses a playlist index query. The constructor installs a new head and an empty
 * ReqQueryM3U8IndexBody; fromJson swaps both for parsed ones.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryM3U8Index extends BaseRequest<BaseRequestHead,ReqQueryM3U8IndexBody> {
	public ReqQueryM3U8Index(){
		BaseRequestHead head = new BaseRequestHead();
		ReqQueryM3U8IndexBody body = new ReqQueryM3U8IndexBody();
				
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	
	/**
	 * Gson fills a temporary typed BaseRequest, whose body and head are then moved onto this
	 * object.
	 */
	public void fromJson(String json){
		Gson g = new Gson();
		BaseRequest<BaseRequestHead,ReqQueryM3U8IndexBody> rsp = 
				g.fromJson(json,
						new TypeToken<BaseRequest<BaseRequestHead,ReqQueryM3U8IndexBody>>(){}.getType());
		
		this.setRequestBody(rsp.getRequestBody());
		this.setRequestHead(rsp.getRequestHead());
	}
	
}
