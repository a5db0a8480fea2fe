package com.garteto.camera.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 能控制子View是否拦截相关事件的ViewPager
 *
 */

public class InterceptControlViewPager extends ViewPager {

    private boolean childTouchMode = false;

    public InterceptControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 子View消费事件模式
     * 当设置子View消费事件模式为true时，ViewPager在onInterceptTouchEvent()中返回false，
     * 也不再响应左右方向的翻页，使得事件向下传递给子View。
     *
     * @param mode 子View消费事件的模式
     */
    public void setChildTouchMode(boolean mode) {
        // The pager begins or ends a fake drag only when the mode differs from isFakeDragging().
        if (mode && !isFakeDragging()) {
            beginFakeDrag();
        } else if (!mode && isFakeDragging()) {
            endFakeDrag();
        }
        childTouchMode = mode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In child touch mode every event goes down to the child views.
        return !childTouchMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean arrowScroll(int direction) {
        // Only FOCUS_LEFT and FOCUS_RIGHT reach super.arrowScroll, and none while child touch mode is on.
        return !childTouchMode && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) && super.arrowScroll(direction);
    }
}
