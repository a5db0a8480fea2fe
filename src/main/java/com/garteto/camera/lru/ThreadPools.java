package com.garteto.camera.lru;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background task base of the image workers and the shared executors: EXECUTOR for general
 * background work, DEFAULT_EXECUTOR (two threads) for view loads.
 */
public abstract class ThreadPools<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(5, new AsyncTaskThreadFactory());
    public static final Executor DEFAULT_EXECUTOR = Executors.newFixedThreadPool(2, new AsyncTaskThreadFactory());
}
