/*
 * Supplies the pages of the album container's pager, creating each page fragment on first request
 * and caching it in the pages array. The page count is fixed when the adapter is built: two pages
 * (timeline and albums), or three with a together page when the "key_together_switcher" preference
 * is true. The first two pages report album loading back to the container.
 */
package com.garteto.camera.component.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class AlbumPagerAdapter extends FragmentPagerAdapter {
    final AlbumContainerFragment container;
    int pageCount = 2;
    /**
     * Sized once in the constructor and read by getCount, so a later preference change takes
     * effect only for a new adapter.
     */
    BaseAlbumFragment[] pages = null;

    public AlbumPagerAdapter(AlbumContainerFragment container, FragmentManager fm) {
        super(fm);
        this.container = container;
        if (container.preferences.getBooleanOr("key_together_switcher", false)) {
            pageCount = 3;
        }

        pages = new BaseAlbumFragment[pageCount];
    }

    @Override
    public Fragment getItem(int position) {
        BaseAlbumFragment fragment = pages[position];
        if(fragment == null){
            switch (position) {
                case 0: {
                    pages[0] = new AlbumTimelineFragment();
                    pages[0].setAlbumLoadListener(container);
                    break;
                }

                case 1: {
                    pages[1] = new AlbumsPageFragment();
                    pages[1].setAlbumLoadListener(container);
                    break;
                }

                case 2: {
                    // The together page gets no album-load listener, unlike the other two.
                    pages[2] = new TogetherPageFragment();
                    break;
                }
            }

            fragment = pages[position];
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public BaseAlbumFragment getPage(int position) {
        // Returns null for positions past the end and for pages getItem has not created yet.
        return position < pages.length ? pages[position] : null;
    }
}
