package com.garteto.camera.component;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.DeviceUtils;

class SystemGalleryActivity$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    SystemGalleryActivity$3(SystemGalleryActivity systemgalleryactivity) {
        activity = systemgalleryactivity;
    }

    @Override
    @TargetApi(16)
    public void onGlobalLayout() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Four columns have three gaps between them.
        int i = activity.getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin) * 3;
        // Example: 1080 px wide with a 6 px margin gives (1080 - 18) / 4 = 265 px, rounded down by
        // integer division.
        int j = (point.x - i) / 4;
        // The cell height is set to the column width, which makes the cells square.
        activity.adapter.setCellHeight(j);
        // The listener removes itself so sizing happens once. API 16 renamed the removal method.
        if (DeviceUtils.isJellyBeanOrLater())
            activity.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            activity.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    final SystemGalleryActivity activity;
}
