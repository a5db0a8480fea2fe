/*
 * Names each thread "AsyncTask #n", numbering from 1 with an atomic counter, so concurrent calls
 * never share a number.
 */
package com.garteto.camera.lru;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class AsyncTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
    }
}
