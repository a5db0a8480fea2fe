/*
 * Builds and parses a modify-video-info request. The constructor pairs a new BaseRequestHead with
 * an empty ReqModifyVideoInfoBody, and the setters fill that body's fields. fromJson discards both
 * and installs the parsed head and body, so call it before any setter.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqModifyVideoInfo extends BaseRequest<BaseRequestHead, ReqModifyVideoInfoBody> {
	public ReqModifyVideoInfo(){
		BaseRequestHead head = new BaseRequestHead();
		ReqModifyVideoInfoBody body = new ReqModifyVideoInfoBody();

		this.setRequestHead(head);
		this.setRequestBody(body);
	}


	/**
	 * Without the TypeToken, Gson would not know the generic body type and could not build a
	 * ReqModifyVideoInfoBody.
	 */
	public void fromJson(String json){
		Gson g = new Gson();
		BaseRequest<BaseRequestHead,ReqModifyVideoInfoBody> rsp = 
				g.fromJson(json, 
						new TypeToken<BaseRequest<BaseRequestHead,ReqModifyVideoInfoBody>>(){}.getType());

		this.setRequestBody(rsp.getRequestBody());
		this.setRequestHead(rsp.getRequestHead());
	}



	/**
	 * The list is stored in the body's photo_list field, which is also the JSON key that default
	 * Gson reads in fromJson.
	 */
	public void setVideo_list(List<ReqModifyVideoInfoBody.photo_item> video_list){
		((ReqModifyVideoInfoBody)this.getRequestBody()).setVideo_list(video_list);
	}
	
	public void setVideo_duration(long video_duration){
		((ReqModifyVideoInfoBody)this.getRequestBody()).setVideo_duration(video_duration);
	}
	public void setHash_code(String hash_code){
		((ReqModifyVideoInfoBody)this.getRequestBody()).setHash_code(hash_code);
	}
	public void setFile_size(long file_size){
		((ReqModifyVideoInfoBody)this.getRequestBody()).setFile_size(file_size);
	}
	
}
