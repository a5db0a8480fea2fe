/*
 * Pages through a list of shared-album photos, wrapping each one in a new MediaItem and a
 * MediaViewPagerFragment whose preview events go to the activity. The adapter holds the caller's
 * list reference. getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged
 * every page is rebuilt and changes to that list show.
 */
package com.garteto.camera.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garteto.camera.album.MediaItem;
import com.garteto.camera.component.fragment.MediaViewPagerFragment;
import com.garteto.camera.domain.TogetherPhoto;

import java.util.List;

class TogetherMediaPagerAdapter extends FragmentStatePagerAdapter {

	final TogetherMediaViewPagerActivity activity;

	private final List<TogetherPhoto> photos;

	public TogetherMediaPagerAdapter(TogetherMediaViewPagerActivity activity,
			FragmentManager fm, List photos) {
		super(fm);
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return this.photos.size();
	}

	@Override
	public Fragment getItem(int index) {
		MediaItem item = new MediaItem();
		item.setMedia(photos.get(index));
		MediaViewPagerFragment fragment = MediaViewPagerFragment
				.newInstance(item);
		fragment.setPreviewListener(activity);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
