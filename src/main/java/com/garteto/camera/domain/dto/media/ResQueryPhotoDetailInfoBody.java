/*
 * Body of the photo-detail reply. photo_list starts as an empty ArrayList, so a reply without that
 * key still gives an empty list.
 */
package com.garteto.camera.domain.dto.media;

import com.garteto.camera.domain.dto.sync.QueryPushPhoto;

import java.util.ArrayList;
import java.util.List;

public class ResQueryPhotoDetailInfoBody {
	private List<QueryPushPhoto> photo_list = new ArrayList<QueryPushPhoto>();

	public List<QueryPushPhoto> getPhoto_list() {
		return photo_list;
	}

	public void setPhoto_list(List<QueryPushPhoto> photo_list) {
		this.photo_list = photo_list;
	}
}
