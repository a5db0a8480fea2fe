/*
 * Request to move photos into a T album, carrying the album id, a modify_tag and the photo list,
 * all written into a body made in the constructor.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

/**
 * 移动PHOTO到T相册
 *
 */
public class ReqPhoto2TAlbum extends BaseRequest<BaseRequestHead, ReqPhoto2TAlbumBody> {

	public ReqPhoto2TAlbum() {
		BaseRequestHead head = new BaseRequestHead();
		ReqPhoto2TAlbumBody body = new ReqPhoto2TAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setAlbum_id(String album_id) {
		getRequestBody().setAlbum_id(album_id);
	}

	public void setModify_tag(String modify_tag) {
		getRequestBody().setModify_tag(modify_tag);
	}

	/**
	 * The list is passed on without copying, so later changes by the caller reach the request.
	 */
	public void setPhotos(List<ReqPhoto2TAlbumBody.TPhoto> photos) {
		getRequestBody().setPhotos(photos);
	}
}
