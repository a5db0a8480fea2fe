/*
 * Adapts the generic transfer queue to downloads. It tells the queue which items still count and
 * which may start, builds a DownloadTask for each item, and writes every batch of status updates
 * to the user data service after the in-memory update. Finished downloads are also kept in a
 * separate list, which callers read as a copy.
 */
package com.garteto.camera.transfer.queue;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.UserDataService.UserDataException;
import com.garteto.camera.transfer.TransferQueue;
import com.garteto.camera.transfer.TransferTask;
import com.garteto.camera.util.Logger;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The download queue (33): cloud photos and videos to bring down to the device, keyed by resource
 * id; the state of each is kept in the database as it changes.
 */
public class DownloadQueue extends TransferQueue<DownloadMedia> {

    /**
     * Guarded by its own monitor, not the queue's; it grows with each finished download and
     * nothing in this class clears it.
     */
    private final List<DownloadMedia> downloaded = new ArrayList<DownloadMedia>();

    public DownloadQueue(int queueType) {
        super(queueType);
    }

    @Override
    public void updateMedias(List<DownloadMedia> items) {
        super.updateMedias(items);
        UserDataService userDataService = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        try {
            // A database failure is only logged, so the queue keeps the update even when the
            // stored state does not.
            userDataService.updateDownloadMedias(items);
        } catch (UserDataException e) {
            Logger.error("uploadlog", e);
        }
    }

    /** A finished download (complete or aborted) leaves the queue. */
    public void addDownloadedMedia(DownloadMedia downloadMedia) {
        synchronized (downloaded) {
            downloaded.add(downloadMedia);
        }
        addMedia(downloadMedia);
    }

    public List<DownloadMedia> getDownloadedMedias() {
        synchronized (downloaded) {
            // Returns a copy so callers can iterate without holding the lock.
            return new ArrayList<DownloadMedia>(downloaded);
        }
    }

    @Override
    protected boolean isPending(DownloadMedia item) {
        return item.getStatus() != DownloadMedia.Status.ST_COMPLETE && item.getStatus() != DownloadMedia.Status.ST_ABORTED;
    }

    @Override
    protected boolean isRunnable(DownloadMedia item) {
        // A paused item (status 7, set by setPaused) still counts as pending but cannot start;
        // only ST_PENDING items may start.
        return item.getStatus() == DownloadMedia.Status.ST_PENDING;
    }

    @Override
    protected TransferTask<DownloadMedia> createTask(DownloadMedia item) {
        return new DownloadTask(item);
    }

    @Override
    protected String keyOf(DownloadMedia item) {
        // For downloads the key and the resource id are the same value.
        return item.getResourceId();
    }

    @Override
    protected String resourceIdOf(DownloadMedia item) {
        return item.getResourceId();
    }

    @Override
    protected void setPaused(DownloadMedia item, boolean paused) {
        item.setStatus(paused ? 7 : 1);
        item.setPause_reason(paused ? 1 : 0);
    }
}
