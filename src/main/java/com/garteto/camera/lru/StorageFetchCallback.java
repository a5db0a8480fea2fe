/*
 * Receives bytes the storage service delivers for an ImageCloudFetcher read and shows them on the
 * requesting view. onData ignores delivery on the requesting thread or to a view already
 * collected. Otherwise it decodes the bytes, scales avatars to 90 by 90 and posts a Runnable that
 * sets the drawable only if the view still carries the same tag.
 */
package com.garteto.camera.lru;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.service.DataCallback;
import com.garteto.camera.service.MediaVariant;

import java.lang.ref.WeakReference;

final class StorageFetchCallback implements DataCallback {
    private long threadId;
    String cacheKey;
    private MediaVariant mediaType;
    WeakReference<ImageView> imageViewRef;
    final ImageCloudFetcher outerWorker;

    StorageFetchCallback(ImageCloudFetcher outerWorker, String cacheKey, WeakReference WeakReference, long threadId, MediaVariant mediaType) {
        this.outerWorker = outerWorker;
        this.cacheKey = cacheKey;
        this.imageViewRef = WeakReference;
        this.threadId = threadId;
        this.mediaType = mediaType;
    }

    @Override
    public void onData(byte[] data) {
        // Only data delivered on a thread other than the requesting one is shown here
        if (threadId == Thread.currentThread().getId() || imageViewRef == null || imageViewRef.get() == null) {
            return;
        }
        Bitmap bitmapInfo = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (mediaType == MediaVariant.AVATAR) {
            bitmapInfo = BitmapUtils.scaleToFit(bitmapInfo, 90, 90, false);
        }
        final BitmapDrawable valueBitmapInfo = new BitmapDrawable(outerWorker.resources, bitmapInfo);
        com.sysalin.core.SysaLinManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = imageViewRef.get();
                // The tag check drops results for a view that has since been reused for another
                // key.
                if (imageView == null || !imageView.getTag().equals(cacheKey)) {
                    return;
                }

                ImageCloudFetcher.LOG.debug("onStorageCacheGetStatus imageview:" + imageView + "   fimageViewReference:" + imageViewRef);
                imageView.setImageDrawable(valueBitmapInfo);
            }
        });
    }

    @Override
    public void onComplete() {

    }
}
