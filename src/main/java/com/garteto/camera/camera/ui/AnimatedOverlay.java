package com.garteto.camera.camera.ui;

/**
 * An overlay child that animates: OverlayView keeps redrawing while one still needs a frame.
 */
abstract class AnimatedOverlay implements OverlayChild {
    public abstract boolean needsRedraw();
}
