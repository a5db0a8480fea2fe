package com.garteto.camera.camera;

public interface SaveServiceCallback {

    /**
     * Reports whether the save queue is full, so no more images are taken for now.
     */
    void onQueueStatus(boolean full);

}
