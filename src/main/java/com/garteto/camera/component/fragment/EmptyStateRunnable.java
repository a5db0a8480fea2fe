/*
 * Posted on the refresh layout when sync is unavailable, this shows the empty state on the UI
 * thread: it clears the adapter, hides the grid and bottom bar, and ends any pending refresh.
 */
package com.garteto.camera.component.fragment;

import android.view.View;

import java.util.ArrayList;

class EmptyStateRunnable implements Runnable {


	EmptyStateRunnable(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment) {
		owner = paramTogetherChooseTimelineFragment;
	}

	@Override
	public void run() {
		owner.mediaAdapter.setItems(new ArrayList());
		owner.gridView.setVisibility(View.GONE);
		owner.emptyView.setVisibility(View.VISIBLE);
		owner.bottomBarView.setVisibility(View.GONE);
		owner.pullRefreshLayout.refreshComplete();
	}
	
    final TogetherChooseTimelineFragment owner;
}
