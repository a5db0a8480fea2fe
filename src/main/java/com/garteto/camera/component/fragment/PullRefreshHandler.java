package com.garteto.camera.component.fragment;

import android.view.View;

import com.garteto.camera.util.AlbumUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {

    final TogetherChooseTimelineFragment owner;

    PullRefreshHandler(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment) {
        owner = paramTogetherChooseTimelineFragment;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout paramPtrFrameLayout, View paramView1, View paramView2) {
        // A refresh may start only when the grid cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(paramPtrFrameLayout, paramView1, paramView2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // 同步远程服务可用
        if (AlbumUtil.isSyncAvailable()) {

            // 执行数据同步
            this.owner.syncService.startSync();
        }
    }

}
