/*
 * Builds a sync query from a sync_token, a list of SyncAlbum states and a list of PhotoBrowse
 * records, forwarding each to a ReqQueryDiverseShareAlbumInfoBody paired with a fresh
 * BaseRequestHead.
 */
package com.garteto.camera.domain.dto.share;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqQueryDiverseShareAlbumInfo extends BaseRequest<BaseRequestHead, ReqQueryDiverseShareAlbumInfoBody> {
	
	public ReqQueryDiverseShareAlbumInfo() {
		BaseRequestHead h = new BaseRequestHead();
		ReqQueryDiverseShareAlbumInfoBody b = new ReqQueryDiverseShareAlbumInfoBody();
		setRequestHead(h);
		setRequestBody(b);
	}
	
	public void setSync_token(String sync_token) {
		getRequestBody().setSync_token(sync_token);
	}
	
	/**
	 * Both list setters pass the caller's list through, and the body keeps it by reference, so
	 * later edits to it reach the request.
	 */
	public void setSync_album(List<ReqQueryDiverseShareAlbumInfoBody.SyncAlbum> sync_album) {
		getRequestBody().setSync_album(sync_album);
	}
	
	public void setBrowse_list(List<ReqQueryDiverseShareAlbumInfoBody.PhotoBrowse> browse_list) {
		getRequestBody().setBrowse_list(browse_list);
	}

}
