/*
 * Parses the current-version reply and exposes version code, version name, mandatory-upgrade value
 * and description from its body through four getters.
 */
package com.garteto.camera.domain.dto.user;

import com.google.gson.Gson;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResQueryCurrentVersion extends BaseResponse<BaseResponseHead, ResQueryCurrentVersionBody>{

	@Override
	public void fromJson(String json) {
		// The class literal suffices here because the superclass binds head and body types, which
		// Gson resolves for the inherited fields.
		ResQueryCurrentVersion _this = new Gson().fromJson(json, ResQueryCurrentVersion.class); 
		setResponse_body(_this.getResponse_body());
		setResponse_head(_this.getResponse_head());
	}
	
	public int getVer_code(){
		return getResponse_body().getVer_code();
	}

	public String getVer_name() {
		return getResponse_body().getVer_name();
	}

	public String getMandatory_upgrade() {
		return getResponse_body().getMandatory_upgrade();
	}
	
	public String getDesc() {
		return getResponse_body().getDesc();
	}
}
