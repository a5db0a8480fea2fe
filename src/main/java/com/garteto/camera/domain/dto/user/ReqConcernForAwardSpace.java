/*
 * Request whose body carries one platform value; the constructor creates the head and body, and
 * setPlatform writes into that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqConcernForAwardSpace extends
		BaseRequest<BaseRequestHead, ReqConcernForAwardSpaceBody> {
	public ReqConcernForAwardSpace() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqConcernForAwardSpaceBody());
	}
	
	public void setPlatform(String platform) {
		getRequestBody().setPlatform(platform);
	}
}
