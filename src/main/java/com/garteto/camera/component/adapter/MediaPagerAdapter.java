/*
 * Supplies one MediaPagerFragment per media item to a view pager, reading the caller's list
 * directly rather than a copy. Fragments are created in getItem, recorded by position in a
 * SparseArray as the pager instantiates them and dropped when destroyed, so getFragment only finds
 * pages that currently exist. Returning POSITION_NONE makes every notifyDataSetChanged rebuild all
 * pages, which keeps pages aligned after removeItem shifts the list.
 */
package com.garteto.camera.component.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garteto.camera.album.FamilyMediaItem;
import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.component.fragment.MediaPagerFragment;

import java.util.List;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {
	
	private final List<FamilyMediaItem> items;
    SparseArray<MediaPagerFragment> fragments = new SparseArray<>();
    private MediaSelectListener listener;

    public MediaPagerAdapter(FragmentManager fm, final List<FamilyMediaItem> data) {
		super(fm);
        this.items = data;
	}

    public void setListener(MediaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Only edits the shared list; notifyDataSetChanged must follow so the pager picks up the new
     * count.
     */
    public void removeItem(int position) {
        this.items.remove(position);
    }

	@Override
	public Fragment getItem(int position) {

		// An empty list passes a null item to the fragment.
		MediaPagerFragment fragment = MediaPagerFragment.newInstance(this.items.size() > 0? this.items.get(position) : null);
		fragment.setMode(position);
        fragment.setListener(this.listener);
        return fragment;

	}
	
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
		// super may return an existing restored fragment rather than a new one from getItem, so
		// recording here covers both.
		MediaPagerFragment fragment = (MediaPagerFragment) super.instantiateItem(container, position);
        this.fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public MediaPagerFragment getFragment(int position) {
        return this.fragments.get(position);
    }

    public FamilyMediaItem getMediaItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < this.items.size()? this.items.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
