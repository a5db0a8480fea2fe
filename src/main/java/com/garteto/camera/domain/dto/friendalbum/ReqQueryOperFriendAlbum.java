/*
 * Builds a request whose head and body are both created empty in the constructor, so setAlbum_id
 * can write straight into the body without a null check.
 */
package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

/**
 * 查询友邻相册业务请求
 */
public class ReqQueryOperFriendAlbum extends BaseRequest<BaseRequestHead, ReqQueryOperFriendAlbumBody>{

	public ReqQueryOperFriendAlbum() {
		super();
		BaseRequestHead reqHead = new BaseRequestHead();
		ReqQueryOperFriendAlbumBody reqBody = new ReqQueryOperFriendAlbumBody();
		setRequestHead(reqHead);
		setRequestBody(reqBody);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

}
