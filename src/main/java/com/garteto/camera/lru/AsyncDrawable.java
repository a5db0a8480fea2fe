package com.garteto.camera.lru;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Placeholder drawable that links a view to its loading task. The weak reference lets a finished
 * task be collected. After that getTaskRef returns null and the view counts as unbound.
 */
class AsyncDrawable extends BitmapDrawable {
    private final WeakReference<BitmapWorkerTask> taskRef;

    /**
     * Constructor of <code>AsyncDrawable</code>.
     */
    public AsyncDrawable(Resources res, Bitmap bitmap,
                         BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        taskRef = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
    }

    /**
     * Gets the task associated with this drawable.
     *
     * @return The task, or null if it is no longer referenced.
     */
    public BitmapWorkerTask getTaskRef() {
        return taskRef.get();
    }
}
