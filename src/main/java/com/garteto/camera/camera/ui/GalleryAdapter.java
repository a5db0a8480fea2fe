package com.garteto.camera.camera.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

/**
 * The mode tabs of the camera screen (shared, family, photo, video) as the items of its gallery
 * strip; the tabs are the activity's own text views.
 */
class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final CameraActivity activity;

    GalleryAdapter(Context context, CameraActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tabViews.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.tabViews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tab = activity.tabViews.get(position);
        if (tab.getLayoutParams() == null) {
            int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return tab;
    }
}
