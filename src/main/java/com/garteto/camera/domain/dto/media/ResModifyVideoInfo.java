/*
 * Parses a modify-video-info response by letting Gson build a typed BaseResponse and then moving
 * its head and body onto this object.
 */
package com.garteto.camera.domain.dto.media;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.ResModifyVideoInfoBody;

/**
 * The body type comes from com.garteto.camera.domain.dto, not from the media package, despite the
 * matching name.
 */
public class ResModifyVideoInfo extends BaseResponse<BaseResponseHead, ResModifyVideoInfoBody> {
	
	/**
	 * There is no constructor that sets up a head or body, so both come from here or from the
	 * inherited setters.
	 */
	public void fromJson(String json){
		Gson g = new Gson();
		BaseResponse<BaseResponseHead, ResModifyVideoInfoBody> rsp = 
				g.fromJson(json,
						new TypeToken<BaseResponse<BaseResponseHead, ResModifyVideoInfoBody>>(){}.getType());
		
		this.setResponse_head(rsp.getResponse_head());
		this.setResponse_body(rsp.getResponse_body());
	}
	
}
