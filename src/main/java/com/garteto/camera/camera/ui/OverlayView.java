/*
 * Hosts a render overlay's children as one Android view: it lays them out, draws them on top of
 * its own drawing and forwards touches, reading the child lists from the RenderOverlay it was
 * given. Drawing asks for another frame through invalidate while any child reports it still needs
 * a redraw, which keeps animations going.
 */
package com.garteto.camera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;

class OverlayView extends View {
    private OverlayChild overlayChild;
    final RenderOverlay overlay;

    public OverlayView(RenderOverlay renderOverlay, Context context) {
        super(context);
        this.overlay = renderOverlay;
        // Clearing the will-not-draw flag makes the view draw, so the children get their
        // drawOverlay calls.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // A set overlayChild takes every touch; otherwise the result is true when at least one
        // touch child handled the event.
        if (overlayChild != null) {
            result = overlayChild.dispatchTouch(ev);
        } else if (overlay.touchChildren != null) {
            // every touch child gets the event, even after one has handled it
            for (Iterator<OverlayChild> item = overlay.touchChildren.iterator(); item.hasNext(); ) {
                result |= item.next().dispatchTouch(ev);
            }
        }
        return result;
    }

    @Override
    public void onLayout(boolean first, int x, int y, int w, int h) {
        // prepareLayout runs before the base layout and before any child's layout call.
        overlay.prepareLayout();
        super.onLayout(first, x, y, w, h);
        if (overlay.children != null) {
            Iterator<OverlayChild> items = overlay.children.iterator();
            while (items.hasNext()) {
                items.next().layout(x, y, w, h);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (overlay.children != null) {
            // redraw again as long as any child still needs it
            boolean loop = false;
            Iterator<OverlayChild> i = overlay.children.iterator();
            while (i.hasNext()) {
                OverlayChild overlayChild = i.next();
                overlayChild.drawOverlay(canvas);
                // Same as loop || needsRedraw(): once one child needs a redraw the flag stays
                // true, e.g. children answering false, true, false leave it true. Every child in
                // the list must be an AnimatedOverlay or this cast throws ClassCastException.
                loop = (!loop && !((AnimatedOverlay) overlayChild).needsRedraw()) ? false : true;
            }
            if (loop) {
                invalidate();
            }
        }
    }

}
