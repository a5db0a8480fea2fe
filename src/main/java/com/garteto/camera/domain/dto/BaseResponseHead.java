package com.garteto.camera.domain.dto;

/**
 * 应答报文头: the fields every reply carries. Field names are the JSON keys; response_code "1" is
 * success, any other code comes with error_content.
 */
public class BaseResponseHead {

	private String request_id;
	private String response_code;
	private String error_content;
	private String consume;

	public String getRequest_id() {
		return request_id;
	}

	public String getResponse_code() {
		return response_code;
	}

	public String getError_content() {
		return error_content;
	}

	public String getConsume() {
		return consume;
	}
}
