/*
 * Receives sync-service callbacks for system photos and drives the fragment. Per-item events go to
 * updateMedia with stage 1 and status 4 (state change), 2 (progress), 1 (success) or 3 (error),
 * with names crossed as in the helper methods. Queue changes update the item count and choose a
 * status from network conditions. That status is pushed to the adapter and the host activity, and
 * kept in lastStatus for the next task load.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.album.MediaChangeListener;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;
import com.garteto.camera.util.NetworkUtil;

class SystemPhotosTransferListener implements TransferCallback<Media> {
    final UploadTaskSystemphotosFragment fragment;

    SystemPhotosTransferListener(UploadTaskSystemphotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(Media item, int state) {
        onItemIdle(item, state);
    }

    @Override
    public void onProgress(Media item, int totals, int page, long progress) {
        onItemPaused(item, totals, page, progress);
    }

    @Override
    public void onTransferSuccess(Media item, int totals, int page, long progress) {
        onItemUploading(item, totals, page, progress);
    }

    @Override
    public void onTransferError(Media item, int totals, int page, long progress) {
        onItemFailed(item, totals, page, progress);
    }

    public void onItemIdle(Media item, int status) {
        fragment.updateMedia(item, -1, status, 1, 4, 0l);

        // State 14 also tells the host activity, which must implement MediaChangeListener, that
        // this media item was updated.
        if (status == 14) {
            if (fragment.isAdded() && fragment.getActivity() != null) {
                MediaChangeListener listener = (MediaChangeListener) fragment.getActivity();
                listener.onMediaUpdated(item);
            }
        }
    }

    public void onItemUploading(Media item, int totals, int page, long progress) {
        fragment.updateMedia(item, totals, page, 1, 1, progress);
    }

    public void onItemPaused(Media item, int totals, int page, long progress) {
        fragment.updateMedia(item, totals, page, 1, 2, progress);
    }

    public void onItemFailed(Media item, int totals, int page, long progress) {
        fragment.updateMedia(item, totals, page, 1, 3, progress);
    }

    @Override
    public void onQueueStateChanged(UploadQueueState state) {
        int size = state.getCount();
        int new_status = state.getStatus();

        // Queue events that arrive while the fragment is detached are dropped, count included.
        if(fragment.getActivity() == null || !fragment.isAdded()){
            return;
        }

        MediaChangeListener listener = (MediaChangeListener) fragment.getActivity();
        if (listener == null) {
            return;
        }

        fragment.updateCount(size);

        // Network conditions override the queue's status: no active network gives 21, and mobile
        // data with upload-only-in-WiFi gives 22, as in updateMode. For example, queue status 4 on
        // mobile with the WiFi-only setting becomes 22.
        if (!NetworkUtil.hasActiveNetwork()) {
            new_status = 21;
        } else if (NetworkUtil.isMobileConnected() && fragment.userService != null && fragment.userService.isUploadOnlyInWifi()) {
            new_status = 22;
        }

        UploadTaskSystemphotosFragment.getLogger().warn("onQueueChange: size -> " + size + ", new_status:->" + new_status);

        fragment.adapter.updateProgress(new_status, 2);
        listener.onRangeChanged(new_status, 2);

        // Kept so SystemPhotosTaskLoader can replay it on the next rebuilt list.
        fragment.lastStatus = new_status;

    }
}
