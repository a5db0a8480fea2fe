/*
 * Collects the head values a request sends, each passed in through its own setter; the class has
 * no getters, so nothing here reads a value back once it is set.
 */
package com.garteto.camera.domain.dto;

/**
 * 请求报文头: the fields every request carries. Field names are the JSON keys.
 */
public class BaseRequestHead {

	private String request_id;
	private String request_time;
	private String device_code;
	private String access_token;
	private String edition;

	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}

	public void setRequest_time(String request_time) {
		this.request_time = request_time;
	}

	public void setDevice_code(String device_code) {
		this.device_code = device_code;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}
}
