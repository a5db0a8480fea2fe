/*
 * Builds and parses a request whose body carries a flow id and an ask state under a default
 * BaseRequestHead. The constructor installs a fresh head and body so the two setters can write
 * into the body at once. fromJson replaces both with what Gson reads from the JSON.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqProcessNearbyInvite extends BaseRequest<BaseRequestHead, ReqProcessNearbyInviteBody> {

	public ReqProcessNearbyInvite()
	{
		BaseRequestHead head = new BaseRequestHead();
		
		ReqProcessNearbyInviteBody body = new ReqProcessNearbyInviteBody();
		
		setRequestHead(head);
		setRequestBody(body);
	}

	/* (non-Javadoc)
	 * @see com.garteto.camera.domain.dto.BaseRequest#fromJson(java.lang.String)
	 */
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();		
		// The anonymous TypeToken keeps the generic head and body types, so Gson builds those
		// classes instead of generic maps.
		BaseRequest<BaseRequestHead, ReqProcessNearbyInviteBody> baseRequest= gson.fromJson(json, new TypeToken<BaseRequest<BaseRequestHead, ReqProcessNearbyInviteBody>>() {}.getType());
		
		setRequestBody(baseRequest.getRequestBody());
		setRequestHead(baseRequest.getRequestHead());
	}
	
	public void setFlowId(String flowId)
	{
		getRequestBody().setFlow_id(flowId);
	}
	
	public void setAskState(int askState)
	{
		getRequestBody().setAsk_state(askState);
	}

}
