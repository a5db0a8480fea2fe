/*
 * Progress listener that the fragment registers with the sync service. Each TransferListener event
 * is forwarded to a method with the same parameters, and only state changes do any work, by
 * updating or inserting the affected media in the grid adapter.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.TransferListener;

class MediaChoiceHandler implements TransferListener<Media> {

    final TogetherChooseTimelineFragment owner;

    MediaChoiceHandler(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment) {
        owner = paramTogetherChooseTimelineFragment;
    }

    @Override
    public void onStateChanged(Media media, int mediaState) {
        onMediaOperation(media, mediaState);
    }

    @Override
    public void onProgress(Media media, int mediaState, int mediaCount, long paramLong) {
        onMediaMove(media, mediaState, mediaCount, paramLong);
    }

    @Override
    public void onTransferSuccess(Media media, int mediaCount, int paramInt,
            long paramLong) {
        onMediaRelease(media, mediaCount, paramInt, paramLong);
    }

    @Override
    public void onTransferError(Media paramT, int state, int errno, long message) {
        onMediaPress(paramT, state, errno, message);
    }

    /**
     * This handler and the next two are empty, so error, success and progress events have no
     * effect.
     */
    public void onMediaPress(Media paramT, int state, int errno, long message) {
    }

    public void onMediaRelease(Media paramT, int state, int errno, long message) {
    }

    public void onMediaMove(Media paramT, int state, int errno, long message) {
    }

    /**
     * Returns early while no adapter exists or media is null. State 13 passes the media to
     * updateMedia, state 0 inserts it at position 0 so it comes first, and any other state is
     * ignored.
     */
    public void onMediaOperation(Media media, int mediaTaskId) {
        // media is modified
        if (this.owner.mediaAdapter == null) {
            return;
        }

        if (media == null) {
            return;
        }

        // 更新元素
        if (mediaTaskId == 13) {
            this.owner.mediaAdapter.updateMedia(media);
        } else if (mediaTaskId == 0) {
            this.owner.mediaAdapter.insertMedia(0, media);
        }
    }

}
