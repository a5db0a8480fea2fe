package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * Asks for the app's demo videos; the answer is ResAppDemoVideoURL.
 */
public class ReqAppDemoVideoURL extends
		BaseRequest<BaseRequestHead, ReqAppDemoVideoURLBody> {

	/**
	 * The body has no fields, so only the head carries data.
	 */
	public ReqAppDemoVideoURL() {
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqAppDemoVideoURLBody());
	}
}
