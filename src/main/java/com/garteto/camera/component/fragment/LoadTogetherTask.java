/*
 * Runnable that TogetherPageFragment.refresh runs on the SysaLinManager executor; it asks the
 * together service for the album list, with LoadAlbumsCallback handling the reply.
 */
package com.garteto.camera.component.fragment;

class LoadTogetherTask implements Runnable {
    final TogetherPageFragment fragment;
    LoadTogetherTask(TogetherPageFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.togetherService.listTogetherAlbums(new LoadAlbumsCallback(this));
    }
}
