/*
 * Serializable view of a task's progress and outcome, identified by a tag fixed in the
 * constructor; UploadProvider takes it in and SnapshotCallback hands it back. All other fields
 * start at Java defaults, including a null size, and are filled through setters.
 */
package com.sysalin.core.download;

import java.io.Serializable;

public class TaskSnapshot implements Serializable {

    private int state;
    private int progress;
    private String name;
    private String tag;
    private String label;
    private String path;
    private int errorCode;
    private String mimeType;
    private Long size;
    private long downloaded;
    private long timestamp;
    private Throwable error;

    /**
     * Copies all twelve fields; the error reference is shared with the source rather than cloned.
     */
    public TaskSnapshot(TaskSnapshot snapshot) {
        this.state = snapshot.state;
        this.progress = snapshot.progress;
        this.setPath(snapshot.getPath());
        this.name = snapshot.name;
        this.tag = snapshot.tag;
        this.label = snapshot.label;
        this.errorCode = snapshot.errorCode;
        this.size = snapshot.size;
        this.mimeType = snapshot.mimeType;
        this.timestamp = snapshot.timestamp;
        this.downloaded = snapshot.downloaded;
        this.error = snapshot.error;
    }

    /**
     * The tag has no setter, so apart from copying this is the only place it is assigned.
     */
    public TaskSnapshot(String tag) {
        this.tag = tag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

}
