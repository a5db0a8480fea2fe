/*
 * Serves two fixed pages to a ViewPager by adding and removing the fragment's existing photo and
 * album views instead of creating new ones. Each page's view also serves as its key object, so
 * isViewFromObject compares by identity.
 */
package com.garteto.camera.component.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class ViewPagerAdapter extends PagerAdapter {
    private final List<View> pageViews = new ArrayList<View>();
    final FamilyAlbumMainFragment fragment;

    public ViewPagerAdapter(FamilyAlbumMainFragment familyAlbumMainFragment) {
        this.fragment = familyAlbumMainFragment;
        // The add order fixes the positions, with photos at 0 and albums at 1; both views must
        // already exist when the adapter is built.
        pageViews.add(fragment.photoPage);
        pageViews.add(fragment.albumPage);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);

    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position), 0);
        return (pageViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
