/*
 * Loads one ImageFetchRequest in the background for ImageCloudFetcher, then starts the next queued
 * request. It waits while the worker is paused, tries the memory cache, then the avatar cache,
 * then decodes the file at the storage service's cache path and stores it in the caches. It always
 * returns null, so its result reaches views only through the caches.
 */
package com.garteto.camera.lru;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.service.MediaFileInfo;
import com.garteto.camera.service.MediaFileListener;
import com.garteto.camera.service.MediaVariant;

class ImageLoadTask extends ThreadPools<Void, Void, BitmapDrawable> {
    private ImageFetchRequest request;
    final ImageCloudFetcher worker;

    public ImageLoadTask(ImageCloudFetcher worker, ImageFetchRequest request) {

        this.worker = worker;
        this.request = request;
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        BitmapDrawable drawable = null;
        // Matches the tag ImageFetchRequest sets; e.g. store s1, file a.jpg and code 2 give
        // "media_s1_a.jpg_2".
        final String key = "media_" + request.getStoreId() + "_" + request.getFileName() + "_" + request.getMediaType().getCode();
        // Blocks until setPaused(false) or cancellation wakes the lock; an interrupt from
        // cancel(true) is swallowed, and the loop rechecks isCancelled.
        synchronized (worker.pauseLock) {
            while (worker.paused && !isCancelled()) {
                try {
                    worker.pauseLock.wait();
                } catch (final InterruptedException e) {
                }
            }
        }

        final com.garteto.camera.lru.BitmapCache cache = worker.getCache();
        if (cache != null) {
            drawable = cache.getFromMemory(key);
        }
        if (drawable == null && request.getMediaType() == MediaVariant.AVATAR && cache != null && !cache.isAvatarCacheClosed()) {
            Bitmap bitmapInfo = cache.getAvatarBitmap(key);
            if (bitmapInfo != null) {
                drawable = new BitmapDrawable(worker.resources, bitmapInfo);
            }
        }
        if (drawable == null) {
            String path = worker.storageService.getCachePathForSync(request.getStoreId(), request.getFileName(), request.getMediaType(), new MediaFileListener() {
                @Override
                public void onFileReady(MediaFileInfo mediaFileInfo) {

                }
            });
            if (!TextUtils.isEmpty(path)) {
                // Avatars are requested at 90 by 90 and everything else at 265 by 265.
                int reqWidth = request.getMediaType() == MediaVariant.AVATAR ? 90 : 265;
                int reqHeight = request.getMediaType() == MediaVariant.AVATAR ? 90 : 265;
                Bitmap bitmapInfo = BitmapUtils.loadBitmap(worker.context, "file://" + path, reqWidth, reqHeight);
                if (bitmapInfo != null) {
                    drawable = new BitmapDrawable(worker.resources, bitmapInfo);
                }
                // Avatars go into both caches, so the memory lookup above finds them next time.
                if(cache != null && drawable != null) {
                    cache.addBitmap(key, drawable);
                    if (request.getMediaType() == MediaVariant.AVATAR && !cache.isAvatarCacheClosed()) {
                        cache.addAvatar(key, drawable);
                    }
                }
            }
        }

        ImageFetchRequest task = null;
        // Under queueLock, replaceTasks cannot swap the queue during removal. An empty queue
        // clears running, so onAllLoadsFinished can start a new chain.
        synchronized (worker.queueLock) {
            if (isCancelled()) {
                // A cancelled task starts no successor and leaves running as it was set elsewhere.
            } else if (worker.pendingTasks.size() > 0) {
                task = worker.pendingTasks.removeFirst();
            } else {
                worker.running.set(false);
            }
        }

        if (task != null) {
            ImageLoadTask loadTask = new ImageLoadTask(worker, task);
            synchronized (worker.tasksLock) {
                worker.runningTasks.add(loadTask);
            }
            loadTask.executeOnExecutor(ImageCloudFetcher.EXECUTOR, new Void[0]);
        }
        // Removed only after any successor is registered, so runningTasks is not empty while the
        // chain continues.
        synchronized (worker.tasksLock) {
            worker.runningTasks.remove(this);
        }

        return null;
    }
}
