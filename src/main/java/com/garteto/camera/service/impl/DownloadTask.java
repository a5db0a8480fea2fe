/*
 * Drives one download through the numbered states below until it reaches a terminal one. start
 * marks the task queued and puts a worker loop on the service executor. The loop calls execute,
 * which marks the task running and passes the library task to the provider's prepare; that call's
 * onTaskReady maps the library status through handleStatus. Every state change goes through
 * notifyStateChanged, which drops the entry from the service's downloadTasks at a terminal state
 * and reports a copy of the state to callbacks and listeners. The abort flag is checked before,
 * during and after the transfer.
 */
package com.garteto.camera.service.impl;

import com.sysalin.core.SysaLinManager;
import com.sysalin.core.service.TaskCallback;
import com.garteto.camera.model.DownloadState;
import com.garteto.camera.service.DownloadCallback;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs one download with at most one retry wait. The state: 2 queued, 3 running, 4
 * waiting to retry, 6 complete, 7 failed, 8 aborted, 9 paused. States 6 to 9 are terminal.
 */
class DownloadTask{
    /**
     * Shared state object; its embedded library task is replaced by the one handed to onTaskReady.
     */
    DownloadState task;
    /**
     * Filled by addListener for repeat requests and notified later through SysaLinManager.post.
     */
    Vector<DownloadCallback> listeners;
    /**
     * Holds the constructor's callback when it is not null; notified synchronously on the thread
     * that changes the state.
     */
    Vector<DownloadCallback> callbacks;
    final CameraDownloadAndroidService service;
    /**
     * Monitor the worker waits on during the 30-second retry delay; abort notifies it to end the
     * wait early.
     */
    Object lock;
    /**
     * Counts retry waits. The worker loop runs only while this is below 1, and handleStatus resets
     * it to 0 on library status 3.
     */
    int retryCount;
    /**
     * Result of the latest execute: set true at its start and overwritten by handleStatus when
     * onTaskReady runs.
     */
    protected boolean finished;

    private AtomicBoolean abortFlag;

    private AtomicBoolean pauseFlag;

    DownloadTask(CameraDownloadAndroidService downloadAndroidService, DownloadState task, DownloadCallback callback) {
        super();
        this.service = downloadAndroidService;
        this.abortFlag = new AtomicBoolean(false);
        this.pauseFlag = new AtomicBoolean(false);
        this.listeners = new Vector<DownloadCallback>();
        this.callbacks = new Vector<DownloadCallback>();
        this.lock = new Object();
        this.retryCount = 0;
        this.task = task;
        if (callback != null) {
            this.callbacks.add(callback);
        }
        final long id = Thread.currentThread().getId();
    }

    public synchronized void abort() {
        // Setting the flag also covers a task that is already running, because execute and
        // handleStatus check it and move the task to 8.
        this.abortFlag.set(true);

        // State 4 means the worker is waiting out the retry delay; notify wakes it early.
        if (this.task.getState() == 4) {
            synchronized (this.lock) {
                lock.notify();
            }
        }

        // Only a task still queued or earlier (state 2 or lower) is marked aborted here; a running
        // or waiting task reaches state 8 on the worker side.
        if (this.task.getState() <= 2) {
            this.task.setState(8);
            this.notifyStateChanged();
        }
        CameraDownloadAndroidService.logger().debug("CameraDownLoadTask abort uuid:" + this.task.getDownloadTask().getFileName());
        // The provider is asked to delete the file on every abort, whatever state the task was in.
        this.service.getDownloadService(this.task.getDownloadTask().getUrl()).delete(this.task.getDownloadTask().getFileName());
    }

    /**
     * 添加监听者
     */
    public void addListener( final DownloadCallback callback) {
        this.listeners.add(callback);
    }

