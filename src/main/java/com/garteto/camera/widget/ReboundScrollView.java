/*
 * Lets the single child be dragged past the top or bottom edge and moves it back on release.
 * Layout records the child's resting bounds. Touch dispatch shifts the child by half the finger
 * travel while the view is at an edge, and release animates it back to those bounds. Normal
 * scrolling still runs, because each event is also passed to ScrollView.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时仍可继续拖动，松手后回弹的ScrollView
 */

public class ReboundScrollView extends ScrollView {
    private static final String TAG = ReboundScrollView.class.getSimpleName();
    private View childView;
    private Rect originalRect = new Rect();
    private float startY;
    private boolean atTop = false, atBottom = false, pulled = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is tracked; with no child, every touch goes straight to ScrollView.
        if (getChildCount() > 0)
            childView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 记录子View的原始位置，用于回弹
        if (childView != null)
            originalRect.set(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (childView == null) {
            result = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    atTop = isAtTop();
                    atBottom = isAtBottom();
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (atTop || atBottom) {
                        int mover = (int) (ev.getY() - startY);
                        // A pull counts only toward the open side: downward at the top, upward at
                        // the bottom, and either way when both flags hold.
                        if (atTop && mover > 0 || atBottom && mover < 0 || atBottom && atTop) {
                            // 按手指移动距离的一半偏移子View
                            int offset = (int) (mover * 0.5f);
                            childView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                            pulled = true;
                        }
                    } else {
                        // While scrolling mid-content, the start point follows the finger, so a
                        // pull that begins on reaching an edge is measured from there, not from
                        // the original down.
                        startY = ev.getY();
                        atTop = isAtTop();
                        atBottom = isAtBottom();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (pulled) {
                        // The animation is built before the layout is reset, so it reads the
                        // dragged top; the child itself returns to its resting bounds at once.
                        TranslateAnimation animation = new TranslateAnimation(0, 0, childView.getTop(), originalRect.top);
                        animation.setDuration(150);
                        childView.startAnimation(animation);
                        childView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                        atTop = atBottom = pulled = false;
                    }
                    break;
            }
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    private boolean isAtTop() {
        // Content shorter than the viewport counts as both top and bottom, e.g. a 300 px child in
        // a 500 px view gives 300 < 500 here and 300 <= 500 below.
        return getScrollY() == 0 || childView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        return childView.getHeight() <= getHeight() + getScrollY();
    }
}
