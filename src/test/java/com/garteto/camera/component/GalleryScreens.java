package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.garteto.camera.album.MediaItem;

import com.garteto.camera.domain.Album;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.domain.dto.NetProtocol;
import com.garteto.camera.domain.dto.media.ReqUploadMedia;
import com.garteto.camera.domain.dto.media.ResUploadMedia;
import com.garteto.camera.service.CompletionCallback;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.ProtocolApi;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.StorageResultCallback;
import com.garteto.camera.service.SyncStatusListener;
import com.garteto.camera.service.UserDataService;
import com.sysalin.core.SysaLinManager;
import com.telroto.cloudcamera.china.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * What the gallery tests share: a photo taken on the device, handed to the storage service as the
 * camera does, and backed up to the stand-in server.
 */
final class GalleryScreens {
    private GalleryScreens() {
    }

    static UserDataService data() {
        return (UserDataService) SysaLinManager.getInstance().getService("CAMERA_USER_DATA_SERVICE");
    }

    /** A width x height JPEG added as a new photo; waits until its row is synced and hands it back. */
    static Media backedUpPhoto(String name, int width, int height) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        File photo = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Media media = new Media();
        media.setId(UUID.randomUUID().toString());
        media.setType(10);
        media.setUri(photo.getPath());
        media.setResourceId(photo.getName());
        media.setCreateTime(System.currentTimeMillis());
        media.setOriginalFileSize(photo.length());
        final List<String> added = new ArrayList<>();
        CloudMediaService storage = (CloudMediaService) SysaLinManager.getInstance().getService("STORAGE_SERVICE");
        storage.uploadMedia(new ArrayList<>(Collections.singletonList(media)), new StorageResultCallback<List<Media>>() {
            public void onSuccess(List<Media> result) { added.add("added"); }
            public void onError(List<Media> result) { added.add("error"); }
            public void onCancel(List<Media> result) { added.add("cancel"); }
        });
        final String id = media.getId();
        AccountScreens.waitFor(() -> {
            try {
                Media row = data().getMediaByPrimaryKey(id);
                return row != null && row.getStatus() == SyncStatus.SYNCED;
            } catch (Exception e) {
                return false;
            }
        });
        return data().getMediaByPrimaryKey(id);
    }

    /**
     * A photo another device of the user sent straight to the cloud, with the given metadata, its
     * content the object stored under the given key; its remote id.
     */
    static String cloudPhoto(String fileKey, String bucket, String metadata) throws Exception {
        ProtocolApi cloud = (ProtocolApi) SysaLinManager.getInstance().getService("CAMERA_CLOUD_SERVICE");
        // after the first sync of the login, which would otherwise take a token past this photo
        MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        final List<String> finished = new java.util.concurrent.CopyOnWriteArrayList<>();
        SyncStatusListener listener = new SyncStatusListener() {
            public void onSyncStarted() { }
            public void onSyncFailed(Throwable e) { }
            public void onSyncFinished(List<Album> added, List<Album> updated, List<Album> deleted,
                    List<Media> addedMedia, List<Media> deletedMedia) { finished.add("finished"); }
        };
        sync.addStatusListener(listener);
        AccountScreens.waitFor(() -> {
            if (!sync.isSyncing())
                sync.startSync();
            return !finished.isEmpty() && !sync.isSyncing();
        });
        sync.removeStatusListener(listener);
        ReqUploadMedia photo = new ReqUploadMedia();
        photo.setFile_key(fileKey);
        photo.setBucket_id(bucket);
        photo.setFile_type("10");
        photo.setFile_size("2048");
        photo.setHashcode("hash-" + System.nanoTime());
        photo.setCreate_time("20261201120000+0000");
        photo.setMetadata(metadata);
        photo.setSync_token(AccountScreens.users().getSyncToken());
        photo.setRelation_album(new ArrayList<>());
        ResUploadMedia reply = new ResUploadMedia();
        final List<String> done = new ArrayList<>();
        cloud.uploadMedia(new NetProtocol<>(photo, reply), new CompletionCallback() {
            public void onSuccess() { done.add("ok"); }
            public void onError(Throwable throwable) { done.add("error " + throwable); }
        });
        AccountScreens.waitFor(() -> !done.isEmpty());
        if (!"ok".equals(done.get(0)))
            throw new AssertionError(done.get(0));
        return reply.getFile_id();
    }

    /** The main screen on its albums page, synced until its timeline lists the media of every given remote id. */
    static CameraEntranceActivity timeline(String... remoteIds) throws Exception {
        CameraEntranceActivity screen = AccountScreens.open(CameraEntranceActivity.class, new Intent().putExtra("CURRENTPAGE", 1));
        AccountScreens.waitFor(() -> screen.findViewById(R.id.asset_grid) != null);
        MediaSyncManager sync = (MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE");
        GridView grid = screen.findViewById(R.id.asset_grid);
        // first into the user's store, then onto the grid
        for (boolean onGrid : new boolean[] {false, true}) {
            AccountScreens.waitFor(() -> {
                if (!sync.isSyncing())
                    sync.startSync();
                for (String id : remoteIds)
                    if (onGrid ? position(grid, id) < 0 : row(id) == null)
                        return false;
                return true;
            });
        }
        grid.layout(0, 0, 480, 1600);
        return screen;
    }

    /** Where the grid shows the media with this remote id, or -1. */
    static int position(GridView grid, String remoteId) {
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MediaItem && remoteId.equals(((MediaItem) item).getMedia().getRemoteId()))
                return i;
        }
        return -1;
    }

    /** The local row of the media with this remote id, or null. */
    static Media row(String remoteId) {
        try {
            return data().getMediaByRemoteId(remoteId);
        } catch (Exception e) {
            return null;
        }
    }
}
