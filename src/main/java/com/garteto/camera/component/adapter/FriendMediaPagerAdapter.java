/*
 * Feeds a fragment-state pager from a list of media wrappers. getItem builds a page fragment for a
 * position, instantiateItem records whichever fragment the pager ends up using, and destroyItem
 * drops it again, so getFragment answers only for pages that are currently alive. Removing a photo
 * takes two steps: removeItem, then notifyDataSetChanged, after which the pages are rebuilt.
 */
package com.garteto.camera.component.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garteto.camera.album.MediaItem;
import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.component.fragment.MediaViewPagerFragment;
import com.garteto.camera.gallery.MediaWrapper;

import java.util.List;

/**
 * The friend album viewer's pages, one media page per photo of the list (not copied, so
 * removeItem changes the caller's list too).
 */
public class FriendMediaPagerAdapter extends FragmentStatePagerAdapter {

	private final List<MediaWrapper> items;
	private final SparseArray<MediaViewPagerFragment> fragments = new SparseArray<MediaViewPagerFragment>();
	private MediaSelectListener listener;

	public FriendMediaPagerAdapter(FragmentManager fm, List<MediaWrapper> items) {
		super(fm);
		this.items = items;
	}

	public void setListener(MediaSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Shifts every later position down by one. The pager keeps showing the old pages until
	 * notifyDataSetChanged runs.
	 */
	public void removeItem(int position) {
		items.remove(position);
	}

	@Override
	public Fragment getItem(int position) {
		// The page fragment takes a MediaItem, so only the wrapper's media is carried over, into a
		// fresh item.
		MediaItem item = new MediaItem();
		item.setMedia(items.get(position).getMedia());
		MediaViewPagerFragment fragment = MediaViewPagerFragment.newInstance(item);
		fragment.setPosition(position);
		fragment.setPreviewListener(listener);
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class may hand back a fragment restored from saved state instead of calling
		// getItem, so the map is filled here to cover both cases.
		MediaViewPagerFragment fragment = (MediaViewPagerFragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public MediaViewPagerFragment getFragment(int position) {
		return fragments.get(position);
	}

	public MediaWrapper getMediaWrapper(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	/**
	 * Every page is rebuilt on notifyDataSetChanged, so a removed photo's page goes.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
