/*
 * Request to sync family-related info: it carries a sync_token and a list of SyncAlbum entries,
 * both written through setters into a body made in the constructor.
 */
package com.garteto.camera.domain.dto.family;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

/**
 * 家庭成员相关的信息同步
 *
 */
public class ReqQueryDiverseFamilyInfo extends BaseRequest<BaseRequestHead, ReqQueryDiverseFamilyInfoBody> {

	public ReqQueryDiverseFamilyInfo() {
		BaseRequestHead head = new BaseRequestHead();
		ReqQueryDiverseFamilyInfoBody body = new ReqQueryDiverseFamilyInfoBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	/**
	 * The token is passed through unchanged, and its content comes from the caller.
	 */
	public void setSync_token(String sync_token) {
		getRequestBody().setSync_token(sync_token);
	}
	
	public void setSync_album(List<ReqQueryDiverseFamilyInfoBody.SyncAlbum> sync_album) {
		getRequestBody().setSync_album(sync_album);
	}

}
