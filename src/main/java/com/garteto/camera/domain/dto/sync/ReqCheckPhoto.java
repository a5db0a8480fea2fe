/*
 * Request that checks a photo by its hashcode. The constructor installs a fresh head and
 * ReqCheckPhotoBody so that setHashcode can write into the body right away.
 */
package com.garteto.camera.domain.dto.sync;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqCheckPhoto extends
		BaseRequest<BaseRequestHead, ReqCheckPhotoBody> {

	public ReqCheckPhoto() {
		BaseRequestHead head = new BaseRequestHead();
		ReqCheckPhotoBody body = new ReqCheckPhotoBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setHashcode(String hashcode) {
		getRequestBody().setHashcode(hashcode);
	}
}
