/*
 * Pull-to-refresh handler shared by two fragments. Each constructor sets one owner and leaves the
 * other null, and onRefreshBegin picks its branch by which one is set.
 */
package com.garteto.camera.component.fragment;

import android.view.View;

import com.garteto.camera.util.AlbumUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A pull syncs the together timeline, or reloads the albums of TogetherPageFragment. Pulling is
 * allowed only while the content cannot scroll further up.
 */
class PullRefreshHandler implements PtrHandler {

    final TogetherChooseTimelineFragment owner;
    final TogetherPageFragment fragment;

    PullRefreshHandler(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment) {
        owner = paramTogetherChooseTimelineFragment;
        fragment = null;
    }

    PullRefreshHandler(TogetherPageFragment fragment){
        this.owner = null;
        this.fragment = fragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout paramPtrFrameLayout, View paramView1, View paramView2) {
        return PtrDefaultHandler.checkContentCanBePulledDown(paramPtrFrameLayout, paramView1, paramView2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The page fragment path does its own refresh and returns before the sync check.
        if (fragment != null) {
            fragment.refresh();
            return;
        }
        // 同步远程服务可用
        if (AlbumUtil.isSyncAvailable()) {

            // 执行数据同步
            this.owner.syncService.startSync();
        } else {
            // Without sync there is nothing to wait for, so the header closes at once; on the sync
            // path, SyncStatusHandler closes it if the sync fails.
            frame.refreshComplete();
        }
    }

}
