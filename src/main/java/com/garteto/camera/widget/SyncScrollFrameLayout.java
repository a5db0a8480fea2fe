/*
 * Moves a header child vertically with translationY between an expanded top of 0 and a collapsed
 * top of minus the header offset, following vertical drags over the layout. dispatchTouchEvent
 * sees each touch before the children, decides whether a gesture is horizontal or vertical, and
 * for vertical drags shifts the header through moveHeaderUp or moveHeaderDown while still passing
 * the event on so content keeps scrolling. On release between the two limits it snaps to one of
 * them through ScrollAnimator. position.top, scrollDirection, the margins and status are shared by
 * the touch, snapping and settleAt paths, and headerView must be found in onFinishInflate before
 * any of them run.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telroto.cloudcamera.china.R;

import org.apache.log4j.Logger;

public class SyncScrollFrameLayout extends FrameLayout {
    private int headerId = 0;
    private int headerOffset = 0;

    private boolean fixed = false;

    /**
     * Notified by applyScrollDelta; the drag and settle paths notify updateListener instead.
     */
    ScrollListener scrollListener;

    View headerView;

    ScrollAnimator animator;

    private ScrollUpdateListener updateListener;

    float downY = 0;
    float downX = 0;
    float lastY = 0;
    float deltaY = 0;

    int direction = 0; // horizontal = 1, vertical = -1, undecided = 0

    long downTime = 0;
    float velocity = 0;

    boolean overscrollEnabled = false;
    int gestureStartMargin = 0;


    int scrollDirection = 0; // up = 1, down = -1
    int expandedMargin = 0; // margin top when header is fully expanded
    int collapsedMargin = 0; // margin top when header is collapsed
    int scrollRange = 0;
    /**
     * position.top holds the header's current translationY, the value every margin comparison
     * uses.
     */
    ScrollPosition position = new ScrollPosition();

    //Header metrics
    int headerHeight = 0;


    private Logger getLogger() {
        return Logger.getLogger("SyncScrollFrameLayout");
    }

    public SyncScrollFrameLayout(Context context) {
        super(context);

        init();
    }

    public SyncScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readAttributes(context, context.obtainStyledAttributes(attrs, com.telroto.cloudcamera.china.R.styleable.SyncScrollFrameLayout));
    }

    private void readAttributes(Context context, TypedArray a) {
        // A header id is kept only when the reference is positive, so without the attribute
        // headerId stays 0 and onFinishInflate looks up no header.
        int resourceId = a.getResourceId(0, -1);
        if (resourceId > 0) {
            headerId = resourceId;
        }
        // Index 1 is a dimension reference, or an int holding a dimension resource id, defaulting
        // to sliderbar_height. It is resolved to pixels here.
        int offsetId = a.getResourceId(1, 0);
        if (offsetId == 0) {
            offsetId = a.getInt(1, R.dimen.sliderbar_height);
        }
        if (offsetId > 0) {
            headerOffset = context.getResources().getDimensionPixelOffset(offsetId);
        }

        a.recycle();
    }

    public SyncScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        readAttributes(context, context.obtainStyledAttributes(attrs, com.telroto.cloudcamera.china.R.styleable.SyncScrollFrameLayout, defStyleAttr, 0));
    }

    void init() {
        animator = new ScrollAnimator(this);
        updateListener = new ScrollUpdateListener(this);
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setScrollViewHandler(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fixed layout passes every touch straight through and never moves the header.
        if (!fixed) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (direction == -1) {
                        long now = System.currentTimeMillis();
                        // deltaY is only the last move's step, divided by milliseconds since touch
                        // down and scaled by 1000; a final step of -5 px after 250 ms gives -20,
                        // past the threshold of 10 in snapTarget.
                        velocity = deltaY / (now - downTime) * 1000;
                        if (isInMiddle()) {
                            snapToTarget();
                        }

                        // With overscroll enabled, a release after the header moved is consumed,
                        // so the children never receive it.
                        if (overscrollEnabled && moved) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    direction = 0;
                    downY = ev.getY();
                    downX = ev.getX();
                    lastY = downY;
                    // The drag starts from the header's current top; moveHeaderUp and
                    // moveHeaderDown replace it after every step.
                    gestureStartMargin = position.top;
                    deltaY = 0;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:

                    float y = ev.getY();
                    float x = ev.getX();

                    float verticalDistance = Math.abs(y - downY);
                    float horizontalDistance = Math.abs(x - downX);
                    deltaY = y - lastY;
                    lastY = y;

                    // A move counts only after 10 px of travel from the down point and more than 1
                    // px in this step; direction is fixed on the first such move, and a tie leaves
                    // it undecided.
                    if ((horizontalDistance >= 10 || verticalDistance >= 10) && Math.abs(deltaY) > 1) {
                        if (direction == 0) {
                            if (verticalDistance < horizontalDistance) {
                                direction = 1;
                            } else if (verticalDistance > horizontalDistance) {
                                direction = -1;
                            }
                        }

                        if (direction == -1) {
                            if (animator.isRunning() && overscrollEnabled) {
                                return true;
                            }

                            // drag distance since touch down, scaled down
                            float offset = (float) (Math.floor(y - downY) / 30);
                            // A finger moving up collapses the header and moving down expands it;
                            // a zero step is just dispatched.
                            return deltaY < 0 ? moveHeaderUp(offset, ev) :
                                    (deltaY > 0 ? moveHeaderDown(offset, ev) : dispatchToSuper(ev));
                        }
                    }
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);


    }

    private void snapToTarget() {
        int target = snapTarget(scrollDirection);
        animator.animateTo(target, 300);
    }

    private boolean snapping = false;

    /**
     * Example with expanded 0, collapsed -120 and range 120: going up (1) at top -70 has moved 70
     * > 60, so it collapses; at top -40 with |velocity| ≤ 10 it returns to 0, sets snapping and
     * flips scrollDirection to -1. Any other direction keeps the current top.
     */
    int snapTarget(int direction) {
        snapping = false;
        if (direction == 1) {
            int scrollUpOffset = expandedMargin - position.top;
            if (scrollUpOffset > (scrollRange / 2) || Math.abs(velocity) > 10) {
                return collapsedMargin;
            } else {
                snapping = true;
                scrollDirection = -1;
            }
            return expandedMargin;
        } else if (direction == -1) {
            int scrollDownOffset = position.top - collapsedMargin;
            if (scrollDownOffset > (scrollRange / 2) || Math.abs(velocity) > 10) {
                return expandedMargin;
            } else {
                snapping = true;
                scrollDirection = 1;
            }
            return collapsedMargin;
        } else {
            return position.top;
        }
    }

    boolean isInMiddle() {
        return position.top < expandedMargin && position.top > collapsedMargin;
    }


    void setLayoutMargins(int top) {
        position.top = top;
        headerView.setTranslationY(position.top);
    }

    private boolean moved = false;

    boolean moveHeaderUp(float offset, MotionEvent ev) {
        if (position.top <= collapsedMargin) {
            if (overscrollEnabled && moved) {
                return true;
            }
            return dispatchToSuper(ev);
        }
        moved = true;
        // offset is measured from the touch-down point but subtracted from the margin reached on
        // the previous move, so each event moves the header by the whole drag so far divided by
        // 30: 60 px of drag moves it 2 px per event.
        int topMargin = gestureStartMargin - Math.abs((int) offset);
        if (topMargin <= collapsedMargin) {
            topMargin = collapsedMargin;
        }
        setLayoutMargins(topMargin);
        scrollDirection = 1;
        // Reaching the limit goes through settleAt, which also updates status; otherwise only the
        // update listener hears the new top.
        if (topMargin <= collapsedMargin) {
            settleAt(collapsedMargin);
        } else {
            updateListener.onScroll(collapsedMargin, expandedMargin, topMargin, scrollDirection);
        }
        gestureStartMargin = topMargin;
        return dispatchToSuper(ev);
    }


    boolean moveHeaderDown(float offset, MotionEvent ev) {
        // When already fully expanded the drag goes to the children, or is consumed once the
        // header has moved if overscroll is enabled.
        if (position.top >= expandedMargin) {
            if (overscrollEnabled && moved) {
                return true;
            }
            return dispatchToSuper(ev);
        }

        moved = true;

        int topMargin = gestureStartMargin + Math.abs((int) offset);
        if (topMargin > expandedMargin) {
            topMargin = expandedMargin;
        }
        setLayoutMargins(topMargin);
        scrollDirection = -1;
        if (topMargin >= expandedMargin) {
            settleAt(expandedMargin);
        } else {
            updateListener.onScroll(collapsedMargin, expandedMargin, topMargin, scrollDirection);
        }
        gestureStartMargin = topMargin;
        return dispatchToSuper(ev);


    }


    /**
     * headerView must already exist; the new height is also cached in headerHeight.
     */
    public void setHeaderHeight(int height) {
        headerHeight = height;
        FrameLayout.LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = headerHeight;
        headerView.setLayoutParams(lp);
        headerView.requestLayout();
    }


    /**
     * 1 animates to the collapsed top, and any other value to the expanded top.
     */
    public void snapTo(int scrollDirection) {
        int target = expandedMargin;
        if (scrollDirection == 1) {
            target = collapsedMargin;
        }
        this.scrollDirection = scrollDirection;
        animator.animateTo(target, 300);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Reads the top back from the header's translation, so position.top follows changes
            // made to the header outside setLayoutMargins.
            position.top = (int) headerView.getTranslationY();
            headerHeight = headerView.getHeight();
        }
    }

    public boolean dispatchToSuper(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        if (headerId > 0) {
            headerView = findViewById(headerId);
            expandedMargin = 0;
            // Collapsing hides headerOffset pixels of the header, and scrollRange then equals
            // headerOffset, e.g. 120 for an offset of 120.
            collapsedMargin = -headerOffset;

            scrollRange = expandedMargin - collapsedMargin;
        }

        super.onFinishInflate();
    }


    void applyScrollDelta(int delta) {
        // Moves opposite to scrollDirection by delta, without clamping: direction 1 with delta 4
        // lowers the top by 4 px.
        int top = position.top + scrollDirection * delta * -1;
        setLayoutMargins(top);
        if (scrollListener != null) {
            scrollListener.onScroll(collapsedMargin, expandedMargin, top, scrollDirection);
        }
    }


    public int getStatus() {
        return status;
    }

    private int status = 0;

    /**
     * status becomes -1 only when the header settles collapsed while moving up, and 0 only when it
     * settles expanded while moving down; other calls leave it unchanged.
     */
    void settleAt(int top) {
        setLayoutMargins(top);
        updateListener.onScroll(collapsedMargin, expandedMargin, top, scrollDirection);
        if (top <= collapsedMargin && scrollDirection == 1) {
            status = -1;
        } else if (top >= expandedMargin && scrollDirection == -1) {
            status = 0;
        }
        if (!snapping) {
        }
    }

}
