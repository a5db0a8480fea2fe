/*
 * Builds a copy-photo request. The constructor installs a new head and an empty ReqCopyPhotoBody,
 * and each setter casts the stored body back to that type. Putting a body of another type into the
 * request would make these casts throw ClassCastException.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqCopyPhoto extends BaseRequest<BaseRequestHead,ReqCopyPhotoBody> {
	public ReqCopyPhoto(){
		BaseRequestHead head = new BaseRequestHead();
		ReqCopyPhotoBody body = new ReqCopyPhotoBody();
		
		this.setRequestHead(head);
		this.setRequestBody(body);
	}
	
	public void setDeal_type(int Deal_type){
		((ReqCopyPhotoBody)this.getRequestBody()).setDeal_type(Deal_type);
	}
	
	public void setDest_album_id(String Dest_album_id){
		((ReqCopyPhotoBody)this.getRequestBody()).setDest_album_id(Dest_album_id);
	}

	/**
	 * Stores the caller's list in the body as is.
	 */
	public void setPhotos(List<ReqCopyPhotoBody.Photo> photos) {
		((ReqCopyPhotoBody)this.getRequestBody()).setPhotos(photos);
	}
}
