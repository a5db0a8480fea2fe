package com.garteto.camera.model;

import com.sysalin.core.download.DownloadTask;

import java.io.Serializable;

public class CaptureSettings implements Serializable {

    private long timestamp;

    private DownloadTask flashMode;

    private int quality;

    public CaptureSettings() {

    }

    /**
     * The flash mode reference is shared with the source rather than duplicated, and the timestamp
     * is read from the field because it has no getter.
     */
    public CaptureSettings(CaptureSettings captureSettings) {
        timestamp = captureSettings.timestamp;
        flashMode = captureSettings.getFlashMode();
        quality = captureSettings.getQuality();
    }

    public DownloadTask getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(DownloadTask flashMode) {
        this.flashMode = flashMode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

}
