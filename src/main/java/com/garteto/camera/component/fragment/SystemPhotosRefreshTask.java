/*
 * Calls updateMode(false) on the system-photos fragment every second by reposting itself on the
 * fragment's handler; onResume starts the cycle and onPause removes it.
 */
package com.garteto.camera.component.fragment;

class SystemPhotosRefreshTask implements Runnable {
    final UploadTaskSystemphotosFragment fragment;

    SystemPhotosRefreshTask(UploadTaskSystemphotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateMode(false);
        fragment.handler.postDelayed(this, 1000l);
    }
}
