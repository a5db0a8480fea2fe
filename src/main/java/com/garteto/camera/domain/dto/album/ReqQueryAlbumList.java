/*
 * Album-list query request whose body has no fields, so its JSON body is an empty object. Only the
 * head, which is created here along with the body, carries data.
 */
package com.garteto.camera.domain.dto.album;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.lang.reflect.Type;

public class ReqQueryAlbumList extends BaseRequest<BaseRequestHead, ReqQueryAlbumListBody>{

	public ReqQueryAlbumList(){
		BaseRequestHead head = new BaseRequestHead();
		ReqQueryAlbumListBody body = new ReqQueryAlbumListBody();
		setRequestHead(head);
		setRequestBody(body);
	}
	
	@Override
	public void fromJson(String json) {
		Gson gson = new Gson();
		// Concrete type arguments let Gson create the right head and body classes when parsing.
		Type type = new TypeToken<BaseRequest<BaseRequestHead, ReqQueryAlbumListBody>>(){}.getType();
		BaseRequest<BaseRequestHead, ReqQueryAlbumListBody> bean = gson.fromJson(json, type);
		setRequestBody(bean.getRequestBody());
		setRequestHead(bean.getRequestHead());
	}
	
	
}
