/*
 * Builds a watchword request for an album at a location. The constructor sets up the head and an
 * empty ReqCreateWatchWordBody, and the setters forward into it.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqCreateWatchWord extends BaseRequest<BaseRequestHead,ReqCreateWatchWordBody> {
	public ReqCreateWatchWord(){
		BaseRequestHead head = new BaseRequestHead();
		ReqCreateWatchWordBody body = new ReqCreateWatchWordBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_id(String Album_id){
		((ReqCreateWatchWordBody)this.getRequestBody()).setAlbum_id(Album_id);
	}
	
	/**
	 * The coordinate is a double and is passed on unchanged; no range check is made here.
	 */
	public void setLatitude (double Latitude ){
		((ReqCreateWatchWordBody)this.getRequestBody()).setLatitude(Latitude);
	}
	
	public void setLongitude(double Longitude ){
		((ReqCreateWatchWordBody)this.getRequestBody()).setLongitude(Longitude);
	}
}
