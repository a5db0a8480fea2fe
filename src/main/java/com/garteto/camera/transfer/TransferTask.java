package com.garteto.camera.transfer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One transfer of a queue item. It starts when its first callback is added and reports every
 * change of the item to its callbacks; cancel() asks it to stop after the step under way.
 */
public abstract class TransferTask<T> {

    public interface TaskCallback<T> {
        void onChanged(T t);
    }

    private final List<TaskCallback<T>> callbacks = new CopyOnWriteArrayList<TaskCallback<T>>();
    private final AtomicBoolean started = new AtomicBoolean(false);
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);

    public void addCallback(TaskCallback<T> callback) {
        callbacks.add(callback);
        if (started.compareAndSet(false, true)) {
            run();
        }
    }

    public void removeCallback(TaskCallback<T> callback) {
        callbacks.remove(callback);
    }

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    protected void notifyChanged(T t) {
        for (TaskCallback<T> callback : callbacks) {
            callback.onChanged(t);
        }
    }

    public abstract T getItem();

    protected abstract void run();
}
