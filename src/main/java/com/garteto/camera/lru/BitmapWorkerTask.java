package com.garteto.camera.lru;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads one key for one view: first the cache, then the owner's loadBitmap. A loaded result is
 * added to the cache.
 */
class BitmapWorkerTask extends ThreadPools<Void, Void, BitmapDrawable> {

    private final WeakReference<ImageView> imageViewRef;
    Object key;
    final ImageWorker owner;

    public BitmapWorkerTask(ImageWorker owner, Object key, ImageView imageView) {

        this.owner = owner;
        this.key = key;
        imageViewRef = new WeakReference<ImageView>(imageView);
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        BitmapDrawable drawable = null;
        // This string is the cache key and must match the String.valueOf(key) used by loadImage
        // and pendingKeys.
        final String dataString = String.valueOf(key);
        Bitmap bitmapInfo = null;

        // Wait here if work is paused and the task is not cancelled
        synchronized (owner.pauseLock) {
            // An interrupt only repeats the check. The loop ends when unpaused or cancelled, and
            // onCancelled wakes it.
            while (owner.paused && !isCancelled()) {
                try {
                    owner.pauseLock.wait();
                } catch (final InterruptedException e) {
                }
            }
        }

        // If the image cache is available and this task has not been cancelled
        // by another
        // thread and the ImageView that was originally bound to this task is
        // still bound back
        // to this task and our "exit early" flag is not set then try and fetch
        // the bitmap from
        // the cache
        if (owner.cache != null && !isCancelled() && getAttachedImageView() != null
                && !owner.exitTasksEarly) {
            bitmapInfo = owner.cache.getBitmap(dataString);
        }

        // If the bitmap was not found in the cache and this task has not been
        // cancelled by
        // another thread and the ImageView that was originally bound to this
        // task is still
        // bound back to this task and our "exit early" flag is not set, then
        // call the main
        // process method (as implemented by a subclass)
        if (bitmapInfo == null && !isCancelled() && getAttachedImageView() != null
                && !owner.exitTasksEarly) {
            bitmapInfo = owner.loadBitmap(key, imageViewRef);
        }


    // If the bitmap was processed and the image cache is available, then add
        // the processed
        // bitmap to the cache for future use. Note we don't check if the task
        // was cancelled
        // here, if it was, and the thread is still running, we may as well add
        // the processed
        // bitmap to our cache as it might be used again in the future
        if (bitmapInfo != null) {
            if (DeviceVersion.isHoneycombOrLater()) {
                drawable = new BitmapDrawable(owner.resources, bitmapInfo);
            } else {
                // Otherwise wrap the bitmap in a LegacyBitmapDrawable
                drawable = new LegacyBitmapDrawable(owner.resources, bitmapInfo);
            }
            if (owner.cache != null) {
                owner.cache.addBitmap(dataString, drawable);
            }
        }

        return drawable;
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The key is released before the cancel check, so discarded results still count as
        // finished.
        owner.pendingKeys.remove(String.valueOf(key));
        if (owner.pendingKeys.isEmpty()) {
            owner.onAllLoadsFinished();
        }
        if (isCancelled() || owner.exitTasksEarly) {
            drawable = null;
        }
        final ImageView imageView = getAttachedImageView();
        if (drawable != null && imageView != null) {
            owner.setImageWithFade(imageView, drawable);
        }
    }

    @Override
    protected void onCancelled(BitmapDrawable drawable) {
        super.onCancelled(drawable);
        owner.pendingKeys.remove(String.valueOf(key));
        if (owner.pendingKeys.isEmpty()) {
            owner.onAllLoadsFinished();
        }
        // Wake any worker thread waiting on the pause lock so it does not
        // wait forever.
        synchronized (owner.pauseLock) {
            owner.pauseLock.notifyAll();
        }
    }

    /**
     * Returns the view only while its drawable still points at this task. A recycled view bound to
     * a newer task yields null, and the result is dropped.
     */
    private ImageView getAttachedImageView() {
        final ImageView imageView = imageViewRef.get();
        if (this == ImageWorker.getBitmapWorkerTask(imageView)) {
            return imageView;
        }

        return null;
    }

}
