/*
 * Add-album request that builds an empty head and body in its constructor, so the album setters
 * can write straight into the body.
 */
package com.garteto.camera.domain.dto.album;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;
import com.garteto.camera.domain.dto.album.ReqAddAlbumBody.PhotoInfo;
import com.garteto.camera.domain.dto.album.ReqAddAlbumBody.ShareOper;

import java.util.List;

public class ReqAddAlbum extends BaseRequest<BaseRequestHead, ReqAddAlbumBody>{

	/**
	 * Head and body must be in place before any setter here, or any head setter inherited from
	 * BaseRequest, is called.
	 */
	public ReqAddAlbum(){
		BaseRequestHead head = new BaseRequestHead();
		ReqAddAlbumBody body = new ReqAddAlbumBody();
		setRequestHead(head);
		setRequestBody(body);
		
	}
	
	public void setAlbum_name(String album_name){
		getRequestBody().setAlbum_name(album_name);
	}
	
	public void setAlbum_desc(String album_desc){
		getRequestBody().setAlbum_desc(album_desc);
	}
	
	public void setAlbum_type(String album_type){
		getRequestBody().setAlbum_type(album_type);
	}
	public void setLast_update_time(String last_update_time){
		getRequestBody().setLast_update_time(last_update_time);
	}
	
	public void setSync_token(String sync_token){
		getRequestBody().setSync_token(sync_token);
	}
	
	/**
	 * Stores the given list reference in the body. Each photo entry carries only a photo_id.
	 */
	public void setPhoto_list(List<PhotoInfo> photo_list){
		this.getRequestBody().setPhoto_list(photo_list);
	}
	
	public void setShare_opers(List<ShareOper> share_opers){
		this.getRequestBody().setShare_opers(share_opers);
	}
	
}
