/*
 * Generic request envelope pairing a head and a body, which Gson writes under the keys
 * request_head and request_body. Subclasses create both parts and then fill them through the
 * setters, and fromJson replaces both parts with freshly parsed ones.
 */
package com.garteto.camera.domain.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseRequest<Head extends BaseRequestHead, Body> {
	
	private Head request_head;
	private Body request_body;
	
	public BaseRequest(){
		
	}
	
	public String getJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	@SuppressWarnings("unchecked")
	public void fromJson(String json){
		Gson gson = new Gson();
		// Subclasses override this with concrete head and body classes in the TypeToken, because
		// these type variables name no class at runtime.
		Type type = new TypeToken<BaseRequest<Head, Body>>(){}.getType();
		 BaseRequest<Head, Body> bean = gson.fromJson(json, type);
		setRequestBody(bean.getRequestBody());
		setRequestHead(bean.getRequestHead());
	}

	public Head getRequestHead() {
		return request_head;
	}

	public void setRequestHead(Head head) {
		this.request_head = head;
	}

	public Body getRequestBody() {
		return request_body;
	}

	public void setRequestBody(Body body) {
		this.request_body = body;
	}
	
	/**
	 * Each of these head setters needs request_head to be set already, or it throws
	 * NullPointerException.
	 */
	public void setRequest_id(String request_id){
		request_head.setRequest_id(request_id);
	}
	
	public void setReqeust_time(String request_time){
		request_head.setRequest_time(request_time);
	}
	
	public void setDevice_code(String device_code){
		request_head.setDevice_code(device_code);
	}
	
	public void setAccess_token(String access_token){
		request_head.setAccess_token(access_token);
	}
	
	public void setEdition(String edition){
		request_head.setEdition(edition);
	}
}
