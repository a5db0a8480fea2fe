/*
 * Supplies ViewPager pages, one MediaViewPagerFragment per media item, and tracks which page
 * fragments currently exist so callers can reach them by position. The item list is the same list
 * object the caller passed in, so removeItem changes it for the caller too. A notifyDataSetChanged
 * afterwards is what makes the pager rebuild its pages.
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

import java.util.List;

public class MediaViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<MediaItem> items;
    
    private MediaSelectListener listener;
    
    /**
     * Live fragments keyed by position, added in instantiateItem and removed in destroyItem.
     * getFragment therefore returns null for pages that are not currently created.
     */
    SparseArray<MediaViewPagerFragment> fragments = new SparseArray<MediaViewPagerFragment>(); 
    
    public MediaViewPagerAdapter(FragmentManager fm, List<MediaItem> items) {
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
     * Only edits the list; the pager sees the change after notifyDataSetChanged is called.
     */
    public void removeItem(int index) {
        items.remove(index);
    }

    @Override
    public Fragment getItem(int position) {   
        // Each page gets the selection listener and its position. With an empty list the fragment
        // receives a null item instead of failing on get.
        final MediaViewPagerFragment fragment = MediaViewPagerFragment.newInstance( items.size() > 0 ? items.get(position) : null);
        fragment.setPosition(position);
        fragment.setPreviewListener(listener);        
        return fragment;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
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
    
    public MediaItem getMediaItem(int position) {
        // Out-of-range positions, including -1, return null rather than throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so the pages stay in
        // line with the list after removeItem.
        return POSITION_NONE;
    }
}
