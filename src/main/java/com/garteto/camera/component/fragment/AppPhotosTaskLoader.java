/*
 * Builds the upload list for the app-photos fragment. Each media item from the sync service's
 * getMediaBatch(2) is wrapped in a waiting UploadTask, then stored app-source upload tasks from
 * the user data service are appended. The list reaches the adapter only while the fragment is
 * added, and the last queue status is then replayed so the new rows show it. The fragment
 * schedules this from loadTasks with a 500 ms delay.
 */
package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.UploadTask;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.UserDataService;
import com.garteto.camera.service.impl.NotInitializedException;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

class AppPhotosTaskLoader implements Runnable {
    final UploadTaskAppphotosFragment fragment;

    AppPhotosTaskLoader(UploadTaskAppphotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        MediaSyncManager service = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        // A null batch yields no waiting tasks instead of failing.
        List<Media> medias = service.getMediaBatch(2);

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
        // If the user data service is not initialized, the exception is logged and only the tasks
        // from the sync batch are shown.
        try {
            localTasks = uds.getUploadTasks(UploadTask.SOURCE_APP);
        } catch (NotInitializedException e) {
            UploadTaskAppphotosFragment.getLogger().info(e);
        }
        if (localTasks != null) {
            jobs.addAll(localTasks);
        }

        if (fragment.isAdded()) {
            fragment.adapter.setTasks(jobs);

            // queueStatus stays -1 until updateMode has run, and in that case no status is
            // replayed.
            if (fragment.queueStatus != -1) {
                fragment.adapter.updateProgress(fragment.queueStatus, 2);
            }
        }
    }
}