    /**
     * 开始下载
     */
    final void start() {
            // If abort came before start, no worker is queued, the state is left unchanged and
            // only a log line records it.
            if (!this.abortFlag.get() && !this.pauseFlag.get()) {
                this.task.setState(2);
                this.notifyStateChanged();
                this.service.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // retryCount starts at 0, so execute runs once before any wait. Example:
                        // execute returns false only after the task was marked terminal, so the
                        // worker stops there without waiting.
                        while (DownloadTask.this.retryCount < 1) {
                            if (DownloadTask.this.execute()) {
                                break;
                            }
                            if (task.getState() >= 6) {
                                return;
                            }
                            // Otherwise the task waits up to 30 seconds in state 4, and abort can
                            // end the wait early through lock.notify.
                            task.setState(4);
                            notifyStateChanged();
                            CameraDownloadAndroidService.logger().error("retry(execute)次数：" + retryCount);
                            // After the increment retryCount is 1, so the loop condition fails
                            // once the wait ends and execute is not called a second time.
                            retryCount++;
                            try {
                                synchronized (lock) {
                                    lock.wait(30000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // An abort during the retry wait ends the task aborted, not failed.
                        if (DownloadTask.this.retryCount >= 1) {
                            // A successful first execute leaves retryCount at 0, so this block is
                            // skipped and the state set by handleStatus stands.
                            DownloadTask.this.task.setState(DownloadTask.this.abortFlag.get() ? 8 : 7);
                            DownloadTask.this.notifyStateChanged();
                        }
                    }
                });
            } else {
                if (this.abortFlag.get()) {
                    CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + ":file download aborted...(no start download file)");
                }

                if (this.pauseFlag.get()) {
                    CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + ":file download paused ...(no start download file)");
                }
            }
    }

    /**
     * 执行下载
     */
    final boolean execute() {
        // finished starts true, so an early return for abort or pause reports success, and the
        // worker loop breaks without a retry wait.
        this.finished = true;
        // Synchronized on this, the same monitor abort uses, so the flag check and the move to
        // state 3 cannot interleave with abort's own state change.
        synchronized (this) {
            if (this.abortFlag.get() || this.pauseFlag.get()) {
                if (this.abortFlag.get()) {
                    CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + ":file download aborted...");
                    this.task.setState(8);
                } else if (this.pauseFlag.get()) {
                    CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + ":file download paused ...");
                    this.task.setState(9);
                } else {
                    CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + " unknow else error....");
                }

                this.notifyStateChanged();
                return this.finished;
            }
            this.task.setState(3);
            this.notifyStateChanged();
        }
        // The value returned below is whatever finished holds when prepare returns; it is the
        // handleStatus result only if onTaskReady has already run.
        this.service.getDownloadService(this.task.getDownloadTask().getUrl()).prepare(this.task.getDownloadTask(), new TaskCallback(){
            /**
             * 任务准备好了
             */
            @Override
            public void onTaskReady(final com.sysalin.core.download.DownloadTask task) {
                DownloadTask.this.finished = handleStatus(task);
            }
        });
        return this.finished;
    }

    /**
     * 改变任务的状态
     */
    private boolean handleStatus( final com.sysalin.core.download.DownloadTask task) {
        // Stores the com.sysalin.core.download.DownloadTask from the service and maps its status to a state; a set abort
        // or pause flag then overrides that. Returns false only for status 5, which makes the
        // start loop wait and count a retry.
        this.task.setDownloadTask(task);
        // Statuses not listed leave the state unchanged.
        switch (task.getStatus()) {
            case 1:
            case 2:
                CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + " download file status:Download.ST_START");
                this.task.setState(3);
                this.notifyStateChanged();
                break;
            case 3:
                // Status 3 maps to state 5 and clears retryCount, so later retry counting starts
                // from zero again.
                this.retryCount = 0;
                this.task.setState(5);
                this.notifyStateChanged();
                break;
            case 5:
                // Only oss: URLs get retry bookkeeping. retryCount is incremented before the
                // check, so from 0 it becomes 1, the check fails and the task ends failed (7).
                if (this.task.getDownloadTask().getUrl().startsWith("oss:")) {
                    this.task.setState(4);
                    this.notifyStateChanged();
                    CameraDownloadAndroidService.logger().error(this.task.getDownloadTask().getFileName() + " retry次数：" + this.retryCount);
                    ++this.retryCount;
                    if (this.retryCount < 1) {
                        this.execute();
                        return false;
                    }
                    this.task.setState(7);
                    this.notifyStateChanged();
                    CameraDownloadAndroidService.logger().error(this.task.getDownloadTask().getFileName() + " CameraDownload.ST_FAILED");
                    return false;
                } else {
                    this.task.setState(7);
                    this.notifyStateChanged();
                    CameraDownloadAndroidService.logger().error(this.task.getDownloadTask().getFileName() + " CameraDownload.ST_FAILED");
                    return false;
                }
            case 4:
                CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + " download file status:Download.ST_COMPLETE");
                // Status 4 completes the task (6), which also removes it from the service table.
                this.task.setState(6);
                this.notifyStateChanged();
                break;
            case 7:
                CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + " download file status:Download.ST_PAUSED");
                // Library status 7 maps to paused (9) and status 6 maps to aborted (8); both are
                // terminal.
                this.task.setState(9);
                this.notifyStateChanged();
                break;
            case 6:
                CameraDownloadAndroidService.logger().debug(this.task.getDownloadTask().getFileName() + " download file status:Download.ST_ABORTED");
                this.task.setState(8);
                this.notifyStateChanged();
                break;
        }
        // A set abort flag overrides the state the switch chose; for example, a completed status 4
        // still ends as 8 and the file is deleted.
        if (this.abortFlag.get()) {
            this.task.setState(8);
            this.notifyStateChanged();
            this.service.getDownloadService(this.task.getDownloadTask().getUrl()).delete(this.task.getDownloadTask().getFileName());
        } else if (this.pauseFlag.get()) {
            this.task.setState(9);
            this.notifyStateChanged();
            this.service.getDownloadService(this.task.getDownloadTask().getUrl()).pause(this.task.getDownloadTask().getFileName());
        }
        // True for every status except 5, so the worker loop treats the task as done and does not
        // wait.
        return true;
    }

    /**
     * 改变下载情况通知监听者
     */
    final void notifyStateChanged() {
        // Each terminal state from 6 to 9 drops the task from the service table by file name, so a
        // later download with the same uuid starts a new task instead of attaching a listener.
        final int status = this.task.getState();
        switch (status) {
            case 6:
                DownloadTask.this.service.downloadTasks.remove(DownloadTask.this.task.getDownloadTask().getFileName());
                break;
            case 7:
                DownloadTask.this.service.downloadTasks.remove(DownloadTask.this.task.getDownloadTask().getFileName());
                break;
            case 8:
                DownloadTask.this.service.downloadTasks.remove(DownloadTask.this.task.getDownloadTask().getFileName());
                break;
            case 9:
                DownloadTask.this.service.downloadTasks.remove(DownloadTask.this.task.getDownloadTask().getFileName());
                break;
            default:
                break;
        }
        // Callbacks run synchronously here, while listeners run later through SysaLinManager.post.
        // Each receives its own new DownloadState built from the task.
        synchronized (this.callbacks) {
            for (DownloadCallback item : this.callbacks) {
                item.onStatusChanged(new DownloadState(this.task));
            }
        }
        // The snapshot is taken now, so posted listeners see this state even if the task moves on
        // before the runnable runs.
        final DownloadState snapshot = new DownloadState(this.task);
        SysaLinManager.getInstance().post(new Runnable() {

            @Override
            public void run() {
                for (final DownloadCallback item : DownloadTask.this.listeners) {
                    item.onStatusChanged(new DownloadState(snapshot));
                }
            }
        });
    }

}
