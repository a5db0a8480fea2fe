/*
 * Loads thumbnails for two key forms. A key containing "uploadtask" loses its prefix, and the rest
 * is parsed as prefix_storeId_fileName_code; the storage service returns its bytes, which are
 * decoded at full size. Any other key is parsed as prefix_mediaId_kind_rotation, resolved through
 * the MediaStore thumbnail API, scaled to 265 by 265 and rotated.
 */
package com.garteto.camera.lru;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;

import java.lang.ref.WeakReference;

public class MediaThumbnailWorker extends ImageWorker {
    private StorageCacheService storageService;
    protected Context context;

    public MediaThumbnailWorker(Context context) {
        super(context);
        this.context = context;
        storageService = (StorageCacheService) com.sysalin.core.SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
    }


    @Override
    protected Bitmap loadBitmap(Object key, WeakReference<ImageView> viewRef) {
        String keyInfo = key.toString();
        if (keyInfo.indexOf("uploadtask") < 0) {
            return loadMediaThumbnail(keyInfo);
        } else {
            // Drops the first 11 characters, the length of "uploadtask_"; e.g.
            // "uploadtask_media_s1_a.jpg_2" leaves "media_s1_a.jpg_2".
            return loadUploadTask(keyInfo.substring("uploadtask_".length()));
        }
    }

    Bitmap loadUploadTask(String key) {
        Bitmap bitmap = null;
        // An interrupted thread gets null before the storage read.
        if (Thread.currentThread().isInterrupted()) {
            // If the current thread has been interrupted then return null
            return bitmap;
        }
        String[] fileInfos = key.split("_");
        if (fileInfos.length != 4) {
            return bitmap;
        }

        String storeId = fileInfos[1];
        String fileName = fileInfos[2];
        int mediaType = Integer.parseInt(fileInfos[3]);

        // With no callback, only the bytes returned here are used.
        byte[] data = storageService.readBytes(storeId, fileName, MediaVariant.fromCode(mediaType), null);

        if (data == null || data.length <= 0) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        return bitmap;
    }

    Bitmap loadMediaThumbnail(String key) {
        Bitmap bitmap = null;
        String[] fileInfos = key.split("_");
        if (fileInfos.length != 4) {
            return bitmap;
        }
        // All three trailing fields must be integers; parseInt throws otherwise.
        int mediaId = Integer.parseInt(fileInfos[1]);
        int mediaKind = Integer.parseInt(fileInfos[2]);
        int rotation = Integer.parseInt(fileInfos[3]);
        ContentResolver cr = context.getContentResolver();
        // Kind 20 selects the video thumbnail table and any other value the image table, both at
        // MINI_KIND.
        if (mediaKind == 20) {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, mediaId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        } else {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
        if (bitmap != null) {
            bitmap = BitmapUtils.scaleToFit(bitmap, 265, 265, false);
            // A rotation of 1 means no rotation; any other value, 0 included, is passed to
            // postRotate as degrees.
            if (rotation != 1) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }
}
