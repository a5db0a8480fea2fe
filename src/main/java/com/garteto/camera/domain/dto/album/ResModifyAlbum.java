/*
 * Modify-album reply that parses JSON with concrete type arguments. Its body class has no fields,
 * so only the head values carry information.
 */
package com.garteto.camera.domain.dto.album;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;

public class ResModifyAlbum extends BaseResponse<BaseResponseHead, ResModifyAlbumBody> {
	
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResModifyAlbumBody>>(){}.getType();
		BaseResponse<BaseResponseHead, ResModifyAlbumBody> bean = gson.fromJson(json, type);
		setResponse_head(bean.getResponse_head());
		setResponse_body(bean.getResponse_body());
	}
	
	
}
