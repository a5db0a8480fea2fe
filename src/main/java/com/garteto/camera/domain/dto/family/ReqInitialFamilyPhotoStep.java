/*
 * Request that starts pulling back a family album's photos in steps, carrying album id, query_num
 * and flow_id in a body made at construction.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 初始化家庭成员拉回请求信息体
 *
 */
public class ReqInitialFamilyPhotoStep extends BaseRequest<BaseRequestHead, ReqInitialFamilyPhotoStepBody> {

	public ReqInitialFamilyPhotoStep() {
		BaseRequestHead head = new BaseRequestHead();
		ReqInitialFamilyPhotoStepBody body = new ReqInitialFamilyPhotoStepBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
	
	/**
	 * query_num is passed as a String, not a number, so the caller must format it.
	 */
	public void setQuery_num(String query_num) {
		getRequestBody().setQuery_num(query_num);
	}
	
	public void setFlow_id(String flow_id) {
		getRequestBody().setFlow_id(flow_id);
	}
	
}
