package com.garteto.camera.syncmod;

import android.text.TextUtils;

import com.sysalin.core.SysaLinManager;
import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.User;
import com.garteto.camera.domain.dto.sync.QueryPushPhoto;
import com.garteto.camera.domain.dto.sync.ResQueryDiverseSyncInfo;
import com.garteto.camera.domain.dto.sync.ResQueryDiverseSyncInfoBody;
import com.garteto.camera.util.AppLog;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.UserService;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Completion of the diverse sync-info query. The first, second and third lists go to
 * applySyncResults. list holds media matched against family-photo callbacks.
 */
class SyncMod$10 implements CompletionCallback {
    final SyncMod syncModClass2;
    final List first;
    final List second;
    final List third;
    final ResQueryDiverseSyncInfo resQueryDiverseSyncInfo;
    final List list;

    SyncMod$10(final SyncMod syncMod, final List first, final List second, final List third, final ResQueryDiverseSyncInfo resQueryDiverseSyncInfo, final List list) {
        this.syncModClass2 = syncMod;
        this.first = first;
        this.second = second;
        this.third = third;
        this.resQueryDiverseSyncInfo = resQueryDiverseSyncInfo;
        this.list = list;
    }
    
    @Override
    public void onError(final Throwable t) {
        AppLog.logError("SyncMod", "queryDiverseSyncInfo", t);
        // On failure nothing is applied and the sync token is kept, so the next query covers the
        // same changes.
        this.syncModClass2.reportSyncFailed(t);
    }
    
    @Override
    public void onSuccess() {
        try {
            this.syncModClass2.applySyncResults(this.first, this.second, this.third);
        // Each callback album maps a local album id to its remote id. The local row is then marked
        // SYNCED.
        for(ResQueryDiverseSyncInfoBody.QueryCallbackAlbum album : resQueryDiverseSyncInfo.getCallback_album()) {
            Album local = this.syncModClass2.userDataService.getAlbum(album.getLocal_album_id());
            local.setRemoteId(album.getAlbum_id());
            local.setStatus(SyncStatus.SYNCED);
            this.syncModClass2.userDataService.updateAlbum(local);
        }

        //处理其他用户相册上传回调
        ResQueryDiverseSyncInfoBody.CallbackFamily callBackFamily = resQueryDiverseSyncInfo.getCallback_family();
        if(callBackFamily != null) {
            String usedSpace = callBackFamily.getUsed_storage();
            UserService userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
            User user = userService.getUser();

            // An empty or null used_storage is stored as 0.
            long used = 0;
            if (!TextUtils.isEmpty(usedSpace)) {
                used = Long.parseLong(usedSpace);
            }
            user.getUserInfo().setUsed_storage(used);

            userService.saveUser(user);

            //处理其他用户相册SYNC_MEDIA_NOT_DETAIL的资源
            for (ResQueryDiverseSyncInfoBody.CallbackFamily.Photo photo : callBackFamily.getPhoto_list()) {
                // Every media in list whose added-family photo id matches gets the new remote id.
                // Several matches are all updated.
                for (Media media : (List<Media>) list) {
                    if (media.getAddedFamilyPhotoId().equals(photo.getPhoto_id())) {
                        media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                        media.setRemoteId(photo.getNew_photo_id());
                        syncModClass2.userDataService.updateMedia(media);
                    }
                }

            }
        }

        List<QueryPushPhoto> remotePhotos = resQueryDiverseSyncInfo.getPush_photo();
        List<Media> needSyncDetailMedia = new ArrayList<>();
        List<Media>needUpdateTime = new ArrayList<>();

        // Entries with an empty photo id are skipped. A known remote id goes to needUpdateTime. A
        // new one is inserted as SYNCED_MEDIA_NOT_DETAIL.
        for (QueryPushPhoto p : remotePhotos) {
            if(!TextUtils.isEmpty(p.getPhoto_id())){
                Media media = new Media(p);
                if(syncModClass2.userDataService.getMediaByRemoteId(p.getPhoto_id()) == null ){
                    media.setStatus(SyncStatus.SYNCED_MEDIA_NOT_DETAIL);
                    needSyncDetailMedia.add(media);
                }else{
                    needUpdateTime.add(media);
                }
            }
        }

        if(needSyncDetailMedia.size() > 0) {
            this.syncModClass2.userDataService.addMedias(needSyncDetailMedia);
        }

        List<Album> synAlbums = syncModClass2.savePushAlbums(resQueryDiverseSyncInfo.getPush_album());
        List<Media> syncPhotos = syncModClass2.saveSyncPhotos(resQueryDiverseSyncInfo.getSync_photo());

        // 更新更新时间
        if(needUpdateTime.size()>0) {
            syncModClass2.userDataService.updateMedias(needUpdateTime);
            // Refreshed media are reported together with the sync photos.
            syncPhotos.addAll(needUpdateTime);
        }

        syncModClass2.saveSyncAlbums(resQueryDiverseSyncInfo.getSync_album());

        // The token is saved only after every result above is persisted. A NotInitializedException
        // earlier leaves the old token in place.
        syncModClass2.mUserService.saveSyncToken(resQueryDiverseSyncInfo.getSync_token());
        syncModClass2.postSyncResult(null, synAlbums, null, syncPhotos, needSyncDetailMedia);

        List<Media> preSyncMedia = this.syncModClass2.userDataService.getUnsyncedMedias();
        this.syncModClass2.dispatchMediaByType(preSyncMedia);
        // Auto backup starts only when neither the photo queue nor the video queue is running
        // after dispatch.
        if(!this.syncModClass2.photoTaskQueue.isRunning() && !this.syncModClass2.videoTaskQueue.isRunning()) {
            this.syncModClass2.autoBackupSystemMedias();
        }

        } catch (NotInitializedException e) {
            // Only NotInitializedException is caught here. Runtime exceptions propagate out of
            // onSuccess.
            AppLog.logWarn("SyncMod", "queryDiverseSyncInfo", (Throwable)e);
            this.syncModClass2.reportSyncFailed(e);
        }
    }
}
