/*
 * Shows or hides the fragment's network error banner when run, as posted by
 * setNetworkErrorVisible.
 */
package com.garteto.camera.component.fragment;

import android.view.View;

class NetworkErrorRunnable implements Runnable {
	final boolean		show;

	final MessageListFragment	fragment;

	NetworkErrorRunnable(MessageListFragment fragment, boolean show) {
		this.fragment = fragment;
		this.show = show;
	}

	@Override
	public void run() {
		if (show) {
			// isShown also checks ancestors, so visibility is set again whenever a parent is
			// hidden.
			if (!fragment.networkErrorView.isShown())
				fragment.networkErrorView.setVisibility(View.VISIBLE);
		} else {
			if (fragment.networkErrorView.getVisibility() != View.GONE)
				fragment.networkErrorView.setVisibility(View.GONE);
		}
	}
}
