/*
 * Builds a query for one album id, installing a fresh BaseRequestHead and a
 * ReqQueryOperShareAlbumBody so setAlbum_id can forward into that body.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

public class ReqQueryOperShareAlbum extends BaseRequest<BaseRequestHead, ReqQueryOperShareAlbumBody> {
	
	public ReqQueryOperShareAlbum() {
		BaseRequestHead h = new BaseRequestHead();
		ReqQueryOperShareAlbumBody b = new ReqQueryOperShareAlbumBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

}
