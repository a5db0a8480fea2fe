package com.garteto.camera.component;

import android.graphics.Bitmap;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SyncStatus;
import com.garteto.camera.service.CloudMediaService;
import com.garteto.camera.service.ResultCallback2;
import com.garteto.camera.service.UserDataService;
import com.sysalin.core.SysaLinManager;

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
        storage.uploadMedia(new ArrayList<>(Collections.singletonList(media)), new ResultCallback2<List<Media>>() {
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
}
