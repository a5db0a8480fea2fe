/*
 * Builds a forced-station request whose body holds one string; the constructor attaches head and
 * body, and both accessors go through that body.
 */
package com.garteto.camera.domain.dto.user;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqGetForcedStation extends BaseRequest<BaseRequestHead, ReqGetForcedStationBody>{
	public ReqGetForcedStation(){
		setRequestHead(new BaseRequestHead());
		setRequestBody(new ReqGetForcedStationBody());
	}
	
	public void setForcedStation(String forcedStaion){
		getRequestBody().setForcedStation(forcedStaion);
	}
	
	public String getForcedStation(){
		return getRequestBody().getForcedStation();
	}
}
