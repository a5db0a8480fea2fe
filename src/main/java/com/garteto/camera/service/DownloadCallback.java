package com.garteto.camera.service;

import com.garteto.camera.model.CaptureSettings;

/**
 * Receives each state change of a download run by the download service: the settings carry the
 * download record (getFlashMode) and the state (getQuality).
 */
public interface DownloadCallback {
    void onStatusChanged(CaptureSettings task);
}
