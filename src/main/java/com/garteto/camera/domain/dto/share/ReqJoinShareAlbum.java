/*
 * Builds a join request whose only body field is the album id. The setter forwards it through a
 * cast of the stored body.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqJoinShareAlbum extends BaseRequest<BaseRequestHead,ReqJoinShareAlbumBody> {
	public ReqJoinShareAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqJoinShareAlbumBody body = new ReqJoinShareAlbumBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqJoinShareAlbumBody)this.getRequestBody()).setAlbum_id(Album_id);
	}

}
