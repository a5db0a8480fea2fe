/*
 * Builds a request that lists photos for an album plus a modify_tag string, forwarding each setter
 * into a ReqPhoto2ShareAlbumBody under a fresh BaseRequestHead.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqPhoto2ShareAlbum extends BaseRequest<BaseRequestHead, ReqPhoto2ShareAlbumBody> {
	
	public ReqPhoto2ShareAlbum() {
		BaseRequestHead h = new BaseRequestHead();
		ReqPhoto2ShareAlbumBody b = new ReqPhoto2ShareAlbumBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}
	
	public void setModify_tag(String modify_tag) {
		getRequestBody().setModify_tag(modify_tag);
	}
	
	/**
	 * The body stores the list by reference, so later changes the caller makes to it show up in
	 * the request.
	 */
	public void setPhotos(List<ReqPhoto2ShareAlbumBody.TPhoto> photos) {
		getRequestBody().setPhotos(photos);
	}

}
