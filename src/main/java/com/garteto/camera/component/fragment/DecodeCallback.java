/*
 * Completion callback for MediaPageFragment's image decode. It clears the decoding flag, so
 * onDestroy no longer cancels the task, and it hides the progress bar if the fragment is still
 * attached.
 */
package com.garteto.camera.component.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.garteto.camera.album.BitmapCallback;

class DecodeCallback implements BitmapCallback {
    final MediaPageFragment fragment;
    DecodeCallback(MediaPageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        fragment.decoding = false;
        if (fragment.isAdded()) {
            fragment.setProgressVisibility(View.GONE);
        }

    }
}
