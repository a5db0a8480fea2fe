/*
 * Wraps the server reply to joining a family album and turns it into a FamilyAlbum. fromJson
 * parses the JSON with Gson into a temporary generic response, using a TypeToken so the head and
 * body type arguments survive erasure, then copies head and body into this object. getFamilyAlbum
 * reads that body, so fromJson must run first.
 */
package com.garteto.camera.domain.dto.family;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.FamilyAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ResJoinFamilyAlbum extends BaseResponse<BaseResponseHead, ResJoinFamilyAlbumBody> {

	public ResJoinFamilyAlbum(){
		
	}
	@Override
	public void fromJson(String data) {
		Gson gson = new Gson();
		BaseResponse<BaseResponseHead, ResJoinFamilyAlbumBody> newResponse = gson.fromJson(data,
				new TypeToken<BaseResponse<BaseResponseHead, ResJoinFamilyAlbumBody>>() 
				{}.getType());
		this.setResponse_body(newResponse.getResponse_body());
		this.setResponse_head(newResponse.getResponse_head());
	}

	/**
	 * Returns null when the body has no album id or an empty one; otherwise copies the body's
	 * fields onto a new FamilyAlbum.
	 */
	public FamilyAlbum getFamilyAlbum() {
		String albumId = this.getResponse_body().getAlbum_id();
		if (null == albumId || albumId.length() == 0) {
			return null;
		}
		FamilyAlbum fa = new FamilyAlbum();
		fa.setRemoteId(albumId);
		fa.setTitle(this.getResponse_body().getAlbum_name());
		fa.setDescription(this.getResponse_body().getAlbum_desc());
		// An album status of 2 marks the album deleted; any other value leaves it not deleted.
		fa.setDeleted((this.getResponse_body().getAlbum_status() == 2));
		fa.setDescription(this.getResponse_body().getAlbum_desc());
		fa.setLastUpdateTime(this.getResponse_body().getLast_update_time());
		// Create time is read as fourteen digits, year down to seconds, then a zone offset such as
		// +0800; getTime turns it into epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
		long create_time = 0;
		try {
			create_time = sdf.parse(this.getResponse_body().getCreate_time())
					.getTime();
		} catch (ParseException e) {
			// an unparsable create time leaves it at 0
		}
		fa.setCreateTime(create_time);
		fa.setCreatorId(this.getResponse_body().getCreate_oper());

		return fa;
	}
}
