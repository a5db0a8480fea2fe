/*
 * Supplies SocialPeopleFragment with the browse records of one shared media item, read from
 * ShareAlbumService.getBrowses by the media's id. It also tells the base class how to get each
 * record's member, operation id and time.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Member;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.service.ShareAlbumService;

import java.util.List;

/**
 * Who looked at a shared-album photo (argument BUNDLEKEY_MEDIA), once each with the latest look.
 */
public class BrowseInfoFragment extends SocialPeopleFragment<ShareBrowse> {

	@Override
	List<ShareBrowse> list(ShareAlbumService albumService, ShareMedia media) {
		return albumService.getBrowses(media.getId());
	}

	@Override
	Member member(ShareBrowse entry) {
		return entry.getBrowseMember();
	}

	@Override
	String operId(ShareBrowse entry) {
		return entry.getOperId();
	}

	@Override
	long time(ShareBrowse entry) {
		return entry.getTime();
	}
}
