/*
 * Builds a create-share-album request. The constructor installs a new head and an empty
 * ReqCreateShareAlbumBody. Each setter forwards one field to that body through a cast, so the body
 * must keep that type.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqCreateShareAlbum extends BaseRequest<BaseRequestHead,ReqCreateShareAlbumBody> {
	public ReqCreateShareAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqCreateShareAlbumBody body = new ReqCreateShareAlbumBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setAlbum_name(String Album_name){
		((ReqCreateShareAlbumBody)this.getRequestBody()).setAlbum_name(Album_name);
	}
	
	public void setAlbum_desc(String Album_desc){
		((ReqCreateShareAlbumBody)this.getRequestBody()).setAlbum_desc(Album_desc);
	}

	/**
	 * The long value is passed through unchanged.
	 */
	public void setLast_update_time(long last_update_time) {
		((ReqCreateShareAlbumBody)this.getRequestBody()).setLast_update_time(last_update_time);
	}

	/**
	 * The int mode is forwarded without any check of its range.
	 */
	public void setAlbum_mode(int album_mode) {
		((ReqCreateShareAlbumBody)this.getRequestBody()).setAlbum_mode(album_mode);
	}
}
