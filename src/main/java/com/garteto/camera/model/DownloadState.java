package com.garteto.camera.model;

import com.sysalin.core.download.DownloadTask;

import java.io.Serializable;

public class DownloadState implements Serializable {

    private long timestamp;

    private DownloadTask downloadTask;

    private int state;

    public DownloadState() {

    }

    /**
     * The download task reference is shared with the source rather than duplicated, and the timestamp
     * is read from the field because it has no getter.
     */
    public DownloadState(DownloadState other) {
        timestamp = other.timestamp;
        downloadTask = other.getDownloadTask();
        state = other.getState();
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void setDownloadTask(DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
