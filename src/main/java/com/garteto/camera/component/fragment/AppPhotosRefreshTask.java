/*
 * Calls updateMode(false) on the app-photos fragment once a second by reposting itself on the
 * fragment's handler; onResume starts the cycle and onPause removes it.
 */
package com.garteto.camera.component.fragment;

class AppPhotosRefreshTask implements Runnable {
    final UploadTaskAppphotosFragment fragment;

    AppPhotosRefreshTask(UploadTaskAppphotosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateMode(false);
        fragment.handler.postDelayed(this, 1000l);
    }
}
