/*
 * Runs one round of automatic photo backup. If the photo queue is flagged for restart, it only
 * restarts syncing. Otherwise it runs only while the queue's paging status is below 1. It
 * re-enqueues stored photos that are not yet backed up, then, if auto-backup is on, fetches system
 * media and hands the new photos to SyncMod.backupPhotos. Paging status changes are reported to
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

class SyncMod$2 implements Runnable {
    final SyncMod syncMod;

    SyncMod$2(SyncMod syncMod) {
        this.syncMod = syncMod;
    }

    public void run() {
        // A pending restart takes priority and ends this run, so no queue refill or system scan
        // happens in the same call.
        if (this.syncMod.photoTaskQueue.needRestart.get()) {
            this.syncMod.photoTaskQueue.startSync();
        } else if (this.syncMod.photoTaskQueue.pagingState.getStatus() < 1) {
            try {
                // Stored pending photos are re-enqueued only when clearQueue returns false.
                if (!this.syncMod.photoTaskQueue.clearQueue()) {
                    List<Media> notBackupMedias = this.syncMod.userDataService.getNotBackupMedias();
                    List<Media> notBackupPhotos = null;
                    // Keyed by local source path, so two records that share a path are enqueued
                    // once. For example, two records for the same path keep only the first.
                    Set<String> filePaths = new HashSet<>();
                    if (notBackupMedias != null) {
                        notBackupPhotos = new ArrayList<>();
                        for (Media m : notBackupMedias) {
                            // Photos with a blank local path are skipped as well as non-photos and
                            // duplicates.
                            if (m.getType() == MediaType.PHOTO && !StringUtil.isBlank(m.getLocal_source_uri()) && !filePaths.contains(m.getLocal_source_uri())) {
                                notBackupPhotos.add(m);
                                filePaths.add(m.getLocal_source_uri());
                            }
                        }
                    }
                    filePaths.clear();
                    // A null or empty result enqueues nothing.
                    if (notBackupPhotos != null && notBackupPhotos.size() > 0) {
                        this.syncMod.photoTaskQueue.enqueueMedia(notBackupPhotos);
                    }
                }
                if (this.syncMod.userService.isAutoBackup()) {
                    // The status is raised to 1 before the slow fetch below, so a second run
                    // started meanwhile stops at the status check above.
                    if (this.syncMod.photoTaskQueue.pagingState.getStatus() < 1) {
                        this.syncMod.photoTaskQueue.pagingState.setStatus(1);
                        this.syncMod.backupStatusListener.onQueueStateChanged(this.syncMod.photoTaskQueue.pagingState);
                    }
                    List<Media> medias = this.syncMod.getNotBackupSystemMedias(10);
                    // Auto-backup is checked again because it may have been turned off during the
                    // fetch. In that case the round ends with status 5 instead of uploading.
                    if (!this.syncMod.userService.isAutoBackup()) {
                        this.syncMod.photoTaskQueue.pagingState.setStatus(5);
                        this.syncMod.backupStatusListener.onQueueStateChanged(this.syncMod.photoTaskQueue.pagingState);
                        // The old state object was already handed to the listener, so later
                        // changes go to a fresh one.
                        this.syncMod.photoTaskQueue.pagingState = new UploadQueueState();
                    } else if (medias == null || medias.size() <= 0) {
                        // With no new system media, the round is closed with status 6 only if
                        // clearQueue returns false.
                        if (!this.syncMod.photoTaskQueue.clearQueue()) {
                            this.syncMod.photoTaskQueue.pagingState.setStatus(6);
                            this.syncMod.backupStatusListener.onQueueStateChanged(this.syncMod.photoTaskQueue.pagingState);
                            this.syncMod.photoTaskQueue.pagingState = new UploadQueueState();
                        }
                    } else {
                        List<Media> systemPhotos = new ArrayList<>();
                        Set<String> filePaths2 = new HashSet<>();
                        // The same path-based de-duplication as the stored-media pass, applied to
                        // the freshly fetched batch and limited to photos.
                        for (Media media : medias) {
                            if (media.getType() == MediaType.PHOTO && !StringUtil.isBlank(media.getLocal_source_uri()) && !filePaths2.contains(media.getLocal_source_uri())) {
                                systemPhotos.add(media);
                                filePaths2.add(media.getLocal_source_uri());
                            }
                        }
                        filePaths2.clear();
                        AppLog.logInfo("SyncMod", "jdoe: photos getnotbackupsystemmedias size: " + systemPhotos.size());
                        this.syncMod.backupPhotos(systemPhotos, false);
                    }
                }
            } catch (NotInitializedException e) {
                AppLog.logError("SyncMod", "autoBackupSystemPhotos", e);
            }
        }
    }
}
