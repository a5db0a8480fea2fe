/*
 * Thread whose run calls the video module's runInBackground, so that work happens off the thread
 * that starts it.
 */
package com.garteto.camera.camera.ui;

public class ModuleWorkerThread extends Thread {

    final VideoModule module;

    protected ModuleWorkerThread(VideoModule videoModule) {
        this.module = videoModule;
    }

    @Override
    public void run() {
        module.runInBackground();
    }

}
