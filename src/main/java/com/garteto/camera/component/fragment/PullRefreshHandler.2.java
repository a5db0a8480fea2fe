package com.garteto.camera.component.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A pull reloads the albums. Pulling is allowed only while the list content cannot scroll further
 * up.
 */
class PullRefreshHandler implements PtrHandler {
    final AlbumListFragment4 fragment;
    PullRefreshHandler(AlbumListFragment4 fragment){
        this.fragment = fragment;
    }
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        fragment.refresh();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
