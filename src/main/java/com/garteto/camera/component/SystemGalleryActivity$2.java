package com.garteto.camera.component;

import android.widget.AbsListView;

class SystemGalleryActivity$2 implements android.widget.AbsListView.OnScrollListener {
    SystemGalleryActivity$2(SystemGalleryActivity systemgalleryactivity) {
        activity = systemgalleryactivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
        // Stores the latest scroll state. The activity starts with -99 until the first scroll
        // event arrives.
        activity.scrollState = i;
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    final SystemGalleryActivity activity;
}
