/*
 * Contract for an element hosted in a render overlay: it is attached, laid out, drawn, offered
 * touches and asked whether it is active.
 */
package com.garteto.camera.camera.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;

interface OverlayChild {
    public void attachOverlay(RenderOverlay renderOverlay);

    public boolean dispatchTouch(MotionEvent ev);

    public void drawOverlay(Canvas canvas);

    public boolean isActive();

    public void layout(int l, int t, int r, int b);
}
