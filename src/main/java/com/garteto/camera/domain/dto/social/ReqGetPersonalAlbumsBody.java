/*
 * Holds the one operator id sent in a personal-albums request body.
 */
package com.garteto.camera.domain.dto.social;

public class ReqGetPersonalAlbumsBody {
	private String	oper_id;

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}
	
}
