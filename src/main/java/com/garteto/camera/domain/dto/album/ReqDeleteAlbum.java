/*
 * Delete-album request that creates its own head and body, and parses JSON with concrete type
 * arguments so that Gson builds a BaseRequestHead and a ReqDeleteAlbumBody.
 */
package com.garteto.camera.domain.dto.album;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.lang.reflect.Type;

public class ReqDeleteAlbum extends BaseRequest<BaseRequestHead, ReqDeleteAlbumBody>{
	
	public ReqDeleteAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqDeleteAlbumBody body = new ReqDeleteAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// Naming the concrete classes lets Gson resolve the body class at runtime and create the
		// right object.
		Type type = new TypeToken<BaseRequest<BaseRequestHead, ReqDeleteAlbumBody>>(){}.getType();
		BaseRequest<BaseRequestHead, ReqDeleteAlbumBody> bean = gson.fromJson(json, type);
		setRequestBody(bean.getRequestBody());
		setRequestHead(bean.getRequestHead());
	}
	
	public void setAlbum_id(String album_id){
		getRequestBody().setAlbum_id(album_id);
	}
	public void setSync_token(String sync_token){
		getRequestBody().setSync_token(sync_token);
	}
	/**
	 * Takes a long to match the body field, unlike the string time in the add and modify requests.
	 */
	public void setLast_update_time(long last_update_time){
		getRequestBody().setLast_update_time(last_update_time);
	}
}
