/*
 * Pages through chat media items with one MediaPageFragment per position. Each fragment gets
 * whatever listener is set when getItem creates it.
 */
package com.garteto.camera.component.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garteto.camera.album.MediaSelectListener;
import com.garteto.camera.component.fragment.MediaPageFragment;
import com.garteto.camera.im.ChatMessageItem;

import java.util.List;

public class ChatMediaPagerAdapter extends FragmentStatePagerAdapter {

	private final List<ChatMessageItem> items;
	private MediaSelectListener listener;

	public ChatMediaPagerAdapter(FragmentManager manager, List<ChatMessageItem> items) {
		super(manager);
		this.items = items;
	}
	
	/**
	 * Only fragments created after this call receive the new listener; pages that already exist
	 * keep the earlier one.
	 */
	public void setListener(MediaSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		// With a non-empty list, the page's fragment is built from the item at this position.
		MediaPageFragment f = MediaPageFragment.newInstance(items.size() > 0 ? items
				.get(position) : null);
		f.setListener(listener);
		return f;
	}
}
