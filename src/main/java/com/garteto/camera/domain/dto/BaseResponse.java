/*
 * Generic reply envelope that mirrors the request one: Gson maps response_head and response_body,
 * fromJson swaps in the parsed parts, and the head getters forward to the parsed head.
 */
package com.garteto.camera.domain.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseResponse<Head extends BaseResponseHead, Body> {
	private Head response_head;
	private Body response_body;
	
	public BaseResponse(){
		
	}
	
	public String getJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	@SuppressWarnings("unchecked")
	public void fromJson(String json){
		Gson gson = new Gson();
		Type type = new TypeToken<BaseResponse<Head, Body>>(){}.getType();
		 BaseResponse<Head, Body> bean = gson.fromJson(json, type);
		// Replaces head and body outright, so a part missing from the JSON becomes null here.
		setResponse_head(bean.getResponse_head());
		setResponse_body(bean.getResponse_body());
	}

	public Head getResponse_head() {
		return response_head;
	}

	public void setResponse_head(Head head) {
		this.response_head = head;
	}

	public Body getResponse_body() {
		return response_body;
	}

	public void setResponse_body(Body body) {
		this.response_body = body;
	}
	
	/**
	 * These forwarders need response_head to be non-null. It stays null until fromJson or
	 * setResponse_head runs, because the constructor creates neither part.
	 */
	public String getRequest_id(){
		return response_head.getRequest_id();
	}
	
	public String getResponse_code(){
		return response_head.getResponse_code();
	}
	
	public String getError_content(){
		return response_head.getError_content();
	}
	
	public String getConsume(){
		return response_head.getConsume();
	}
}
