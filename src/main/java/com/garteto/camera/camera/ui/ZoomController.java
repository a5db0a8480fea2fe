/*
 * Pinch callbacks drive a zoom step and its ratio, and the overlay draws that ratio while a pinch
 * lasts. onScaleBegin raises the scaling flag and clears the scale accumulator. Each onScale adds
 * the gesture's change, turns whole tenths into clamped steps, recomputes the ratio and tells the
 * listener. onScaleEnd lowers the flag again, and every callback asks the attached overlay to
 * redraw. layout places the text in the middle of the area below the top controls, so
 * setTopControlsHeight must come before layout to take effect.
 */
package com.garteto.camera.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.Locale;

/**
 * Pinch zoom: turns the scale of a pinch into a zoom step between 0 and the camera's largest,
 * tells the listener, and shows the zoom ratio ("1.5x") in the middle of the preview while
 * pinching. Ratios are the camera's, in hundredths.
 */
public class ZoomController extends AnimatedOverlay implements ScaleGestureDetector.OnScaleGestureListener {

    /** Told of each new zoom step. */
    public interface Listener {
        public void onZoomValueChanged(int index);
    }

    private final Paint textPaint;
    private RenderOverlay overlay;
    private Listener listener;
    private int maxZoom;
    private int zoom;
    private int minRatio = 100;
    private int maxRatio = 100;
    private int currentRatio = 100;
    private int topControlsHeight;
    /**
     * Scale change not yet turned into steps; the leftover after each step is kept, so slow
     * pinches still add up across callbacks.
     */
    private float scaleSum;
    private boolean scaling;
    private int centerX, centerY;

    public ZoomController(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    /**
     * Clamps against the current maxZoom, so setMaxZoom must be called first; this neither changes
     * currentRatio nor notifies the listener.
     */
    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(zoom, maxZoom));
    }

    public void setMinRatio(int ratio) {
        minRatio = ratio;
    }

    public void setMaxRatio(int ratio) {
        maxRatio = ratio;
    }

    public void setCurrentRatio(int ratio) {
        currentRatio = ratio;
    }

    public void setTopControlsHeight(int height) {
        topControlsHeight = height;
    }

    int getZoom() {
        return zoom;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        scaleSum = 0;
        update();
        return true;
    }

    /**
     * Every tenth of scale growth (or shrink) is one zoom step; the ratio shown follows the step
     * linearly between the smallest and largest ratio.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scaleSum += detector.getScaleFactor() - 1f;
        // The cast truncates toward zero, so factors of 1.04, 1.05 and 1.03 sum to about 0.12 and
        // give 1 step, while -0.15 gives -1.
        int steps = (int) (scaleSum / 0.1f);
        // With maxZoom at 0 no step is taken and the sum keeps growing; this also keeps the
        // division below from dividing by zero.
        if (steps != 0 && maxZoom > 0) {
            scaleSum -= steps * 0.1f;
            int next = Math.max(0, Math.min(zoom + steps, maxZoom));
            if (next != zoom) {
                zoom = next;
                // Integer arithmetic, e.g. min 100, max 400, maxZoom 30 and zoom 15 give 100 +
                // 300*15/30 = 250, drawn as "2.5x".
                currentRatio = minRatio + (maxRatio - minRatio) * zoom / maxZoom;
                if (listener != null) {
                    listener.onZoomValueChanged(zoom);
                }
            }
        }
        update();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
        update();
    }

    private void update() {
        if (overlay != null) {
            overlay.update();
        }
    }

    @Override
    public void attachOverlay(RenderOverlay renderOverlay) {
        overlay = renderOverlay;
    }

    @Override
    public boolean dispatchTouch(MotionEvent ev) {
        // Touches are never consumed here; zoom changes arrive only through the scale callbacks.
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        if (!scaling) {
            return;
        }
        // Locale.US keeps the decimal point a dot whatever the device language is.
        String text = String.format(Locale.US, "%.1fx", currentRatio / 100f);
        canvas.drawText(text, centerX, centerY, textPaint);
    }

    @Override
    public boolean isActive() {
        return scaling;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        centerX = (l + r) / 2;
        // Midpoint of the space under the top controls, e.g. t=0, b=1000 and a height of 200 give
        // 200 + 400 = 600.
        centerY = topControlsHeight + (b - t - topControlsHeight) / 2;
    }

    @Override
    public boolean needsRedraw() {
        return scaling;
    }
}
