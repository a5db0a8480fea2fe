/*
 * Handles the result of the initial album-photo request. Each photo listed under an album becomes
 * a synced, normal-status relation. The relations are inserted in one batch, the per-user
 * initial-load tag is set to the album-photo-loaded value, and every stored album is posted.
 * Service failures and request errors go to SyncMod.onFailed.
 */
package com.garteto.camera.syncmod;

import android.text.TextUtils;

import com.garteto.camera.domain.AlbumMediaRelation;
import com.garteto.camera.domain.RelationStatus;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.sync.ResInitialAlbumPhotoList;
import com.garteto.camera.domain.dto.sync.ResInitialAlbumPhotoListBody$ResInitialAlbumList;
import com.garteto.camera.domain.dto.sync.ResInitialAlbumPhotoListBody$ResInitialPhotoList;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class SyncMod$8 implements CompletionCallback {
    final SyncMod syncMod;
    final ResInitialAlbumPhotoList albumPhotoList;

    SyncMod$8(SyncMod syncMod, ResInitialAlbumPhotoList resInitialAlbumPhotoList) {
        this.syncMod = syncMod;
        this.albumPhotoList = resInitialAlbumPhotoList;
    }

    public void onSuccess() {
        List<ResInitialAlbumPhotoListBody$ResInitialAlbumList> photos = this.albumPhotoList.getAlbum_list();
        // A missing or empty list still counts as a finished step: the tag is set and an empty
        // result is posted.
        if (photos == null || photos.isEmpty()) {
            this.syncMod.preferenceService.putString(this.syncMod.userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED");
            AppLog.logInfo("SyncMod", "相册图片关系获取完成！");
            this.syncMod.postSyncResult(null, null, null, null, null);
            return;
        }
        List<AlbumMediaRelation> photoRelations = new ArrayList<>();
        // One formatter is shared by the whole loop. It lives only inside this method, so no other
        // thread touches it.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssZ");
        for (ResInitialAlbumPhotoListBody$ResInitialAlbumList albumPhotos : photos) {
            // Albums without an id are skipped, along with all their photos.
            if (!TextUtils.isEmpty(albumPhotos.getAlbum_id())) {
                for (ResInitialAlbumPhotoListBody$ResInitialPhotoList photo : albumPhotos.getPhoto_list()) {
                    // Photos without an id are skipped. If every entry is skipped, an empty list
                    // is still inserted and the step is still marked done.
                    if (!TextUtils.isEmpty(photo.getPhoto_id())) {
                        AlbumMediaRelation r = new AlbumMediaRelation();
                        r.setRelationStatus(RelationStatus.STATUS_NORMAL);
                        r.setStatus(SyncStatus.SYNCED);
                        r.setAlbumId(albumPhotos.getAlbum_id());
                        r.setMediaId(photo.getPhoto_id());
                        long photoCreateTimelong = 0;
                        try {
                            // The relation's last update time comes from the photo's create time.
                            // If parsing fails, the value stays 0.
                            photoCreateTimelong = df.parse(photo.getCreate_time()).getTime();
                        } catch (ParseException e) {
                            AppLog.logInfo("SyncMod", "initialAlbumPhoto parse Create_time failed!");
                        }
                        r.setLastUpdateTime(photoCreateTimelong);
                        photoRelations.add(r);
                    }
                }
            }
        }
        try {
            this.syncMod.userDataService.insertAlbumMediaRelations(photoRelations);
            // The tag is written only after the insert succeeds, so a failed insert leaves the
            // step unmarked.
            this.syncMod.preferenceService.putString(this.syncMod.userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "INITIAL_LOAD_TAG_ALBUM_PHOTO_LOADED");
            AppLog.logInfo("SyncMod", "相册图片关系获取完成！");
            // Unlike the album step, this posts the full album list from the data service in the
            // first position.
            this.syncMod.postSyncResult(this.syncMod.userDataService.getAllAlbums(), null, null, null, null);
        } catch (NotInitializedException ex) {
            AppLog.logError("SyncMod", "initialAlbumPhoto", ex);
            this.syncMod.onFailed(ex);
        }
    }

    public void onError(Throwable ex) {
        AppLog.logError("SyncMod", "initialAlbumPhoto", ex);
        this.syncMod.onFailed(ex);
    }
}
