/*
 * Builds a request carrying a new album name, description, album_right and last_update_time for
 * the album named by album_id; each setter forwards straight to a ReqModifyShareAlbumBody created
 * with a fresh BaseRequestHead.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqModifyShareAlbum extends BaseRequest<BaseRequestHead, ReqModifyShareAlbumBody> {
	
	public ReqModifyShareAlbum() {
		BaseRequestHead h = new BaseRequestHead();
		ReqModifyShareAlbumBody b = new ReqModifyShareAlbumBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setAlbum_name(String album_name) {
		getRequestBody().setAlbum_name(album_name);
	}
	
	public void setAlbum_desc(String album_desc) {
		getRequestBody().setAlbum_desc(album_desc);
	}
	
	/**
	 * Takes a long to match the body field; the value passes through unchanged, in whatever unit
	 * the caller uses.
	 */
	public void setLast_update_time(long last_update_time) {
		getRequestBody().setLast_update_time(last_update_time);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
	
	public void setAlbum_right(int album_right) {
		getRequestBody().setAlbum_right(album_right);
	}

}
