/*
 * Request wrapper for ReqQueryInitialBody. The constructor creates the head and body so that
 * setInitial_num, setSync_token and setLoad_tag can forward straight into the body. initial_num is
 * passed as a string.
 */
package com.garteto.camera.domain.dto.sync;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryInitialInfo extends
		BaseRequest<BaseRequestHead, ReqQueryInitialBody> {

	public ReqQueryInitialInfo() {
		BaseRequestHead head = new BaseRequestHead();
		ReqQueryInitialBody body = new ReqQueryInitialBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setInitial_num(String initial_num) {
		getRequestBody().setInitial_num(initial_num);
	}

	public void setSync_token(String sync_token) {
		getRequestBody().setSync_token(sync_token);
	}
	
	public void setLoad_tag(String load_tag){
		getRequestBody().setLoad_tag(load_tag);
	}
}
