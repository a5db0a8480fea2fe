/*
 * Builds and parses a drop-media request. The constructor pairs a new BaseRequestHead with an
 * empty ReqDropMediaBody, and the setters write into that body. fromJson replaces both parts, so
 * values set before it are lost.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqDropMedia extends BaseRequest<BaseRequestHead,ReqDropMediaBody> {
	
	public ReqDropMedia(){
		BaseRequestHead head = new BaseRequestHead();
		ReqDropMediaBody body = new ReqDropMediaBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	
	/**
	 * The TypeToken keeps the generic head and body types for Gson, and default Gson matches JSON
	 * keys to field names such as photo_num.
	 */
	public void fromJson(String json){
		Gson g = new Gson();
		BaseRequest<BaseRequestHead,ReqDropMediaBody> rsp = 
				g.fromJson(json,
						new TypeToken<BaseRequest<BaseRequestHead,ReqDropMediaBody>>(){}.getType());
		
		this.setRequestBody(rsp.getRequestBody());
		this.setRequestHead(rsp.getRequestHead());
	}


	public void setPhoto_num(int photo_num) {
		((ReqDropMediaBody)this.getRequestBody()).setPhoto_num(photo_num);
	}


	public void setSync_token(String sync_token) {
		((ReqDropMediaBody)this.getRequestBody()).setSync_token(sync_token);
	}


	public void setPhoto_list(List<ReqDropMediaBody.DropPhoto> photo_list) {
		((ReqDropMediaBody)this.getRequestBody()).setPhoto_list(photo_list);
	}
	
}
