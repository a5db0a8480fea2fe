/*
 * Sizes the grid cells of GalleryGridHeaderChooseFragment once, on the first global layout, and
 * then unregisters itself. It reads the fragment's adapter and gridView directly.
 */
package com.garteto.camera.component.fragment;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewTreeObserver;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.util.DeviceUtils;

class ColumnWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GalleryGridHeaderChooseFragment fragment;

    ColumnWidthListener(GalleryGridHeaderChooseFragment fragment) {
        this.fragment = fragment;
    }

    @TargetApi(16)
    @Override
    public void onGlobalLayout() {
        // Compute column width for four columns
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Four columns share the display width minus three column margins, and integer division
        // truncates the result. For a 1080-pixel display with a 12-pixel margin, (1080 - 36) / 4 =
        // 261, which becomes the cell height.
        int columnWidth = (size.x - 3 * fragment.getResources().getDimensionPixelOffset(R.dimen.gridview_column_margin)) / 4;
        fragment.adapter.setCellHeight(columnWidth);

        // Remove listener to keep this method from being called again as
        // well
        if (DeviceUtils.isJellyBeanOrHigher()) {
            fragment.gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            fragment.gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
