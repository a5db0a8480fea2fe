/*
 * Decodes the server reply for leaving a shared album and turns its body into a ShareAlbum.
 * fromJson parses the whole JSON once with Gson and copies head and body onto this object, and
 * getShareAlbum reads that stored body, so it works only after fromJson has run.
 */
package com.garteto.camera.domain.dto.share;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.dto.BaseResponse;
import com.garteto.camera.domain.dto.BaseResponseHead;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ResExitShareAlbum extends BaseResponse<BaseResponseHead, ResExitShareAlbumBody> {
	@Override
	public void fromJson(String jsonString) {
		BaseResponse<BaseResponseHead, ResExitShareAlbumBody> res = new Gson().fromJson(jsonString, new TypeToken<BaseResponse<BaseResponseHead, ResExitShareAlbumBody>>(){}.getType());
		setResponse_body(res.getResponse_body());
		setResponse_head(res.getResponse_head());
	}	
	
	public ShareAlbum getShareAlbum(){
		String albumId = getResponse_body().getAlbum_id();
		ShareAlbum ret;
		// A null or empty album id yields null instead of a half-filled album.
		if(albumId == null || albumId.length() == 0){
			ret = null;
		}
		else{
			ret = new ShareAlbum();
			ret.setRemoteId(albumId);
			ret.setTitle(getResponse_body().getAlbum_name());
			ret.setDescription(getResponse_body().getAlbum_desc());
			// Only an album_status of 2 sets the deleted flag.
			ret.setDeleted(getResponse_body().getAlbum_status() == 2);
			ret.setDescription(getResponse_body().getAlbum_desc());
			ret.setLastUpdateTime(getResponse_body().getLast_update_time());			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssZ"); 
			long t = 0;
			// create_time must be fourteen digits followed by a zone offset such as +0800; on a
			// ParseException t stays 0.
			try {
				t = sdf.parse(getResponse_body().getCreate_time()).getTime();
			} catch (ParseException e) {
			}
			ret.setCreateTime(t);
			ret.setCreatorId(getResponse_body().getCreate_oper());						
		}
		return ret;		
	}	
}
