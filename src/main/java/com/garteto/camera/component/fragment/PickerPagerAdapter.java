/*
 * Pager adapter for the picker's two pages. It creates each page on first use and keeps it in an
 * array, so PhotoPickerFragment can reach it through getPage. Page 0 is the photo grid with the
 * picker fragment as its callback. Page 1 is the album list, which gets the activity's intent
 * extras when the request code is 7 or 9.
 */
package com.garteto.camera.component.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

class PickerPagerAdapter extends FragmentPagerAdapter {
    final PhotoPickerFragment fragment;
    /**
     * The array length sets the page count at two, and both getItem and instantiateItem store
     * pages into it.
     */
    BaseAlbumFragment[] pages = new BaseAlbumFragment[2];

    public PickerPagerAdapter(PhotoPickerFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int index) {
        // A page is built only once; later calls return the stored instance.
        if (pages[index] == null) {
            switch (index) {
                case 0:
                    pages[0] = new GalleryGridHeaderChooseFragment();
                    ((GalleryGridHeaderChooseFragment) pages[0]).setCallback(fragment);
                    break;
                case 1:
                    pages[1] = new AlbumListFragment();
                    if (fragment.requestCode == 7) {
                        pages[1].setArguments(fragment.getActivity().getIntent().getExtras());
                    } else if (fragment.requestCode == 9) {
                        pages[1].setArguments(fragment.getActivity().getIntent().getExtras());
                    }
                    break;
                default:
                    break;
            }
        }
        return pages[index];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page restored from saved state comes back here without getItem, so it is cached and
        // page 0 given its callback here as well.
        pages[position] = (BaseAlbumFragment) super.instantiateItem(container, position);
        if (position == 0) {
            ((GalleryGridHeaderChooseFragment) pages[0]).setCallback(fragment);
        }
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /**
     * Returns null for an index past the end, or for a page that has not been created yet.
     */
    public BaseAlbumFragment getPage(int index) {
        if (index < pages.length) {
            return pages[index];
        } else
            return null;
    }
}
