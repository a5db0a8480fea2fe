/*
 * Transfer listener that the fragment registers with the sync service. Each TransferCallback event
 * is forwarded to a method with the same parameters, and none of these paths changes the fragment
 * or its adapter.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.TransferCallback;

class MediaEventHandler implements TransferCallback<Media> {

    final TogetherChooseTimelineFragment owner;

    MediaEventHandler(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment) {
        owner = paramTogetherChooseTimelineFragment;
    }

    @Override
    public void onQueueStateChanged(UploadQueueState paging) {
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
     * Error, success and progress events all end in these empty methods.
     */
    public void onMediaPress(Media paramT, int state, int errno, long message) {
    }

    public void onMediaRelease(Media paramT, int state, int errno, long message) {
    }

    public void onMediaMove(Media paramT, int state, int errno, long message) {
    }

    /**
     * Every path returns after the checks, so a state change leaves the adapter untouched whatever
     * its value.
     */
    public void onMediaOperation(Media media, int mediaTaskId) {
        // media is modified
        if (this.owner.mediaAdapter == null) {
            return;
        }

        // Unlike MediaChoiceHandler, state 0 gets no insert here; only 13 passes this check.
        if (mediaTaskId != 13) {
            return;
        }

        if (media == null) {
            return;
        }
    }

}
