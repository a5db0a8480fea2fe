/*
 * Forwards sync-service transfer events for app photos to the fragment's updateMedia, tagging each
 * with stage 1 and a status code. The mapping crosses names: onProgress goes to onItemPaused
 * (status 2), onTransferSuccess to onItemUploading (status 1), and onTransferError to onItemFailed
 * (status 3). onStateChanged goes to onItemIdle (status 4), which passes -1 totals, the state in
 * the page slot and zero progress.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferListener;

class AppPhotosTransferListener implements TransferListener<Media> {
    final UploadTaskAppphotosFragment fragment;

    AppPhotosTransferListener(UploadTaskAppphotosFragment fragment) {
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
}
