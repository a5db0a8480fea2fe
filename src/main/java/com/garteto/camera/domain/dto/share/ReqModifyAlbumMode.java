/*
 * Builds a request to change an album's mode. It forwards the album id and an int mode into a
 * ReqModifyAlbumModeBody.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyAlbumMode extends BaseRequest<BaseRequestHead,ReqModifyAlbumModeBody> {
	public ReqModifyAlbumMode(){
		BaseRequestHead head = new BaseRequestHead();
		ReqModifyAlbumModeBody body = new ReqModifyAlbumModeBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqModifyAlbumModeBody)this.getRequestBody()).setAlbum_id(Album_id);
	}
	
	/**
	 * The mode is forwarded without validation.
	 */
	public void setAlbum_mode(int Album_mode){
		((ReqModifyAlbumModeBody)this.getRequestBody()).setAlbum_mode(Album_mode);
	}
}
