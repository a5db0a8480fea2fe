/*
 * Keeps one transfer type's items in order and hands them out one task at a time. createNextTask
 * records the chosen item's index and task; cancelRunningTask and stop clear both. Subclasses
 * decide which items are pending or runnable, how items are keyed and how they are paused. Item
 * changes are posted to task listeners on the main thread, and status changes to transfer
 * listeners the same way. The item list is guarded by its own lock, while the status methods
 * synchronize on the queue itself.
 */
package com.garteto.camera.transfer;

import com.garteto.camera.service.TransferService.QueueStatus;
import com.garteto.camera.service.TransferService.QueueTaskListener;
import com.garteto.camera.service.TransferService.StopListener;
import com.garteto.camera.service.TransferService.TransferListener;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One queue of the transfer service: its items in order, its status and the task under way.
 * Status 2 is a pause the user asked for: a plain setStatus leaves it, only forceStatus lifts it.
 * A status that forceStatus set is one the queue may run in (isAvailable).
 */
public abstract class TransferQueue<T> {

    private final int queueType;
    /**
     * A Vector synchronizes single calls, but iterating it is not atomic, so every scan here holds
     * the medias lock.
     */
    protected final List<T> medias = new Vector<T>();
    private final QueueStatus queueStatus = new QueueStatus();
    /**
     * Last applied status other than 3 and 4. Applying 3 or 4 leaves it unchanged, and it starts
     * at 0.
     */
    private int restoreStatus = 0;
    /**
     * Set only by forceStatus. setStatus clears it whenever the status actually changes.
     */
    private boolean forced = false;
    private volatile boolean running = false;
    /**
     * Index in medias of the item under way, or -1 when there is none. removeAt keeps it aligned
     * as items are removed.
     */
    private int currentIndex = -1;
    private TransferTask<T> transferingTask;
    private StopListener stopListener;
    private final List<TransferListener> transferListeners = new CopyOnWriteArrayList<TransferListener>();
    private final List<QueueTaskListener> taskListeners = new CopyOnWriteArrayList<QueueTaskListener>();

    protected TransferQueue(int queueType) {
        this.queueType = queueType;
    }

    public int getQueueType() {
        return queueType;
    }

    public QueueStatus getQueueStatus() {
        return queueStatus;
    }

    public List<T> getMedias() {
        return medias;
    }

    /** Whether an item is still to be transferred or under way. */
    protected abstract boolean isPending(T item);

    /** Whether an item may be taken up by the next run. */
    protected abstract boolean isRunnable(T item);

    protected abstract TransferTask<T> createTask(T item);

    protected abstract String keyOf(T item);

    protected abstract String resourceIdOf(T item);

    protected abstract void setPaused(T item, boolean paused);

    /** Items not yet finished. */
    public int getQueueSize() {
        int size = 0;
        synchronized (medias) {
            for (T item : medias) {
                if (isPending(item)) {
                    size++;
                }
            }
        }
        return size;
    }

    public synchronized void setStatus(int status) {
        // While the status is 2, every other value is ignored; setting 2 again still reapplies and
        // notifies. For example, after forceStatus(1), setStatus(1) keeps forced true, while
        // setStatus(0) clears it.
        if (queueStatus.getStatus() == 2 && status != 2) {
            return;
        }
        if (status != queueStatus.getStatus()) {
            forced = false;
        }
        applyStatus(status);
    }

    public synchronized void forceStatus(int status) {
        forced = true;
        applyStatus(status);
    }

    private void applyStatus(int status) {
        queueStatus.setStatus(status);
        // Example: applying 1 and then 3 leaves restoreStatus at 1.
        if (status != 3 && status != 4) {
            restoreStatus = status;
        }
        notifyQueueStatus(queueStatus, queueType, "status");
    }

    public boolean isAvailable() {
        return forced;
    }

    public int getRestoreStatus() {
        return restoreStatus;
    }

