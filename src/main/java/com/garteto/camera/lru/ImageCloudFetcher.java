/*
 * Fetches images from the storage service in two ways. As an ImageWorker, loadBitmap decodes
 * content URIs directly; other keys are parsed as prefix_storeId_fileName_code, checked against
 * the avatar cache, read through the storage service, then decoded, rotated and scaled.
 * Separately, replaceTasks fills a queue of ImageFetchRequest objects that ImageLoadTask drains
 * one after another on a three-thread pool. onAllLoadsFinished starts the first load when no chain
 * is active, and each task then starts its successor. queueLock guards the queue, tasksLock guards
 * runningTasks, and running marks an active chain so that cancelPending can stop it.
 */
package com.garteto.camera.lru;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garteto.camera.camera.ExifReader;
import com.garteto.camera.camera.filter.BitmapUtils;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

public class ImageCloudFetcher extends com.garteto.camera.lru.ImageWorker {
    final static Logger LOG = Logger.getLogger("ImageCloudFetcher");
    private static final ThreadFactory THREAD_FACTORY = new AsyncTaskThreadFactory();
    /**
     * Static, so every instance shares it: at most three ImageLoadTask bodies run at once across
     * all fetchers.
     */
    static final Executor EXECUTOR = Executors.newFixedThreadPool(3, THREAD_FACTORY);
    protected Context context;
    StorageCacheService storageService;
    /**
     * Requests waiting to load, guarded by queueLock; ImageLoadTask also takes from it under the
     * same lock.
     */
    ArrayDeque<ImageFetchRequest> pendingTasks = new ArrayDeque();
    Object queueLock = new Object();
    /**
     * True from startNextLoad until a task finds the queue empty or cancelPending runs;
     * onAllLoadsFinished starts a new chain only while it is false.
     */
    AtomicBoolean running = new AtomicBoolean();
    long lastStartTime;
    /**
     * Tasks started and not yet finished, guarded by tasksLock, so cancelPending can reach them.
     */
    List<ImageLoadTask> runningTasks = new LinkedList<ImageLoadTask>();
    Object tasksLock = new Object();


    public ImageCloudFetcher(Context context) {
        super(context);
        this.context = context;
        storageService = (StorageCacheService) com.sysalin.core.SysaLinManager.getInstance().getService("STORAGE_CACHE_SERVICE");
    }

    @Override
    public com.garteto.camera.lru.BitmapCache getCache() {
        return super.getCache();
    }

    @Override
    protected Bitmap loadBitmap(Object key, WeakReference<ImageView> viewRef) {
        if (key == null) return null;
        return loadBitmapFromKey(key.toString(), viewRef);
    }

