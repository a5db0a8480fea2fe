/*
 * Tracks a touch gesture during the intercept step and reports each state change to a registered
 * listener, while leaving interception itself to LinearLayout. A down sets touching, a move can
 * fix the swipe direction, and an up resets the state to none.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 带事件监听的线性布局
 *
 */

public class InterceptTouchLinearLayout extends LinearLayout {
    public static int STATE_NONE = 0;
    public static int STATE_TOUCHING = 1;
    public static int STATE_SWIPE_LEFT = 2;
    public static int STATE_SWIPE_RIGHT = 3;
    private float downX, downY;
    private int touchState = STATE_NONE;
    private TouchListener touchListener;

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_TOUCHING;
                if (touchListener != null)
                    touchListener.onTouchStateChanged(touchState);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // 仅在按下后的第一次移动时判断滑动方向
                if (touchState == STATE_TOUCHING) {
                    // Direction comes only from x relative to the down point, whatever dy is; e.g.
                    // down at x=100 and a move to x=92 gives dx=-8 and a left swipe.
                    if (dx < 0) {
                        touchState = STATE_SWIPE_LEFT;
                    } else if (dx > 0) {
                        touchState = STATE_SWIPE_RIGHT;
                    } else {
                        // A move with no horizontal travel keeps the state at touching, so the
                        // check runs again on the next move and the listener hears touching again.
                        touchState = STATE_TOUCHING;
                    }
                    if (touchListener != null) {
                        touchListener.onTouchStateChanged(touchState);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchState = STATE_NONE;
                if (touchListener != null)
                    touchListener.onTouchStateChanged(touchState);
                break;
        }
        // Returns LinearLayout's own decision, so this tracking does not change which view
        // receives the events.
        return super.onInterceptTouchEvent(ev);
    }
}
