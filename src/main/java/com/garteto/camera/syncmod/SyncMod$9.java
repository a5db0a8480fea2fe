/*
 * Handles one page of the initial photo load. Pushed photos with a non-empty id are split into new
 * ones, inserted as SYNCED_MEDIA_NOT_DETAIL, and ones whose remote id is already stored, which are
 * updated. Then the page's load tag is saved under the per-user initial-load key and only the new
 * media are posted.
 */
package com.garteto.camera.syncmod;

import android.text.TextUtils;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.sync.QueryPushPhoto;
import com.garteto.camera.domain.dto.sync.ResInitialPhotoStep;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AppLog;

import java.util.ArrayList;
import java.util.List;

class SyncMod$9 implements CompletionCallback {
    /**
     * The expected number of photos in a full page. It is compared with the count of already-known
     * photos.
     */
    final int pageCount;
    final SyncMod syncMod;
    final ResInitialPhotoStep photoStep;

    SyncMod$9(SyncMod syncMod, ResInitialPhotoStep resInitialPhotoStep, int pageCount) {
        this.syncMod = syncMod;
        this.photoStep = resInitialPhotoStep;
        this.pageCount = pageCount;
    }

    public void onSuccess() {
        List<QueryPushPhoto> queryPushPhotos = this.photoStep.getPush_photo();
        List<Media> medias = new ArrayList<>();
        List<Media> pushmedias = new ArrayList<>();
        try {
            for (QueryPushPhoto queryPhoto : queryPushPhotos) {
                if (!TextUtils.isEmpty(queryPhoto.getPhoto_id())) {
                    Media media = new Media(queryPhoto);
                    // Existence is checked by remote id only, so a known photo goes to the update
                    // list even if its fields changed.
                    if (this.syncMod.userDataService.getMediaByRemoteId(queryPhoto.getPhoto_id()) == null) {
                        media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                        medias.add(media);
                    } else {
                        AppLog.logInfo("SyncMod", "重复 photoid:" + media.getRemoteId());
                        pushmedias.add(media);
                    }
                }
            }
            AppLog.logInfo("SyncMod", "queryInitialInfo medias size:" + medias.size() + "  queryPushPhotos.size:" + queryPushPhotos.size() + "  updatePushmedias:" + pushmedias.size());
            if (medias.size() > 0) {
                this.syncMod.userDataService.insertMedias(medias);
            }
            if (pushmedias.size() > 0) {
                this.syncMod.userDataService.updateMedias(pushmedias);
            }
            String loadTag = this.photoStep.getLoad_tag();
            // A page made up only of already known photos moves the load tag one step forward
            if (pushmedias.size() == this.pageCount && !TextUtils.isEmpty(loadTag)) {
                loadTag = String.valueOf(Long.parseLong(loadTag) + 1);
            }
            // An empty tag is saved as it is. Entries skipped for a blank id do not count toward
            // the full-page check.
            this.syncMod.preferenceService.putString(this.syncMod.userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", loadTag);
            // Only newly inserted media are posted. Updated media are left out of the result.
            this.syncMod.postSyncResult(null, null, null, null, medias);
        } catch (NotInitializedException e) {
            AppLog.logError("SyncMod", "initialPhotoStep", e);
            this.syncMod.onFailed(e);
        }
    }

    public void onError(Throwable ex) {
        // Unlike the album callbacks, a request error here is logged as a warning before being
        // reported as a failure.
        AppLog.logWarn("SyncMod", "initialPhotoStep", ex);
        this.syncMod.onFailed(ex);
    }
}
