/*
 * Runs one round of automatic video backup. If the video queue is flagged for restart, it only
 * restarts syncing. Otherwise it runs only while the queue's paging status is below 1. It
 * re-enqueues stored videos that are not yet backed up, then, if auto-backup is on, fetches system
 * media and hands the new videos to SyncMod.backupVideos. Paging status changes are reported to
 * backupStatusListener, and a finished round replaces the queue's UploadQueueState.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.MediaType;
import com.garteto.camera.service.UploadQueueState;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SyncMod$3 implements Runnable {
    final SyncMod syncMod;

    SyncMod$3(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void run() {
        // A pending restart takes priority and ends this run, so no queue refill or system scan
        // happens in the same call.
        if (this.syncMod.videoTaskQueue.needRestart.get()) {
            this.syncMod.videoTaskQueue.startSync();
        } else if (this.syncMod.videoTaskQueue.pagingState.getStatus() < 1) {
            try {
                // Stored pending videos are re-enqueued only when clearQueue returns false.
                if (!this.syncMod.videoTaskQueue.clearQueue()) {
                    List<Media> notBackupMedias = this.syncMod.userDataService.getNotBackupMedias();
                    List<Media> notBackupVideos = null;
                    // Keyed by local source path, so records sharing a path are enqueued once. For
                    // example, two records for the same path keep only the first.
                    Set<String> filePaths = new HashSet<>();
                    if (notBackupMedias != null) {
                        notBackupVideos = new ArrayList<>();
                        for (Media m : notBackupMedias) {
                            // Videos with a blank local path are skipped as well as non-videos and
                            // duplicates.
                            if (m.getType() == MediaType.VIDEO && !StringUtil.isBlank(m.getLocal_source_uri()) && !filePaths.contains(m.getLocal_source_uri())) {
                                notBackupVideos.add(m);
                                filePaths.add(m.getLocal_source_uri());
                            }
                        }
                    }
                    filePaths.clear();
                    // A null or empty result enqueues nothing.
                    if (notBackupVideos != null && notBackupVideos.size() > 0) {
                        this.syncMod.videoTaskQueue.enqueueMedia(notBackupVideos);
                    }
                }
                if (this.syncMod.userService.isAutoBackup()) {
                    // The status is raised to 1 before the fetch, so a second run started
                    // meanwhile stops at the status check above.
                    if (this.syncMod.videoTaskQueue.pagingState.getStatus() < 1) {
                        this.syncMod.videoTaskQueue.pagingState.setStatus(1);
                        this.syncMod.backupStatusListener.onQueueStateChanged(this.syncMod.videoTaskQueue.pagingState);
                    }
                    // Passes 20, where the photo round passes 10.
                    List<Media> medias = this.syncMod.getNotBackupSystemMedias(20);
                    // Auto-backup is checked again because it may have been turned off during the
                    // fetch. In that case the round ends with status 5 instead of uploading.
                    if (!this.syncMod.userService.isAutoBackup()) {
                        this.syncMod.videoTaskQueue.pagingState.setStatus(5);
                        this.syncMod.backupStatusListener.onQueueStateChanged(this.syncMod.videoTaskQueue.pagingState);
                        // The listener already holds the old state object, so later changes go to
                        // a fresh one.
                        this.syncMod.videoTaskQueue.pagingState = new UploadQueueState();
                    } else if (medias == null || medias.size() <= 0) {
                        // With no new system media, the round is closed with status 6 only if
                        // clearQueue returns false.
                        if (!this.syncMod.videoTaskQueue.clearQueue()) {
                            this.syncMod.videoTaskQueue.pagingState.setStatus(6);
                            this.syncMod.backupStatusListener.onQueueStateChanged(this.syncMod.videoTaskQueue.pagingState);
                            this.syncMod.videoTaskQueue.pagingState = new UploadQueueState();
                        }
                    } else {
                        List<Media> systemVideos = new ArrayList<>();
                        Set<String> filePaths2 = new HashSet<>();
                        // The same path-based de-duplication as the stored-media pass, applied to
                        // the fetched batch and limited to videos.
                        for (Media media : medias) {
                            if (media.getType() == MediaType.VIDEO && !StringUtil.isBlank(media.getLocal_source_uri()) && !filePaths2.contains(media.getLocal_source_uri())) {
                                systemVideos.add(media);
                                filePaths2.add(media.getLocal_source_uri());
                            }
                        }
                        filePaths2.clear();
                        AppLog.logInfo("SyncMod", "jdoe: videos getnotbackupsystemmedias size: " + systemVideos.size());
                        this.syncMod.backupVideos(systemVideos, false);
                    }
                }
            } catch (NotInitializedException e) {
                AppLog.logError("SyncMod", "autoBackupSystemVideos", e);
            }
        }
    }
}
