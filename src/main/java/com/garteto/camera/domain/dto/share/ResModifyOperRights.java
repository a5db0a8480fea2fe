/*
 * Decodes the reply to changing oper rights by parsing the full JSON with Gson and copying head
 * and body across; the body class holds no fields.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResModifyOperRights extends BaseResponse<BaseResponseHead, ResModifyOperRightsBody> {
	@Override
	public void fromJson(String jsonString) {
		BaseResponse<BaseResponseHead, ResModifyOperRightsBody> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResModifyOperRightsBody>>(){}.getType());
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());
	}	
}
