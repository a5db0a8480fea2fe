/*
 * Builds a join-by-watchword request. The constructor sets up the head and an empty
 * ReqJoinByWatchWordBody, and the setters forward the location and watchword into it.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqJoinByWatchWord extends BaseRequest<BaseRequestHead,ReqJoinByWatchWordBody> {
	public ReqJoinByWatchWord(){
		BaseRequestHead head = new BaseRequestHead();
		ReqJoinByWatchWordBody body = new ReqJoinByWatchWordBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setLatitude( double  Latitude ){
		((ReqJoinByWatchWordBody)this.getRequestBody()).setLatitude(Latitude);
	}
	
	public void setLongitude(double  Longitude ){
		((ReqJoinByWatchWordBody)this.getRequestBody()).setLongitude(Longitude);
	}
	
	/**
	 * The watchword string is passed through as given.
	 */
	public void setWatchword(String  Watchword ){
		((ReqJoinByWatchWordBody)this.getRequestBody()).setWatchword(Watchword);
	}
	
}
