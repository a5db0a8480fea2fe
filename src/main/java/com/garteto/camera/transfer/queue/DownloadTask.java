/*
 * Runs one queued download: run() gets a signed address and a local file for the item, marks it
 * started, then hands the transfer to the download service. The service's callback rewrites the
 * item's status and progress and reports each change through notifyChanged. cancel() stops the
 * same transfer by the item's id, the key both calls share.
 */
package com.garteto.camera.transfer.queue;

import com.garteto.camera.domain.DownloadMedia;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.model.DownloadState;
import com.garteto.camera.service.DownloadCallback;
import com.garteto.camera.service.DownloadService;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.transfer.TransferTask;
import com.garteto.camera.util.ImageLoaderFactory;
import com.sysalin.core.SysaLinManager;

import java.io.File;

/**
 * Brings one cloud photo or video down into the device's album folder: its object-storage address
 * from the storage cache service, the transfer by the download service. The download service's
 * states (1 added, 2 queued, 3 running, 4 retrying, 5 paused, 6 done, 7 failed, 8 aborted) become
 * the item's: 2 started, 3 under way (with the transfer's progress), 4 complete, 5 failed, 6
 * aborted, 7 paused.
 */
public class DownloadTask extends TransferTask<DownloadMedia> {

    /**
     * The one item this task owns; run(), the callback and cancel() all read or update this same
     * object.
     */
    private final DownloadMedia download;

    public DownloadTask(DownloadMedia download) {
        this.download = download;
    }

    @Override
    public DownloadMedia getItem() {
        return download;
    }

    @Override
    public void cancel() {
        // The base class's cancel runs before the service is told to stop, so whatever it records
        // is in place when the service reports the abort.
        super.cancel();
        DownloadService downloads = (DownloadService) SysaLinManager.getInstance().getService("CAMERA_DOWNLOADSERVICE");
        downloads.cancel(download.getId());
    }

    @Override
    protected void run() {
        StorageCacheService storageCache = (StorageCacheService) SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
        DownloadService downloads = (DownloadService) SysaLinManager.getInstance().getService("CAMERA_DOWNLOADSERVICE");
        // Only videos ask for the video variant; photos and any other type ask for the original.
        MediaVariant variant = download.getMeidaType() == MediaType.VIDEO ? MediaVariant.VIDEO : MediaVariant.ORIGINAL;
        String url = storageCache.fetchSignedUrl(download.getResourceId(), download.getBucketId(), variant);
        File target = ImageLoaderFactory.getMediaFile(download.getMeidaType(), download.getResourceId());
        // Makes sure the album folder exists before the service writes into the directory passed
        // below.
        target.getParentFile().mkdirs();
        // The item is marked started and timestamped before the transfer is queued, so listeners
        // see it even before the service reports a state.
        download.setStatus(DownloadMedia.Status.ST_START);
        download.setTime(System.currentTimeMillis());
        notifyChanged(download);
        // The folder and file name go in separately, both taken from target, with the item's id as
        // the key cancel() also uses.
        downloads.download(download.getId(), url, target.getParent(), new DownloadCallback() {
            @Override
            public void onStatusChanged(DownloadState task) {
                switch (task.getState()) {
                    case 3:
                        download.setStatus(DownloadMedia.Status.ST_UPLOADING);
                        // Progress is copied only when the state carries a task object; otherwise
                        // the last progress stays.
                        if (task.getDownloadTask() != null) {
                            download.setProgress(task.getDownloadTask().getProgress());
                        }
                        break;
                    case 6:
                        download.setProgress(100);
                        download.setIsCompleted(true);
                        download.setStatus(DownloadMedia.Status.ST_COMPLETE);
                        break;
                    case 7:
                        download.setStatus(DownloadMedia.Status.ST_FAILED);
                        break;
                    case 8:
                        // An abort after this task's own cancel() counts as paused; an abort with
                        // the cancelled flag clear counts as aborted.
                        download.setStatus(cancelled.get() ? DownloadMedia.Status.ST_PAUSED : DownloadMedia.Status.ST_ABORTED);
                        break;
                    case 5:
                        download.setStatus(DownloadMedia.Status.ST_PAUSED);
                        break;
                    // States 1, 2 and 4 leave the item unchanged and skip the notification below.
                    default:
                        return;
                }
                notifyChanged(download);
            }
        }, target.getName(), true, null, false, 1);
    }
}
