package com.garteto.camera.component.fragment;

/**
 * Runs on the executor. Results are handled by LoadAlbumsCallback.
 */
class LoadTogetherTask implements Runnable {
    final AlbumListFragment4 fragment;
    LoadTogetherTask(AlbumListFragment4 fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.togetherService.listTogetherAlbums(new LoadAlbumsCallback(this));
    }
}
