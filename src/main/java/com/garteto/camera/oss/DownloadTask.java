/*
 * Runs one download of a cloud object to a local file and reports each stage through a
 * TaskNotifier. The constructor splits the URI into bucket, host and key. start takes the paths
 * and byte count from the record, then either reports a file that is already present or hands the
 * temporary path and a callback to the handler; on success that callback renames the temporary
 * file to the final path. abort and pause only set flags and call a() on the transfer handle, and
 * the callbacks read those flags to decide between aborted, paused, failed and complete.
 */
package com.garteto.camera.oss;

import com.sysalin.core.download.CloudUri;
import com.sysalin.core.service.TaskCallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadTask {

    private CloudUri cloudUri;
    final AbstractOssService service;

    TaskNotifier notifier;

    private com.a.a.a.b.c.e client;

    private String storageKey;
    String objectKey;
    String filePath;
    String tempFilePath;

    private com.a.a.a.b.c.g transferHandle;

    /**
     * Set once and never reset, so a stopped task stays stopped. Notifier end states unregister
     * it, and the service builds a new task on the next request.
     */
    AtomicBoolean aborted;
    AtomicBoolean paused;
    /**
     * bytesDone and lastBytes count bytes, startTime marks the start of the current one-second
     * sampling window in milliseconds, and speed is in bytes per second.
     */
    long bytesDone;
    long lastBytes;
    long startTime;
    long speed;

    public DownloadTask(AbstractOssService service, String uri) {
        this.service = service;

        this.aborted = new AtomicBoolean(false);
        this.paused = new AtomicBoolean(false);
        this.bytesDone = 0;
        this.lastBytes = 0;
        this.speed = 0;

        cloudUri = CloudUri.parse(uri);
        client = new com.a.a.a.b.c.e(cloudUri.getBucket());
        client.a(cloudUri.getHost());
        storageKey = cloudUri.getKey();
    }


    public void start(com.sysalin.core.download.DownloadTask info, TaskCallback callback, boolean foreground) {
        objectKey = info.getFileName();
        boolean resumable = info.getResumable();
        this.filePath = info.getDirectory() + File.separator + info.getTitle();
        // The transfer writes under the record's file name and is renamed to its title only on
        // success, which matches the two names deleteLocalFile chooses between.
        this.tempFilePath = info.getDirectory() + File.separator + info.getFileName();
        this.bytesDone = info.getDownloaded();
        notifier = new TaskNotifier(service, info, objectKey, callback, foreground);

        int status = info.getStatus();
        // not yet queued
        if (status < 1) {
            notifier.notifyWaiting();
        }

        if (aborted.get() || paused.get()) {
        } else {
            boolean complete = false;
            boolean isfile = false;
            // A fresh, non-resumable record whose final path already exists skips the transfer: a
            // regular file is reported complete, and anything else, such as a directory, fails
            // with code 3.
            if (status < 1 && !resumable) {
                File file = new File(this.filePath);
                if (file.exists()) {
                    if (file.isFile()) {
                        complete = true;
                        notifier.notifyComplete();
                    } else {
                        isfile = true;
                        notifier.notifyFailed(3);
                    }
                }
            }

            if (!complete && !isfile) {


                notifier.notifyStarted();


                com.a.a.a.b.c.f fileHandler = new com.a.a.a.b.c.f(client, storageKey);
                this.startTime = System.currentTimeMillis();
                this.transferHandle = fileHandler.a(tempFilePath, new com.a.a.a.b.a.c() {
                    @Override
                    public void a(String requestId, String etag) {
                        AbstractOssService.getLogger().debug("Download onSuccess." + objectKey);
                        if (aborted.get()) {
                            // Aborted: notifyAborted unregisters the task and deletes the
                            // temporary file.
                            notifier.notifyAborted();
                        } else if (paused.get()) {
                            notifier.notifyPaused();
                        } else {
                            File file = new File(tempFilePath);
                            boolean success = file.renameTo(new File(filePath));
                            if (success) {
                                notifier.notifyComplete();
                            } else {
                                file.delete();
                                notifier.notifyFailed(2);
                            }
                        }
                    }

                    @Override
                    public void a(String requestId, com.a.a.a.b.b.e exception) {
                        AbstractOssService.getLogger().info("Download fail.", exception);

                        if (aborted.get()) {
                            AbstractOssService.getLogger().debug("mIsAborted objectKey:" + requestId);
                            notifier.notifyAborted();
                        } else if (paused.get()) {
                            notifier.notifyPaused();
                        } else {
                            // The exception is stored on the shared record so notifyFailed can
                            // check its server status.
                            notifier.info.setError(exception);
                            notifier.notifyFailed(3);
                        }
                    }

                    @Override
                    public void a(String requestId, int currentSize, int totalSize) {
                        bytesDone = currentSize;
                        // The 100L makes the product a long, so sizes above about 21 MB cannot
                        // overflow int; for example, 512 of 2048 bytes gives 25.
                        int progress = (int) (currentSize * 100L / totalSize);

                        long time = System.currentTimeMillis();
                        long period = time - startTime;

                        // report at most once per second, speed averaged with the previous value
                        if (period >= 1000) {
                            if (speed == 0) {
                                // Example: 300000 new bytes over 1500 ms gives 200000 per second.
                                // If the next window gives 100000, speed becomes (200000 + 100000)
                                // / 2 = 150000.
                                speed = (bytesDone - lastBytes) * 1000 / (period);
                            } else {
                                speed = (speed + (bytesDone - lastBytes) * 1000 / (period)) / 2;
                            }
                            // lastBytes and startTime move only when a report is sent, so bytes
                            // from callbacks that were skipped are counted in the next window.
                            lastBytes = currentSize;

                            notifier.notifyProgress(progress, bytesDone, totalSize, "*/*", speed);

                            startTime = System.currentTimeMillis();
                        }
                    }
                });
            }
        }
    }

    /**
     * The flag is set before the handle is touched, so whichever callback arrives afterwards
     * reports aborted. With no handle yet, a later start sends only the waiting notice.
     */
    public void abort() {
        aborted.set(true);
        if (this.transferHandle != null) {
            this.transferHandle.a();
            AbstractOssService.getLogger().debug("mTaskHandler.cancel():" + objectKey);
        }
    }

    public void pause() {
        paused.set(true);
        if (this.transferHandle != null) {
            this.transferHandle.a();
        }
    }

    /**
     * Joins the notifier created by start, so this must be called only after start has run.
     */
    public void addListener(TaskCallback callback, boolean foreground) {
        notifier.addListener(callback, foreground);
    }
}
