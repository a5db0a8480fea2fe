package com.garteto.camera.service;

/**
 * Downloads a url into a folder under a key (uuid), reporting through a DownloadCallback; cancel
 * stops the download of that key.
 */
public interface DownloadService {
    void download(String uuid, String url, String folder, DownloadCallback callback, String title, boolean resumble, String checkMD5, boolean finished, int threadNumber);

    void cancel(String uuid);
}
