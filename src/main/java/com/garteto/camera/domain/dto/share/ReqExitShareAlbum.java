/*
 * Builds an exit request whose only body field is the album id. The setter writes it through a
 * cast of the stored body.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqExitShareAlbum extends BaseRequest<BaseRequestHead,ReqExitShareAlbumBody> {
	public ReqExitShareAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqExitShareAlbumBody body = new ReqExitShareAlbumBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqExitShareAlbumBody)this.getRequestBody()).setAlbum_id(Album_id);
	}
	
}
