/*
 * Parses the exit-album response through Gson like the other responses here. getFriendAlbum then
 * maps the body onto a new FriendAlbum, but only when album_id is non-empty; otherwise it returns
 * null.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.FriendAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResExitFriendAlbum extends BaseResponse<BaseResponseHead, ResExitFriendAlbumBody> {

	@Override
	public void fromJson(String jsonResult) {
		Type type = new TypeToken<BaseResponse<BaseResponseHead, ResExitFriendAlbumBody>>() {}.getType();
		BaseResponse<BaseResponseHead, ResExitFriendAlbumBody> tempResponse = new Gson().fromJson(jsonResult, type);
		this.setResponse_body(tempResponse.getResponse_body());
		this.setResponse_head(tempResponse.getResponse_head());
	}
	
	public FriendAlbum getFriendAlbum() {
		FriendAlbum friendAlbum = null;
		String remoteId = this.getResponse_body().getAlbum_id();
		if(remoteId != null && remoteId.length() != 0) {
			friendAlbum = new FriendAlbum();
			friendAlbum.setRemoteId(remoteId);
			friendAlbum.setTitle(this.getResponse_body().getAlbum_name());
			friendAlbum.setDescription(this.getResponse_body().getAlbum_desc());
			// Only album_status 2 marks the album as deleted. Every other value, including the
			// default 0, leaves it not deleted.
			friendAlbum.setDeleted(this.getResponse_body().getAlbum_status() == 2);
			friendAlbum.setDescription(this.getResponse_body().getAlbum_desc());
			friendAlbum.setLastUpdateTime(this.getResponse_body().getLast_update_time());
			long createTime = 0;
			// The pattern reads year, month, day, hour, minute and second digits followed by an
			// RFC 822 offset such as +0800. getTime then gives milliseconds since the epoch, which
			// are stored unchanged as createTime.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
			try {
				Date d = sdf.parse(this.getResponse_body().getCreate_time());
				long sec = d.getTime();
				createTime = sec;
			} catch (ParseException e) {
			}
			// When create_time does not match the pattern, the ParseException is swallowed and
			// createTime stays 0.
			friendAlbum.setCreateTime(createTime);
			friendAlbum.setCreatorId(this.getResponse_body().getCreate_oper());
		}
		return friendAlbum;
	}

}
