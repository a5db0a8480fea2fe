/*
 * Tells the fragment's adapter that its data changed, reaching the fragment through the
 * RefreshRunnable that posted it.
 */
package com.garteto.camera.component.fragment;

class NotifyAdapterRunnable implements Runnable {
	final RefreshRunnable	runnable;

	NotifyAdapterRunnable(RefreshRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		runnable.fragment.adapter.notifyDataSetChanged();
	}
}
