/*
 * Mutable, serializable record of one download: where the file goes, what was reported about it,
 * how far it has got and how it ended. Only the url is fixed at construction. Everything else is
 * set by callers through setters, and the copy constructor duplicates every field into a new task.
 */
package com.sysalin.core.download;

import java.io.File;
import java.io.Serializable;

public class DownloadTask implements Serializable {

    private int status;
    private int progress;
    private String directory;
    private String title;
    private String fileName;
    private String url;
    private String etag;
    private int errorCode;
    private String mimeType;
    /**
     * Starts at -1 rather than 0; being a boxed Long it can also be set to null.
     */
    private Long size = -1L;
    /**
     * Byte count already on disk; refreshDownloaded recomputes it from the target file.
     */
    private long downloaded;
    private boolean finished;
    private boolean resumable;
    private int threadCount;
    private long timestamp;
    private String checksum;
    /**
     * Throwable is Serializable, so the failure cause is written out with the task when it is
     * serialized.
     */
    private Throwable error;

    /**
     * Copies field by field, so the error and other object fields are shared references with the
     * source, not duplicates.
     */
    public DownloadTask(DownloadTask task) {
        this.status = task.status;
        this.progress = task.progress;
        this.directory = task.directory;
        this.title = task.title;
        this.fileName = task.fileName;
        this.url = task.url;
        this.etag = task.etag;
        this.errorCode = task.errorCode;
        this.mimeType = task.mimeType;
        this.size = task.size;
        this.downloaded = task.downloaded;
        this.finished = task.finished;
        this.resumable = task.resumable;
        this.threadCount = task.threadCount;
        this.checksum = task.checksum;
        this.timestamp = task.timestamp;
        this.setError(task.getError());
    }

    public DownloadTask(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void refreshDownloaded() {
        // The path is directory, the platform separator and fileName concatenated, e.g. /data/dl
        // and a.bin give /data/dl/a.bin. A missing file resets downloaded to 0 instead of keeping
        // the old count.
        File targetFile = new File(getDirectory() + File.separator + getFileName());
        if (targetFile.exists())
            setDownloaded(targetFile.length());
        else
            setDownloaded(0);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public boolean getResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

}
