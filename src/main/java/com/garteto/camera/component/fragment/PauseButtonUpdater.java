/*
 * Restores the pause button after updatePauseButton disabled it for a second. The button is
 * re-enabled only if it was enabled before and the last queue count is positive, and the bottom
 * bar is shown only for a positive count.
 */
package com.garteto.camera.component.fragment;

import android.view.View;

class PauseButtonUpdater implements Runnable {
    final UploadTaskSystemphotosFragment fragment;
    final boolean enabled;

    PauseButtonUpdater(UploadTaskSystemphotosFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Skips the update if the fragment was removed or the button never created during the
        // delay.
        if (fragment.isAdded() && fragment.pauseButton != null) {
            fragment.pauseButton.setEnabled(enabled && fragment.lastCount > 0);
            fragment.bottomBar.setVisibility(fragment.lastCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
