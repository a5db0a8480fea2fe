/*
 * Modify-album request: the constructor supplies an empty head and body, the setters fill in the
 * album id, name and last update time, and fromJson parses with concrete types so the body comes
 * back as a ReqModifyAlbumBody.
 */
package com.garteto.camera.domain.dto.album;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.lang.reflect.Type;

public class ReqModifyAlbum extends BaseRequest<BaseRequestHead, ReqModifyAlbumBody>{

	public ReqModifyAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqModifyAlbumBody body = new ReqModifyAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}
	
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<BaseRequest<BaseRequestHead, ReqModifyAlbumBody>>(){}.getType();
		BaseRequest<BaseRequestHead, ReqModifyAlbumBody> bean = gson.fromJson(json, type);
		setRequestBody(bean.getRequestBody());
		// The head is replaced after the body, so any values set earlier through the head setters
		// are lost.
		setRequestHead(bean.getRequestHead());
	}
	
	public void setAlbum_name(String album_name){
		getRequestBody().setAlbum_name(album_name);
	}
	
	public void setLast_update_time(String last_update_time){
		getRequestBody().setLast_update_time(last_update_time);
	}
	
	public void setAlbum_id(String album_id){
		getRequestBody().setAlbum_id(album_id);
	}
}
