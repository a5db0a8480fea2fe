/*
 * Parses the response to processing a nearby invite and converts the album_info in its body into a
 * TogetherAlbum. fromJson must run before getInviteTogetherAlbum, which reads the stored body.
 */
package com.garteto.camera.domain.dto.together;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.AlbumType;
import com.garteto.camera.domain.TogetherAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;
import com.garteto.camera.domain.dto.together.ResProcessNearbyInviteBody.Album;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ResProcessNearbyInvite extends BaseResponse<BaseResponseHead, ResProcessNearbyInviteBody>{

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResProcessNearbyInviteBody> baseResonse = gson.fromJson(json , 
				new TypeToken<BaseResponse<BaseResponseHead, ResProcessNearbyInviteBody>>(){}.getType());
		this.setResponse_head(baseResonse.getResponse_head());
		this.setResponse_body(baseResonse.getResponse_body());
	}
	
	/**
	 * Builds a new TogetherAlbum on each call. It maps album_id to the remote id and fixes the
	 * type to AlbumType.TYPE_TOGETHER whatever the JSON holds.
	 */
	public TogetherAlbum getInviteTogetherAlbum() {
		Album album = this.getResponse_body().getAlbum_info();
		TogetherAlbum ta = new TogetherAlbum();
		ta.setRemoteId(album.getAlbum_id());
		ta.setTitle(album.getAlbum_name());
		ta.setDescription(album.getAlbum_desc());
		ta.setType(AlbumType.TYPE_TOGETHER);
		ta.setCreatorId(album.getCreate_oper());
		try {
			// Only create_time is parsed, from the yyyyMMddHHmmss layout into epoch milliseconds,
			// and a ParseException leaves createTime unset. last_update_time is passed through as
			// given.
			ta.setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(album.getCreate_time()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		ta.setLastUpdateTime(album.getLast_update_time());
		ta.setMemberCount(album.getOper_num());
		ta.setMeidaCount(album.getPhoto_num());
		return ta;
	}
	
}