    public boolean isTransfering() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /** The item under way, else the next one a run would take. */
    public Object getCurrentMedia() {
        synchronized (medias) {
            // The bounds check keeps a stale index from throwing; such an index falls through to
            // the scan.
            if (currentIndex >= 0 && currentIndex < medias.size()) {
                return medias.get(currentIndex);
            }
            for (T item : medias) {
                if (isRunnable(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** A task for the next runnable item, or null when none is left. */
    public TransferTask<T> createNextTask() {
        synchronized (medias) {
            // Each call scans from the start, so an earlier item that became runnable again, for
            // example by being resumed, is taken before later ones.
            for (int i = 0; i < medias.size(); i++) {
                T item = medias.get(i);
                if (isRunnable(item)) {
                    currentIndex = i;
                    transferingTask = createTask(item);
                    return transferingTask;
                }
            }
        }
        // Clearing the field means getTransferingTask reports no task once nothing is runnable.
        transferingTask = null;
        return null;
    }

    public TransferTask<T> getTransferingTask() {
        return transferingTask;
    }

    public void cancelRunningTask() {
        transferingTask = null;
        currentIndex = -1;
        running = false;
    }

    /** Puts an item in (in place of an equal one) and tells the task listeners. */
    public void addMedia(T item) {
        List<T> changed = new ArrayList<T>();
        synchronized (medias) {
            // Matching uses the item's equals, so an equal item is replaced in place rather than
            // added twice.
            int index = medias.indexOf(item);
            if (index >= 0) {
                medias.set(index, item);
            } else {
                medias.add(item);
                queueStatus.setTotal(queueStatus.getTotal() + 1);
            }
            // An item that arrives already finished is dropped at once but counted. For example, a
            // new finished item moves total from 5 to 6 and progress from 2 to 3. If it replaced
            // an equal item, only progress rises.
            if (!isPending(item)) {
                medias.remove(item);
                queueStatus.setProgress(queueStatus.getProgress() + 1);
            }
            changed.add(item);
        }
        notifyTasks(changed);
    }

    public void addMedias(List<T> items) {
        synchronized (medias) {
            for (T item : items) {
                if (!medias.contains(item)) {
                    medias.add(item);
                    queueStatus.setTotal(queueStatus.getTotal() + 1);
                }
            }
        }
        // Every item passed in is reported, including those skipped as duplicates.
        notifyTasks(new ArrayList<T>(items));
    }

    /** Updates items already queued; others are left out. */
    public void updateMedias(List<T> items) {
        synchronized (medias) {
            for (T item : items) {
                int index = medias.indexOf(item);
                if (index >= 0) {
                    medias.set(index, item);
                }
            }
        }
        // Every item passed in is reported, including those that were not queued.
        notifyTasks(new ArrayList<T>(items));
    }

    public void removeMedias(List<String> keys) {
        synchronized (medias) {
            // Walking backward means a removal never shifts an index that is still to be visited.
            for (int i = medias.size() - 1; i >= 0; i--) {
                if (keys.contains(keyOf(medias.get(i)))) {
                    removeAt(i);
                }
            }
        }
    }

    /** Removes the item at i; currentIndex keeps pointing at the item under way, or is -1 once that one goes. */
    private void removeAt(int i) {
        medias.remove(i);
        // Example: with currentIndex 3, removing index 1 moves it to 2, and removing index 3 sets
        // it to -1.
        if (i < currentIndex) {
            currentIndex--;
        } else if (i == currentIndex) {
            currentIndex = -1;
        }
    }

    public void deleteMedia(String resourceId) {
        synchronized (medias) {
            for (int i = medias.size() - 1; i >= 0; i--) {
                T item = medias.get(i);
                if (resourceId != null && resourceId.equals(resourceIdOf(item))) {
                    // The identity check cancels the running task only when it carries this exact
                    // item, and it does so before the item is removed.
                    if (transferingTask != null && transferingTask.getItem() == item) {
                        transferingTask.cancel();
                    }
                    removeAt(i);
                }
            }
        }
    }

    public void pauseMedia(String key) {
        changeMedia(key, true);
    }

    public void resumeMedia(String key) {
        changeMedia(key, false);
    }

    private void changeMedia(String key, boolean pause) {
        List<T> changed = new ArrayList<T>();
        synchronized (medias) {
            for (T item : medias) {
                if (key != null && key.equals(keyOf(item))) {
                    // Only pausing cancels a task. Resuming just changes the item's state, so a
                    // later createNextTask can pick the item up.
                    if (pause && transferingTask != null && transferingTask.getItem() == item) {
                        transferingTask.cancel();
                    }
                    setPaused(item, pause);
                    changed.add(item);
                }
            }
        }
        notifyTasks(changed);
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    /** Cancels the task under way and reports the stop. */
    public void stop() {
        // The field is read once, so the null check and the cancel act on the same task.
        TransferTask<T> task = transferingTask;
        if (task != null) {
            task.cancel();
        }
        cancelRunningTask();
        if (stopListener != null) {
            stopListener.onStop();
        }
    }

    public void addTransferListener(TransferListener listener) {
        if (!transferListeners.contains(listener)) {
            transferListeners.add(listener);
        }
    }

    public void removeTransferListener(TransferListener listener) {
        transferListeners.remove(listener);
    }

    public void addQueueTaskListener(QueueTaskListener listener) {
        if (!taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    public void removeQueueTaskListener(QueueTaskListener listener) {
        taskListeners.remove(listener);
    }

    /** Listeners hear on the main thread, with a copy of the status as it is now. */
    public void notifyQueueStatus(QueueStatus status, final int type, final String event) {
        // One snapshot is built and shared by all listeners, whatever the status becomes before
        // the posts run.
        final QueueStatus copy = new QueueStatus(status);
        for (final TransferListener listener : transferListeners) {
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onQueueChange(copy, type, event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected void notifyTasks(final List<T> items) {
        // An empty list posts nothing.
        if (items.isEmpty()) {
            return;
        }
        for (final QueueTaskListener listener : taskListeners) {
            SysaLinManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Every listener receives the same list instance.
                    listener.onTasksUpdated(items);
                }
            });
        }
    }
}
