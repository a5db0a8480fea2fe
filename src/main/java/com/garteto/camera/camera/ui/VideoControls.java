/*
 * Operations the video UI calls on its controller: focus handling on preview taps, snapshots, the
 * review step after recording, pause, resume and release, and camera, focus and flash settings,
 * plus the shutter callbacks inherited from ShutterListener.
 */
package com.garteto.camera.camera.ui;

import android.view.View;

public interface VideoControls extends ShutterListener {
    
    public void updateFocusBounds(View view);

    public void onPreviewTap(View view, int x, int y);

    public void resetFocus(View view);

    public int getCameraId();

    public int getModeIndex(int index);

    public String getLastMediaId();

    public void takeSnapshot();

    public boolean hasReviewStep();

    public boolean isVisible();

    public void onReviewPlayClicked(View view);

    public void onReviewDoneClicked(View view);

    public void onReviewCancelClicked(View view);

    public void pause();

    public void release();

    public void resume();

    public void setFocusMode(String focusMode);

    public void setFlashMode(String flashMode);

    public void switchCamera();

}
