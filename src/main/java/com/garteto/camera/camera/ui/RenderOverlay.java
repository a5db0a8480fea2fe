package com.garteto.camera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garteto.camera.camera.GestureController;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the camera preview: it draws its overlay children (the zoom indicator) through an
 * OverlayView and hands touches first to the preview gestures, then to the active children.
 */
public class RenderOverlay extends FrameLayout {
    final List<OverlayChild> children = new ArrayList<OverlayChild>();
    List<OverlayChild> touchChildren = new ArrayList<OverlayChild>();
    private final OverlayView overlayView;
    private GestureController gestures;

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayView = new OverlayView(this, context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addRenderer(OverlayChild child) {
        if (children.contains(child)) {
            return;
        }
        children.add(child);
        child.attachOverlay(this);
        overlayView.requestLayout();
        overlayView.invalidate();
    }

    public void setGestures(GestureController gestures) {
        this.gestures = gestures;
    }

    /** Only the children active now take touches in the coming layout. */
    void prepareLayout() {
        List<OverlayChild> active = new ArrayList<OverlayChild>();
        for (OverlayChild child : children) {
            if (child.isActive()) {
                active.add(child);
            }
        }
        touchChildren = active;
    }

    /** Redraws the overlay children. */
    public void update() {
        overlayView.invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestures != null && gestures.dispatchTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
