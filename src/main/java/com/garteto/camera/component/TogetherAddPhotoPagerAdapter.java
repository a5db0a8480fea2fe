/*
 * Supplies the two pages for adding photos to a shared album, creating each fragment once and
 * caching it in the activity's fragments array, so later getItem calls return the same instance.
 * Both fragments receive the album id in their arguments and report back to the activity, which
 * acts as their listener and callback.
 */
package com.garteto.camera.component;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garteto.camera.component.fragment.TogetherChooseAlbumFragment;
import com.garteto.camera.component.fragment.TogetherChooseTimelineFragment;

class TogetherAddPhotoPagerAdapter extends FragmentPagerAdapter {

    final TogetherAddPhotoActivity activity;

    public TogetherAddPhotoPagerAdapter(TogetherAddPhotoActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        if (activity.fragments[position] == null) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLEKEY_TOGETHER_ALBUM_ID", activity.album.getId());
            // Positions 0 and 1 are the only ones filled, so tabCount must not exceed two and the
            // array must hold at least that many entries.
            switch (position) {
                case 0:
                    TogetherChooseTimelineFragment fragment = new TogetherChooseTimelineFragment();
                    fragment.setAlbumListener(activity);
                    fragment.setTogetherCallback(activity);
                    fragment.setArguments(bundle);
                    activity.fragments[0] = fragment;
                    break;
                case 1:
                    TogetherChooseAlbumFragment albumListFragment = new TogetherChooseAlbumFragment();
                    albumListFragment.setCallback(activity);
                    albumListFragment.setArguments(bundle);
                    activity.fragments[1] = albumListFragment;
                    break;
            }
        }
        return activity.fragments[position];
    }

    @Override
    public int getCount() {
        return activity.tabCount;
    }

}
