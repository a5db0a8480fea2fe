/*
 * Loads file thumbnails for ImageWorker from keys of the form prefix_storeId_fileName_code.
 * loadBitmap turns the key into a string, and loadFileThumbnail splits it on underscores, asks the
 * storage service for a cache path and decodes that file at 90 by 90.
 */
package com.garteto.camera.lru;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;

import java.lang.ref.WeakReference;

public class FileImageWorker extends com.garteto.camera.lru.ImageWorker {
    private StorageCacheService storageService;
    protected Context context;

    public FileImageWorker(Context context) {
        super(context);
        this.context = context;
        storageService = (StorageCacheService) com.sysalin.core.SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
    }


    @Override
    protected Bitmap loadBitmap(Object key, WeakReference<ImageView> imageViewRef) {
        String keyInfo = key.toString();
        return loadFileThumbnail(keyInfo);
    }


    Bitmap loadFileThumbnail(String key) {
        Bitmap bitmap;
        String[] fileInfos = key.split("_");
        // Any other field count yields null; an underscore inside the store id or file name also
        // changes the count, e.g. "media_s1_a_b.jpg_2" splits into five parts.
        if (fileInfos.length != 4) {
            return null;
        }

        String storeId = fileInfos[1];
        String fileName = fileInfos[2];
        // A non-numeric last field makes parseInt throw NumberFormatException, which is not caught
        // here.
        MediaVariant mediaType = MediaVariant.fromCode(Integer.parseInt(fileInfos[3]));

        // The listener does nothing, so any later notification from the service is ignored and
        // only the returned path is used.
        String path = storageService.getCachePathForSync(storeId, fileName, mediaType, new MediaFileListener() {
            @Override
            public void onFileReady(MediaFileInfo mediaFileInfo) {

            }
        });
        bitmap = BitmapUtils.loadBitmap(context, "file://" + path, 90, 90);
        return bitmap;
    }

}
