package com.garteto.camera.upload;

/**
 * The video stream (m3u8) upload service as the m3u8 view screen asks for it under
 * UPLOAD_M3U8_SERVICE: listeners of its uploads come and go with the screen. Nothing implements
 * it yet, so the screen finds no service and adds no listener.
 */
public interface UploadM3u8Service {

    interface UploadListener {
    }

    void addUploadListener(UploadListener listener);

    void removeUploadListener(UploadListener listener);
}
