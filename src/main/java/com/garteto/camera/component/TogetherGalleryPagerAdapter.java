/*
 * Supplies the time-sorted and user-sorted pages of a shared album gallery. Each fragment is
 * created on first request and stored both in the activity's pages array and in the matching named
 * field, so the activity can reach either page directly. The activity listens to both fragments,
 * and tabCount sets the page count, which must not exceed the two positions built here.
 */
package com.garteto.camera.component;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garteto.camera.component.fragment.TogetherTimeSortFragment;
import com.garteto.camera.component.fragment.TogetherUserSortFragment;

class TogetherGalleryPagerAdapter extends FragmentPagerAdapter {

    final TogetherGalleryActivity activity;

    public TogetherGalleryPagerAdapter(TogetherGalleryActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        if (activity.pages[position] == null) {
            switch (position) {
                case 0:
                    activity.timelineFragment = new TogetherTimeSortFragment(activity.album);
                    activity.timelineFragment.setAlbumListener(activity);
                    activity.pages[0] = activity.timelineFragment;
                    break;
                case 1:
                    activity.userFragment = new TogetherUserSortFragment(activity.album);
                    activity.userFragment.setAlbumListener(activity);
                    activity.pages[1] = activity.userFragment;
                    break;
            }
        }
        return activity.pages[position];
    }

    @Override
    public int getCount() {
        return activity.tabCount;
    }

}
