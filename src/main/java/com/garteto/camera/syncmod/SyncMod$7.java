/*
 * Handles the result of the album list request. Each server album is matched by remote id. Albums
 * not stored yet are collected and inserted together, and stored ones have their fields refreshed
 * and are updated one at a time. Only after that is the per-user initial-load tag set to the
 * album-loaded value and the result posted. Any failure goes to SyncMod.onFailed.
 */
package com.garteto.camera.syncmod;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.album.ResQueryAlbumList;
import com.garteto.camera.domain.dto.album.ResQueryAlbumListBody$ResQueryAlbum;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class SyncMod$7 implements CompletionCallback {
    final SyncMod syncMod;
    final ResQueryAlbumList albumList;

    SyncMod$7(SyncMod syncMod, ResQueryAlbumList resQueryAlbumList) {
        this.syncMod = syncMod;
        this.albumList = resQueryAlbumList;
    }

    public void onSuccess() {
        List<ResQueryAlbumListBody$ResQueryAlbum> albumInfoList = this.albumList.getAlbum_list();
        // A missing or empty list still counts as a finished album load, so the tag is set and an
        // empty result is posted.
        if (albumInfoList == null || albumInfoList.isEmpty()) {
            // The key is the user id followed by a fixed suffix, the same key that the album-photo
            // and photo-step callbacks write, so each step overwrites the last.
            this.syncMod.preferenceService.putString(this.syncMod.userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "INITIAL_LOAD_TAG_ALBUM_LOADED");
            AppLog.logInfo("SyncMod", "相册获取完成！");
            this.syncMod.postSyncResult(null, null, null, null, null);
            return;
        }
        List<Album> albums = new ArrayList<>();
        try {
            for (ResQueryAlbumListBody$ResQueryAlbum albumInfo : albumInfoList) {
                Album album = new Album(albumInfo);
                Album ablum1 = this.syncMod.userDataService.getAlbumByRemoteId(albumInfo.getAlbum_id());
                // Albums not found locally are only collected here and inserted in one batch after
                // the loop.
                if (ablum1 == null) {
                    albums.add(album);
                } else {
                    ablum1.setStatus(SyncStatus.SYNCED);
                    // The server time is parsed with the pattern yyyyMMddHHmmssZ. If parsing
                    // fails, the error is logged and the create time stays 0.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssZ");
                    long time = 0;
                    try {
                        time = df.parse(albumInfo.getCreate_time()).getTime();
                    } catch (ParseException e) {
                        AppLog.logError("SyncMod", "initialAlbum", e);
                    }
                    ablum1.setCreateTime(time);
                    ablum1.setLastUpdateTime(albumInfo.getLast_update_time());
                    ablum1.setTitle(albumInfo.getAlbum_name());
                    // A non-numeric album type throws NumberFormatException, which this method
                    // does not catch.
                    ablum1.setType(Integer.parseInt(albumInfo.getAlbum_type()));
                    ablum1.setRemoteId(albumInfo.getAlbum_id());
                    // Status "2" marks the album deleted and "1" restores it. Any other value
                    // leaves the deleted flag as it was.
                    if (albumInfo.getAlbum_status().equals("2")) {
                        ablum1.setDeleted(true);
                    } else if (albumInfo.getAlbum_status().equals("1")) {
                        ablum1.setDeleted(false);
                    }
                    ablum1.setDescription(albumInfo.getAlbum_desc());
                    ablum1.setShareId(albumInfo.getShare_id());
                    ablum1.setShareType(albumInfo.getShare_type());
                    ablum1.setCreatorId(albumInfo.getCreate_oper());
                    ablum1.setParentId(albumInfo.getParent_id());
                    this.syncMod.userDataService.updateAlbum(ablum1);
                }
            }
            if (albums.size() > 0) {
                this.syncMod.userDataService.insertAlbums(albums);
            }
            // The tag is written only after all inserts and updates succeed, so a
            // NotInitializedException leaves the album step unmarked.
            this.syncMod.preferenceService.putString(this.syncMod.userService.getCurrentUser().getUserId() + "NEW_KEY_INITIAL_LOAD_TAG", "INITIAL_LOAD_TAG_ALBUM_LOADED");
            AppLog.logInfo("SyncMod", "相册获取完成！");
            // Only newly inserted albums are posted. Updated albums are not included in the
            // result.
            this.syncMod.postSyncResult(null, albums, null, null, null);
        } catch (NotInitializedException e2) {
            AppLog.logError("SyncMod", "initialAlbum", e2);
            this.syncMod.onFailed(e2);
        }
    }

    public void onError(Throwable ex) {
        AppLog.logError("SyncMod", "initialAlbum", ex);
        this.syncMod.onFailed(ex);
    }
}
