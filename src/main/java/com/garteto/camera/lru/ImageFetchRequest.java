/*
 * Holds one request for ImageCloudFetcher's queue: store id, file name and media variant, from
 * which ImageLoadTask builds its cache key. The constructor also tags a non-null view with the
 * same key string, so later callbacks can match it.
 */
package com.garteto.camera.lru;

import android.widget.ImageView;

import com.garteto.camera.service.MediaVariant;

import java.lang.ref.WeakReference;

public class ImageFetchRequest {
    private MediaVariant mediaType;
    private int mediaId;
    private String storeId;
    private String fileName;
    private WeakReference<ImageView> viewRef;

    public ImageFetchRequest(int mediaId, String storeId, String fileName, MediaVariant mediaType, ImageView imageView) {
        this.mediaId = mediaId;
        this.storeId = storeId;
        this.fileName = fileName;
        this.mediaType = mediaType;
        if (imageView != null) {
        // A null mediaType throws here.
        imageView.setTag("media_" + storeId + "_" + fileName + "_" + mediaType.getCode());
            viewRef = new WeakReference<ImageView>(imageView);
        }
    }

    public String getStoreId() {
        return storeId;
    }

    public String getFileName() {
        return fileName;
    }

    public MediaVariant getMediaType() {
        return mediaType;
    }
}
