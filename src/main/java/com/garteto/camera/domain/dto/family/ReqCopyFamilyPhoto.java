/*
 * Request to copy photos into a family album: the constructor installs a fresh head and body, and
 * each setter writes straight into that body.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

/**
 * 复制PHOTO到相册
 *
 */
public class ReqCopyFamilyPhoto extends BaseRequest<BaseRequestHead, ReqCopyFamilyPhotoBody> {

	public ReqCopyFamilyPhoto() {
		BaseRequestHead head = new BaseRequestHead();
		ReqCopyFamilyPhotoBody body = new ReqCopyFamilyPhotoBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setDeal_type(int deal_type) {
		getRequestBody().setDeal_type(deal_type);
	}
	
	public void setDest_album_id(String dest_album_id) {
		getRequestBody().setDest_album_id(dest_album_id);
	}
	
	/**
	 * The list is passed on without copying, so later changes by the caller show up in the
	 * request.
	 */
	public void setPhotos(List<ReqCopyFamilyPhotoBody.Photo> photos) {
		getRequestBody().setPhotos(photos);
	}
}
