/*
 * Fits the generic queue to UploadMedia items. An item stays pending until complete or aborted,
 * and each run wraps the chosen item in an UploadTask. Video chunks reported during recording are
 * attached to the queued item whose media id matches the chunk's parent id.
 */
package com.garteto.camera.transfer;

import com.garteto.camera.domain.M3u8Media;
import com.garteto.camera.domain.UploadMedia;

/**
 * The upload queues' common part: items are UploadMedia, keyed by their media's uri, run while
 * pending, or paused only to let the main queue go first.
 */
public class CameraQueue extends TransferQueue<UploadMedia> {

    public CameraQueue(int queueType) {
        super(queueType);
    }

    /** A recorded video's new chunk joins the queued upload of its media. */
    public void addM3u8Media(M3u8Media m) {
        // Locks medias like the base class does, so the scan cannot interleave with addMedia or
        // removeAt. An item that already holds an equal chunk is skipped, so a chunk reported
        // twice is added once. A chunk whose parent is not queued is dropped.
        synchronized (medias) {
            for (UploadMedia um : medias) {
                if (um.getMedia() != null && um.getMedia().getId() != null
                        && um.getMedia().getId().equals(m.getParentId())
                        && !um.getM3u8MediaList().contains(m)) {
                    um.getM3u8MediaList().add(m);
                }
            }
        }
    }

    @Override
    protected boolean isPending(UploadMedia item) {
        return item.getStatus() != UploadMedia.Status.ST_COMPLETE && item.getStatus() != UploadMedia.Status.ST_ABORTED;
    }

    @Override
    protected boolean isRunnable(UploadMedia item) {
        return item.getStatus() == UploadMedia.Status.ST_PENDING
                || (item.getStatus() == UploadMedia.Status.ST_PAUSED
                && item.getPause_reason() == UploadMedia.PauseReson.PR_WAIT_PRIOR_QUEUE);
    }

    @Override
    protected TransferTask<UploadMedia> createTask(UploadMedia item) {
        return new UploadTask(item);
    }

    @Override
    protected String keyOf(UploadMedia item) {
        return item.getMedia() == null ? null : item.getMedia().getUri();
    }

    @Override
    protected String resourceIdOf(UploadMedia item) {
        return item.getMedia() == null ? null : item.getMedia().getResourceId();
    }

    @Override
    protected void setPaused(UploadMedia item, boolean paused) {
        // Resuming always returns an item to ST_PENDING with PR_INITIALIZATION, which makes it
        // runnable again. Pausing records PR_CONTROLLER, which isRunnable rejects, so the item
        // stays out of runs until it is resumed.
        item.setStatus(paused ? UploadMedia.Status.ST_PAUSED : UploadMedia.Status.ST_PENDING);
        item.setPause_reason(paused ? UploadMedia.PauseReson.PR_CONTROLLER : UploadMedia.PauseReson.PR_INITIALIZATION);
    }
}
