/*
 * Decodes the reply to an invite into a shared album; its body class has no fields, so only the
 * head carries data.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

public class ResInvite2ShareAlbum extends BaseResponse<BaseResponseHead, ResInvite2ShareAlbumBody> {
	@Override
	public void fromJson(String jsonString) {
		// The anonymous TypeToken subclass keeps the generic head and body types that erasure
		// would otherwise drop.
		BaseResponse<BaseResponseHead, ResInvite2ShareAlbumBody> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResInvite2ShareAlbumBody>>(){}.getType());
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());
	}	
}
