/*
 * Reports the scroll state of a horizontal scroll view to a single listener: DOWN on touch-down,
 * TOUCH_SCROLL on each move, then FLING or IDLE after release. Release posts a runnable that polls
 * getScrollX every flingCheckDelay milliseconds. While the position keeps changing, the runnable
 * reports FLING; once two polls match, it reports IDLE and stops. A new touch-down cancels any
 * pending poll. While the view is shown with a nonzero vertical translation, touch-down events are
 * consumed without reaching the scroll handling.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {


    /**
     * Last polled scroll position. It starts at a large negative value, so the first poll after
     * the first release reports FLING. It is not reset between gestures, so a later tap that moves
     * nothing reports IDLE on its first poll.
     */
    private int lastScrollX = -9999999;
    private ScrollState scrollState = ScrollState.IDLE;
    /**
     * Poll interval in milliseconds between position checks after release.
     */
    private int flingCheckDelay = 200;


    private OnScrollStateChangedListener listener;

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public enum ScrollState {
        IDLE, TOUCH_SCROLL, DOWN, FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollState scrollState);
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a poll left over from the previous gesture, so it cannot report IDLE or
                // FLING in the middle of this touch.
                removeCallbacks(flingChecker);
                scrollState = ScrollState.DOWN;
                if (listener != null) {
                    listener.onScrollStateChanged(scrollState);
                }

                //视图在垂直方向有偏移时拦截触摸
                if (isShown() && getTranslationY() != 0) {
                    // Returning true here skips super.dispatchTouchEvent, so neither children nor
                    // onTouchEvent receive this down event. In the other case, execution falls
                    // through to the default branch.
                    return true;
                }
                //否则交给默认处理
            default:
                return super.dispatchTouchEvent(ev);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //视图在垂直方向有偏移时拦截触摸
                if (isShown() && getTranslationY() != 0) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //视图在垂直方向有偏移时拦截触摸
                if (isShown() && getTranslationY() != 0) {
                    return true;
                }
                // Reported on every move event, so the listener can receive TOUCH_SCROLL many
                // times within one drag.
                scrollState = ScrollState.TOUCH_SCROLL;
                if (listener != null) {
                    listener.onScrollStateChanged(scrollState);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Posted rather than run directly, so the first check happens after super has
                // handled the release and started any fling.
                post(flingChecker);
                break;
        }

        return super.onTouchEvent(ev);
    }

    //松手后轮询滚动位置，位置不再变化即为空闲
    private Runnable flingChecker = new Runnable() {

        @Override
        public void run() {
            // Example: scrollX 300 followed by 340 on the next poll reports FLING again; a later
            // poll still at 340 reports IDLE.
            if (getScrollX() == lastScrollX) {
                scrollState = ScrollState.IDLE;
                if (listener != null) {
                    listener.onScrollStateChanged(scrollState);
                }

                // Removes any other queued copy of this runnable, which ends the polling.
                removeCallbacks(this);
            } else {
                scrollState = ScrollState.FLING;
                if (listener != null) {
                    listener.onScrollStateChanged(scrollState);
                }


                // Saved before rescheduling, so the next run compares against this position.
                lastScrollX = getScrollX();
                postDelayed(this, flingCheckDelay);
            }
        }
    };
}
