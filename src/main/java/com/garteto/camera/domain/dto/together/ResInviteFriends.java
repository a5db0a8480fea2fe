/*
 * Parses the invite-friends response from JSON into this object and turns its list of OperId
 * entries into plain id strings. fromJson has to run before getFriendsId, because getFriendsId
 * reads the body that fromJson stores.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ReqInviteFriendsBody.OperId;

import java.util.ArrayList;
import java.util.List;

public class ResInviteFriends extends BaseResponse<BaseResponseHead, ResInviteFriendsBody>{

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic body type at runtime, so Gson knows
		// to build a ResInviteFriendsBody for the body.
		BaseResponse<BaseResponseHead, ResInviteFriendsBody> baseResonse = gson.fromJson(json , 
				new TypeToken<BaseResponse<BaseResponseHead, ResInviteFriendsBody>>(){}.getType());
		// Head and body are copied onto this instance because fromJson fills the receiver instead
		// of returning the parsed object.
		this.setResponse_head(baseResonse.getResponse_head());
		this.setResponse_body(baseResonse.getResponse_body());
	}
	
	public List<String> getFriendsId() {
		List<String> id = new ArrayList<String>();
		List<OperId> oper_list = this.getResponse_body().getOper_list();
		// A missing or empty list gives an empty list, not null; otherwise the ids keep the order
		// of oper_list, so two entries give a two-element list.
		if (oper_list == null || oper_list.size() == 0) {
			return id;
		}
		for (OperId operId : oper_list) {
			id.add(operId.getOper_id());
		}
		return id;
	}

}
