/*
 * Builds one sync request that combines several change lists alongside sync_token and device_type.
 * The lists are photo states (QuerySyncPhoto), album states, new albums (QueryNewAlbum), and
 * family, friend and partake photo entries. The constructor installs an empty head and body, and
 * every setter only forwards to that body. A list that is never set keeps whatever default the
 * body gives it.
 */
package com.garteto.camera.domain.dto.sync;

import com.garteto.camera.domain.dto.BaseRequest;
import com.garteto.camera.domain.dto.BaseRequestHead;

import java.util.List;

public class ReqQueryDiverseSyncInfo extends
		BaseRequest<BaseRequestHead, ReqQueryDiverseSyncInfoBody> {

	public ReqQueryDiverseSyncInfo() {
		BaseRequestHead head = new BaseRequestHead();
		ReqQueryDiverseSyncInfoBody body = new ReqQueryDiverseSyncInfoBody();
		setRequestHead(head);
		setRequestBody(body);
	}

	public void setSync_token(String sync_token) {
		getRequestBody().setSync_token(sync_token);
	}

	public void setDevice_type(String device_type) {
		getRequestBody().setDevice_type(device_type);
	}

	public void setSync_photo(List<QuerySyncPhoto> sync_photo) {
		getRequestBody().setSync_photo(sync_photo);
	}

	public void setSync_album(List<QuerySyncAlbum> sync_album) {
		getRequestBody().setSync_album(sync_album);
	}

	public void setNew_album(List<QueryNewAlbum> new_album) {
		getRequestBody().setNew_album(new_album);
	}

	public void setFamily_photos(List<ReqQueryDiverseSyncInfoBody.FamilyPhoto> family_photos){
		getRequestBody().setFamily_photos(family_photos);
	}

	public void setFriend_photos(List<ReqQueryDiverseSyncInfoBody.FriendPhoto> friend_photos){
		getRequestBody().setFriend_photos(friend_photos);
	}

	public void setPartake_photos(List<ReqQueryDiverseSyncInfoBody.PartakePhoto> partake_photos){
		getRequestBody().setPartake_photos(partake_photos);
	}
}
