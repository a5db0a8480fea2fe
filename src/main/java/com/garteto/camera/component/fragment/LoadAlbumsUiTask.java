/*
 * UI-thread half of the load: it hides the progress view, binds the loaded list to the adapter and
 * ends the pull refresh. It then switches between the empty view and the grid with its bottom bar.
 */
package com.garteto.camera.component.fragment;

import android.view.View;

class LoadAlbumsUiTask implements Runnable {


	LoadAlbumsUiTask(LoadAlbumsTask paramLoadAlbumsTask) {
		owner = paramLoadAlbumsTask;
	}

	@Override
	public void run() {
		owner.owner.setProcessVisibility(View.GONE);

		// 更新视图
		owner.owner.mediaAdapter.setItems(owner.albumItems);
		owner.owner.pullRefreshLayout.refreshComplete();
		owner.owner.mediaAdapter.notifyDataSetChanged();

		// Zero items hides the whole refresh layout, not only the grid.
		if (owner.albumItems.size() == 0) {
			owner.owner.pullRefreshLayout.setVisibility(View.GONE);
			owner.owner.emptyView.setVisibility(View.VISIBLE);
			owner.owner.bottomBarView.setVisibility(View.GONE);
		} else {
			owner.owner.pullRefreshLayout.setVisibility(View.VISIBLE);
			owner.owner.emptyView.setVisibility(View.GONE);
			owner.owner.bottomBarView.setVisibility(View.VISIBLE);
		}
	}

    final LoadAlbumsTask owner;

}
