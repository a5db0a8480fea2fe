/*
 * Wraps a save-photo request as a head and body pair: the constructor installs fresh head and body
 * objects, and fromJson replaces both with the ones decoded from JSON.
 */
package com.garteto.camera.domain.dto.friend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqSavePhotoFromJabber
		extends
		BaseRequest<BaseRequestHead, com.garteto.camera.domain.dto.friend.ReqSavePhotoFromJabberBody> {

	public ReqSavePhotoFromJabber() {
		super();
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqSavePhotoFromJabberBody());
	}

	@Override
	public void fromJson(String jsonStr) {
		// A null or empty jsonStr makes Gson return null, so the following setRequestBody line
		// throws NullPointerException instead of keeping the defaults.
		BaseRequest<BaseRequestHead, ReqSavePhotoFromJabberBody> bean = new Gson()
				.fromJson(
						jsonStr,
						new TypeToken<BaseRequest<BaseRequestHead, ReqSavePhotoFromJabberBody>>() {
						}.getType());
		this.setRequestBody(bean.getRequestBody());
		this.setRequestHead(bean.getRequestHead());

	}
}
