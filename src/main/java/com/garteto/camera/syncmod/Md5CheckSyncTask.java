/*
 * Uploads one media item, first asking the server about the file unless a preference turns that
 * md5 check off. A disabled check or a result of 0 goes to onFinished, which picks the next step
 * from the media's stored sync status. Results 1 and 2 go straight to uploading media info. The
 * step order in onFinished is original, adapt, thumbnail, media info, together-album, then finish.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncUploadStatus;
import com.garteto.camera.service.TransferListener;
import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.PreferenceStore;

import java.util.concurrent.atomic.AtomicBoolean;

public class Md5CheckSyncTask extends BaseMediaUploadTask {

    /**
     * Instantiates a new md5 check sync task.
     * 
     * @param media
     *            the media
     * @param listener
     *            the listener
     */
    public Md5CheckSyncTask(Media media, TransferListener listener, AtomicBoolean syncFlag) {
        super(media, listener, syncFlag);
    }

    @Override
    public void execute() {
        // Nothing happens unless the media loads and passes the uploadable check, both from the
        // base task.
        if (loadMedia() && checkUploadable()) {
            PreferenceStore pref = (PreferenceStore) SysaLinManager.getInstance().getService("PREFERENCE_SERVICE");
            // Defaults to false, so the remote check runs unless the preference is set.
            boolean closeMd5Check = pref.getBooleanOr( "KEY_ISCLOSED_MD5CHECK",false);

            if(!closeMd5Check){
                checkRemoteFile();
            }else{
                // A disabled check counts as result 0, which routes to onFinished.
                checkResult = 0;
            }
            // Any other result leaves the task with no next step.
            if (checkResult == 0) {
                onFinished();
            } else if (checkResult == 1) {
                uploadMediaInfo();
            } else if (checkResult == 2) {
                uploadMediaInfo();
            }
        }
    }

    @Override
    protected void onFinished() {
        int syncUploadStatus = media.getSyncUploadStatus();
        if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_FILE_COMPLETED) {
            uploadAdapt();
        } else if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_ADAPT_COMPLETED) {
            uploadThumbnail();
        } else if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_THUMBNAIL_COMPLETED) {
            uploadMediaInfo();
        } else if (syncUploadStatus == SyncUploadStatus.SYNC_UPLOD_INFO_COMPLETED) {
            addToTogetherAlbum();
        } else if (syncUploadStatus == SyncUploadStatus.SYNC_ADD_TO_TOGETHER_ALBUM_COMPLETED
                || syncUploadStatus == SyncUploadStatus.SYNC_NO_TO_TOGETHER_ALBUM) {
            finishUpload();
        } else {
            // Any status not listed above starts with the original file. Example: ADAPT_COMPLETED
            // leads to uploadThumbnail.
            uploadOriginal();
        }
    }
}
