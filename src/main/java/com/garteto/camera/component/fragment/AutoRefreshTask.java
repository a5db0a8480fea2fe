package com.garteto.camera.component.fragment;

/**
 * Starts the refresh animation from code, and the frame then calls onRefreshBegin.
 */
class AutoRefreshTask implements Runnable {
    final AlbumListFragment4 fragment;
    AutoRefreshTask(AlbumListFragment4 fragment){
        this.fragment = fragment;
    }
    @Override

    public void run() {
        fragment.refreshLayout.autoRefresh(true);
    }
}
