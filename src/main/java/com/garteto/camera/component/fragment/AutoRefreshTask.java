/*
 * Runnable that TogetherPageFragment.autoRefresh posts 150 ms late; running it starts the
 * fragment's refresh layout refreshing on its own.
 */
package com.garteto.camera.component.fragment;

class AutoRefreshTask implements Runnable {
    final TogetherPageFragment fragment;
    AutoRefreshTask(TogetherPageFragment fragment){
        this.fragment = fragment;
    }
    @Override

    public void run() {
        fragment.refreshLayout.autoRefresh(true);
    }
}