    Bitmap loadBitmapFromKey(String key, WeakReference<ImageView> viewRef) {
        Bitmap bitmap = null;
        // An interrupted thread, e.g. after cancel(true), gets null before any storage work is
        // done.
        if (Thread.currentThread().isInterrupted()) {
            // If the current thread has been interrupted then return null
            return bitmap;
        }
        // A content URI anywhere in the key bypasses parsing and is decoded at 265 by 265.
        if (key.indexOf("content://") >= 0) {
            bitmap = BitmapUtils.loadBitmap(context, key, 265, 265);
            return bitmap;
        }
        // Other keys must split into exactly four parts, and index 0 is ignored; e.g.
        // "media_s1_photo.jpg_3" gives store s1, file photo.jpg and code 3.
        String[] fileInfos = key.split("_");
        if (fileInfos.length != 4) {
            return bitmap;
        }

        String storeId = fileInfos[1];
        String fileName = fileInfos[2];
        int mediaType = Integer.parseInt(fileInfos[3]);
        // Recorded so the callback can tell whether the storage service answers on this same
        // thread.
        long threadId = Thread.currentThread().getId();
        String imageTag = null;

        // The view's tag, set by loadImage or ImageFetchRequest, becomes the callback's cacheKey,
        // and the callback shows its data only if the view still carries that tag.
        ImageView imageView = viewRef.get();
        if (imageView != null) {
            imageTag = imageView.getTag().toString();
        }
        MediaVariant variant = MediaVariant.fromCode(mediaType);
        com.garteto.camera.lru.BitmapCache cache = this.getCache();

        // Avatars are served from the avatar cache while it is open, with no storage read.
        if (variant == MediaVariant.AVATAR && !cache.isAvatarCacheClosed()) {
            bitmap = cache.getAvatarBitmap(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        // The bytes returned here are decoded below; bytes the service delivers on another thread
        // go to the callback, which sets them on the view itself.
        byte[] data = storageService.readBytes(storeId, fileName, variant, new StorageFetchCallback(this, imageTag, viewRef, threadId, variant));

        // Checked again because the task may have been cancelled during the read.
        if (Thread.currentThread().isInterrupted()) {
            // If the current thread has been interrupted then return null
            bitmap = null;
            return bitmap;
        }
        if (data == null || data.length <= 0) {
            return bitmap;
        }
        // Avatars are decoded in two passes: bounds only, then with a power-of-two sample size
        // aimed at 260 by 260, so the full-size bitmap is never allocated.
        if (variant == MediaVariant.AVATAR) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int scalesize = calculateInSampleSize(options, 260, 260);
            options.inJustDecodeBounds = false;
            options.inSampleSize = scalesize;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // A nonzero EXIF orientation in degrees rotates the bitmap; at 90 or 270 the width and
            // height swap.
            int orientationInDegree = new ExifReader(data).getOrientation();
            if (orientationInDegree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientationInDegree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

        } else {
            // Other variants are decoded at full size.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        // Only explicit positive layout sizes cause scaling; MATCH_PARENT and WRAP_CONTENT are
        // negative constants and leave the bitmap as decoded.
        if (imageView != null) {
            int viewWidth = imageView.getLayoutParams().width;
            int viewHeight = imageView.getLayoutParams().height;
            if (viewWidth > 0 && viewHeight > 0) {
                bitmap = BitmapUtils.scaleToFit(bitmap, viewWidth, viewHeight, false);
            }
        }
        // cache avatar to default location
        if (variant == MediaVariant.AVATAR && !cache.isAvatarCacheClosed()) {
            if (bitmap != null) {
                cache.addAvatar(key, new BitmapDrawable(resources, bitmap));
            }
        }
        return bitmap;
    }

    /**
     * Returns a power of two, at least 1. It stays 1 when both dimensions are within the request,
     * including when the bounds decode left them at zero or below. Example: 600x400 with 260x260:
     * half height 200 is not above 260, so the first loop does nothing. 240000 pixels exceed the
     * 135200 cap, one quartering gives 60000, and the result is 2.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Both halved sides must stay above the request, so the smaller side ends the loop.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // Images with an unusual aspect ratio, such as panoramas, may still
            // have too many pixels after the loop above, so keep halving until
            // the total is at most twice the requested pixel count

            long totalPixels = width * height / (inSampleSize * inSampleSize);

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                totalPixels /= 4;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Marks the chain as running and starts the first queued request, or clears running again when
     * the queue is empty. Each later start comes from ImageLoadTask, not from here.
     */
    private void startNextLoad() {
        running.set(true);
        lastStartTime = System.currentTimeMillis();
        ImageFetchRequest task = null;
        synchronized (queueLock) {
            if (pendingTasks.size() > 0) {
                task = pendingTasks.removeFirst();
            }
        }

        if (task != null) {
            // Registered before it executes, so a cancelPending call made during startup still
            // finds it.
            ImageLoadTask loadTask = new ImageLoadTask(this, task);
            synchronized (tasksLock) {
                runningTasks.add(loadTask);
            }
            loadTask.executeOnExecutor(EXECUTOR, new Void[0]);
        } else {
            running.set(false);
        }
    }

    /**
     * Runs when the base worker's pendingKeys empties, and begins draining the request queue only
     * if no chain is active.
     */
    @Override
    protected void onAllLoadsFinished() {
        if (running.get() == false) {
            startNextLoad();
        }
    }

    /**
     * ImageWorker.loadImage calls this on every request. It cancels every running load with
     * interruption, forgets them and clears running, so the next onAllLoadsFinished can start a
     * fresh chain; the queue is kept. With no running task it returns at once and leaves running
     * unchanged.
     */
    @Override
    public void cancelPending() {
       synchronized (tasksLock) {
           if (runningTasks.isEmpty()) {
               return;
           }
           for (ImageLoadTask task : runningTasks) {
               task.cancel(true);
           }
           runningTasks.clear();
       }
        running.set(false);
    }

    /**
     * Replaces the queued requests with the given list, in its order; running tasks are not
     * affected, and the new requests are only taken by a running task or by the next chain start.
     */
    public void replaceTasks(List<ImageFetchRequest> tasks) {
        synchronized (queueLock) {
            pendingTasks.clear();
            pendingTasks.addAll(tasks);
        }
    }

}
