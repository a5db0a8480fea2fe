/*
 * Holds the oper_list array of an invite-friends response, which Gson fills by field name using
 * the OperId type nested in the request body.
 */
package com.garteto.camera.domain.dto.together;

import com.garteto.camera.domain.dto.together.ReqInviteFriendsBody.OperId;

import java.util.List;

public class ResInviteFriendsBody {

	private List<OperId> oper_list;

	public List<OperId> getOper_list() {
		return oper_list;
	}

	public void setOper_list(List<OperId> oper_list) {
		this.oper_list = oper_list;
	}

}
