/*
 * Builds a disband request whose only body field is the album id. The setter writes it through a
 * cast of the stored body.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqDisbandShareAlbum extends BaseRequest<BaseRequestHead,ReqDisbandShareAlbumBody> {
	public ReqDisbandShareAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqDisbandShareAlbumBody body = new ReqDisbandShareAlbumBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqDisbandShareAlbumBody)this.getRequestBody()).setAlbum_id(Album_id);
	}
	
}
