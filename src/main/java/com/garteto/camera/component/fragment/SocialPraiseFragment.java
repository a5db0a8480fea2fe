/*
 * Fills the people page with a photo's praises. The album service is asked by the photo's remote
 * id, and each praise supplies its member, operator id and time.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.SharePraise;
import com.garteto.camera.service.ShareAlbumService;

import java.util.List;

/**
 * Who praised a shared-album photo (argument BUNDLEKEY_MEDIA), each with the time of the praise.
 */
public class SocialPraiseFragment extends SocialPeopleFragment<SharePraise> {

	@Override
	List<SharePraise> list(ShareAlbumService albumService, ShareMedia media) {
		return albumService.getPraises(media.getRemoteId());
	}

	@Override
	Member member(SharePraise entry) {
		return entry.getMember();
	}

	@Override
	String operId(SharePraise entry) {
		return entry.getOperId();
	}

	@Override
	long time(SharePraise entry) {
		return entry.getTime();
	}
}
