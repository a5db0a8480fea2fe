package com.garteto.camera.camera.ui;

import android.view.View;

/**
 * Contract for video-mode controls. All methods are abstract, so behaviour on bad indexes or
 * repeated calls rests with each implementation.
 */
public interface VideoControls extends ShutterListener {
    
    public void attachView(View view);

    public void attachViewAt(View view, int index, int width);

    public void detachView(View view);

    public int getCount();

    public int getModeIndex(int index);

    public String getText();

    public void hide();

    public boolean isSelected();

    public boolean isVisible();

    public void onReviewPlayClicked(View view);

    public void onReviewDoneClicked(View view);

    public void onReviewCancelClicked(View view);

    public void pause();

    public void release();

    public void resume();

    public void setLabel(String str);

    public void setTitle(String str);

    public void show();

}
