/*
 * Base for loaders that put a bitmap into an ImageView. loadImage records the key as pending and
 * serves a memory-cache hit at once; otherwise it binds a BitmapWorkerTask to the view through an
 * AsyncDrawable, and the subclass's loadBitmap does the loading on a worker thread. pendingKeys
 * tracks outstanding loads, and onAllLoadsFinished runs when it empties. paused and pauseLock hold
 * the workers back, and exitTasksEarly makes them skip work and drop results. setImageCache
 * creates the cache and closeCache nulls it, so every user of cache checks for null.
 */
package com.garteto.camera.lru;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class  ImageWorker {
    protected Resources resources;
    private boolean fadeIn = false;
    /**
     * Read by BitmapWorkerTask to skip cache reads and loading and to discard results.
     */
    boolean exitTasksEarly = false;
    Logger logger = Logger.getLogger("ImageWorker");
    private Bitmap placeholder;
    com.garteto.camera.lru.BitmapCache cache;
    private com.garteto.camera.lru.ImageCacheParams listener;
    /**
     * Guarded by pauseLock; tasks wait on the lock while it is true.
     */
    protected boolean paused = false;
    final Object pauseLock = new Object();
    /**
     * A list, so remove drops a single occurrence; a key requested twice stays until it has been
     * removed twice.
     */
    List<String> pendingKeys = new LinkedList<String>();

    protected abstract Bitmap loadBitmap(Object key, WeakReference<ImageView> imageViewRef);

    protected ImageWorker(Context context) {
        this.resources = context.getResources();
    }


    public void loadImage(Object key, ImageView imageView) {
        if(key == null) {
            return;
        }
        pendingKeys.add(String.valueOf(key));
        // Subclasses such as ImageCloudFetcher stop their own running loads here on every request.
        cancelPending();
        // The tag is the key; StorageFetchCallback compares against it to drop stale results.
        imageView.setTag(key);
        BitmapDrawable value = null;

        if (cache != null) {
            value = cache.getFromMemory(String.valueOf(key));
        }

        // A memory hit completes the load on the calling thread and may run onAllLoadsFinished
        // right here.
        if (value != null) {
            imageView.setImageDrawable(value);
            pendingKeys.remove(String.valueOf(key));
            if (pendingKeys.isEmpty()) {
                onAllLoadsFinished();
            }
        } else if (cancelPotentialWork(key, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(this, key, imageView);
            // The AsyncDrawable shows the placeholder and holds the task weakly;
            // getBitmapWorkerTask reads it back, which is how a task checks that it still owns the
            // view.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, placeholder, task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(ThreadPools.DEFAULT_EXECUTOR, new Void[0]);
        }
    }

    public void setLoadingImage(int resId) {
        placeholder = BitmapFactory.decodeResource(resources, resId);
    }

    public void setImageCache(FragmentManager fm, com.garteto.camera.lru.ImageCacheParams cacheParams) {
        listener = cacheParams;
        cache = com.garteto.camera.lru.BitmapCache.getInstance(fm, listener);
        new CacheCommandTask(this).execute(Integer.valueOf(1));
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing releases any task waiting on pauseLock so it can see the flag.
        setPaused(false);
    }

    public com.garteto.camera.lru.BitmapCache getCache() {
        return cache;
    }

    public void cancelPending() {
    }

    /**
     * Returns true when the view has no task, or when its task had a different or null key and was
     * cancelled with interruption; returns false when the same key is already loading.
     */
    public static boolean cancelPotentialWork(Object key, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final Object bitmapData = bitmapWorkerTask.key;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(key)) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        BitmapWorkerTask task = null;
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                task = asyncDrawable.getTaskRef();
            }
        }
        return task;
    }

    void setImageWithFade(ImageView imageView, Drawable drawable) {
        // If set to fade-in the bitmap now has a fade-in effect
        if (fadeIn) {
            // The drawable fades in from transparent over 200 ms on top of the placeholder, which
            // is set as the background.
            final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(android.graphics.Color.TRANSPARENT), drawable });

            imageView.setBackgroundDrawable(new BitmapDrawable(resources, placeholder));
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Setting false wakes every waiting task; setting true holds only tasks that have not yet
     * passed the wait.
     */
    public void setPaused(boolean pause) {
        synchronized (pauseLock) {
            paused = pause;
            if (!paused) {
                pauseLock.notifyAll();
            }
        }
    }

    public void flushCache() {
        if (cache != null) {
            cache.flush();
        }
    }

    public void clearMemoryCache() {
        if (cache != null) {
            cache.clearMemory();
        }
    }

    protected void clearDiskCache() {
        if (cache != null) {
            cache.clearDisk();
        }
    }

    /**
     * Nulling the field makes tasks skip cache reads and writes afterwards.
     */
    public void closeCache() {
        if (cache != null) {
            cache.close();
            cache = null;
        }
    }

    public void onPause() {
        new CacheCommandTask(this).execute(Integer.valueOf(2));
    }

    public void onResume() {
        new CacheCommandTask(this).execute(Integer.valueOf(3));
    }

    /**
     * Called by loadImage and by finishing tasks once pendingKeys becomes empty; does nothing
     * here.
     */
    protected void onAllLoadsFinished() {
    }
}
