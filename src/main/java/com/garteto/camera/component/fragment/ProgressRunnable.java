/*
 * Runnable that MediaPageFragment.setProgressVisibility posts; it applies a View visibility to the
 * progress bar, and does nothing if the fragment is no longer attached when it runs.
 */
package com.garteto.camera.component.fragment;

class ProgressRunnable implements Runnable {
    final MediaPageFragment fragment;
    final int vis;

    ProgressRunnable(MediaPageFragment fragment, int vis) {
        this.fragment = fragment;
        this.vis = vis;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.progressBar.setVisibility(vis);
        }
    }
}
