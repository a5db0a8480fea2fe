package com.garteto.camera.transfer.queue;

import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.service.UserDataService.UserDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * A backup queue of the system gallery (12, and 13 for the originals).
 */
public class BackupQueue extends UploadQueue {

    private boolean backupEnabled = true;

    public BackupQueue(int queueType) {
        super(queueType);
    }

    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    /**
     * With backup off, the items not yet under way leave the queue; the media stay in the
     * database, so a later backup takes them up again.
     */
    public void setBackupEnabled(boolean enabled) throws UserDataException {
        backupEnabled = enabled;
        if (!enabled) {
            List<UploadMedia> waiting = new ArrayList<UploadMedia>();
            synchronized (medias) {
                for (UploadMedia um : medias) {
                    if (um.getStatus() != UploadMedia.Status.ST_START && um.getStatus() != UploadMedia.Status.ST_UPLOADING) {
                        waiting.add(um);
                    }
                }
                medias.removeAll(waiting);
            }
        }
    }
}
