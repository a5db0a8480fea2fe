/*
 * Rebuilds the system-photos upload list. It resets the sync service, fetches getMediaBatch(12),
 * and reports the batch size to updateCount. It then wraps each item as a waiting UploadTask and
 * appends stored system-source tasks. The adapter receives the list only while the fragment is
 * added, after which the last status is replayed.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadTask;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

class SystemPhotosTaskLoader implements Runnable {
    final UploadTaskSystemphotosFragment fragment;

    SystemPhotosTaskLoader(UploadTaskSystemphotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.syncService.reset();
        List<Media> medias = fragment.syncService.getMediaBatch(12);
        // A null batch counts as 0, which disables the pause button and hides the bottom bar if
        // the count changed.
        fragment.updateCount(medias != null ? medias.size() : 0);

        List<UploadTask> jobs = new ArrayList<UploadTask>();

        if (medias != null) {
            for (Media m : medias) {
                UploadTask job = new UploadTask();
                job.setMedia(m);
                job.setMediaId(m.getId());
                job.setStatus(UploadTask.STATUS_WAITING);
                jobs.add(job);
            }
        }

        UserDataService uds = (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
        List<UploadTask> localTasks = null;
        // If the user data service is not initialized, the exception is logged and only the batch
        // tasks are shown.
        try {
            localTasks = uds.getUploadTasks(UploadTask.SOURCE_SYSTEM);
        } catch (NotInitializedException e) {
            UploadTaskSystemphotosFragment.getLogger().info(e);
        }
        if (localTasks != null) {
            jobs.addAll(localTasks);
        }

        if (fragment.isAdded()) {
            fragment.adapter.setTasks(jobs);

            // lastStatus stays -1 until a status has been recorded, and in that case nothing is
            // replayed.
            if (fragment.lastStatus != -1) {
                fragment.adapter.updateProgress(fragment.lastStatus, 2);
            }
        }
    }
}
