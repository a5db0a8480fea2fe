/*
 * Builds a request for an album's initial photo step. The constructor sets up the head and an
 * empty ReqInitialPhotoStepBody, and three setters forward into it.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqInitialPhotoStep extends BaseRequest<BaseRequestHead,ReqInitialPhotoStepBody> {
	public ReqInitialPhotoStep(){
		BaseRequestHead head = new BaseRequestHead();
		ReqInitialPhotoStepBody body = new ReqInitialPhotoStepBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqInitialPhotoStepBody)this.getRequestBody()).setAlbum_id(Album_id);
	}
	
	/**
	 * The count is taken as a String, not a number, and is stored as given.
	 */
	public void setQuery_num (String Query_num ){
		((ReqInitialPhotoStepBody)this.getRequestBody()).setQuery_num(Query_num);
	}
	
	public void setFlow_id(String Flow_id ){
		((ReqInitialPhotoStepBody)this.getRequestBody()).setFlow_id(Flow_id);
	}
}
