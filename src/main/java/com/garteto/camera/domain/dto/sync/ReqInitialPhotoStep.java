/*
 * Request carrying device_type, query_num and load_tag, all as strings. The constructor builds the
 * body before any setter can be called, since each setter writes through getRequestBody.
 */
package com.garteto.camera.domain.dto.sync;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqInitialPhotoStep extends
		BaseRequest<BaseRequestHead, ReqInitialPhotoStepBody> {
	public ReqInitialPhotoStep() {
		BaseRequestHead head = new BaseRequestHead();
		ReqInitialPhotoStepBody body = new ReqInitialPhotoStepBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setDevice_type(String device_type) {
		getRequestBody().setDevice_type(device_type);
	}

	/**
	 * Takes query_num as text, so any number must be converted by the caller.
	 */
	public void setQuery_num(String query_num) {
		getRequestBody().setQuery_num(query_num);
	}
	
	public void setLoad_tag(String load_tag){
		getRequestBody().setLoad_tag(load_tag);
	}
}
