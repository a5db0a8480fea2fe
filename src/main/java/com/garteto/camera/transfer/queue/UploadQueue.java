package com.garteto.camera.transfer.queue;

import com.garteto.camera.domain.UploadMedia;
import com.garteto.camera.transfer.CameraQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * An upload queue (camera 2/3, import 22/23).
 */
public class UploadQueue extends CameraQueue {

    public UploadQueue(int queueType) {
        super(queueType);
    }

    /** Status changes of items under way: each replaces its queued copy; task listeners hear of them. */
    public void pushMedias(List<UploadMedia> uploadMedias) {
        synchronized (medias) {
            for (UploadMedia um : uploadMedias) {
                int index = medias.indexOf(um);
                if (index >= 0 && medias.get(index) != um) {
                    medias.get(index).setUploadMedia(um);
                }
            }
        }
        notifyTasks(new ArrayList<UploadMedia>(uploadMedias));
    }
}
