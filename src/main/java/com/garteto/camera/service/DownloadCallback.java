package com.garteto.camera.service;

import com.garteto.camera.model.DownloadState;

/**
 * Receives each state change of a download run by the download service: the snapshot carries the
 * download record (getDownloadTask) and the state (getState).
 */
public interface DownloadCallback {
    void onStatusChanged(DownloadState task);
}
