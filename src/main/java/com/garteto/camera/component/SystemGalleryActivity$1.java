package com.garteto.camera.component;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.PagingState;
import com.garteto.camera.service.TransferCallback;

class SystemGalleryActivity$1 implements TransferCallback<Media> {
    SystemGalleryActivity$1(SystemGalleryActivity systemgalleryactivity) {
        activity = systemgalleryactivity;
    }

    @Override
    public void onStateChanged(Media media, int flag) {
        // Only flag 13 updates the grid. All updates are dropped once the activity is destroyed.
        if (flag == 13 && activity.adapter != null && !activity.destroyed)
            activity.adapter.updateMedia(media);
    }

    @Override
    public void onProgress(Media media, int i, int j, long l) {
    }

    @Override
    public void onTransferSuccess(Media media, int i, int j, long l) {
    }

    @Override
    public void onTotals(PagingState pagingstate) {
        // Status totals are forwarded only while the adapter exists and the activity is alive.
        if (activity.adapter != null && !activity.destroyed)
            activity.handleImportStatus(pagingstate);
    }

    @Override
    public void onTransferError(Media media, int i, int j, long l) {
    }

    final SystemGalleryActivity activity;
}
