/*
 * Horizontal picker that draws a row of text items with the current item centred and fading
 * shadows over both sides. The items are TextViews held in a LinearLayout that is not a child of
 * this view, so this view measures, lays out and draws the container itself, shifting the canvas
 * to put the current item in the middle. Taps and drags start a Scroller animation toward one
 * target item. computeScroll turns the animation's progress into scrollOffset and, when it ends,
 * commits the target as currentItem and notifies the selection listeners.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.telroto.cloudcamera.china.R;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public static interface OnItemSelectedListener {
        public void onItemSelected(int oldItem, int currentItem);
    }

    public static interface OnItemClickListener {
        public void onItemClick(int index);
    }

    /**
     * Gradient stops for the shadows; the first colour sits at the view's outer edge and the last
     * toward the middle.
     */
    protected final static int[] GRADIENT_COLORS = new int[]{0xFF30343C, 0x7F30343C, 0x1F30343C};

    /**
     * Vertical gap in pixels above and below the item row. Because the field is static, every
     * WheelView shares it.
     */
    private static int verticalPadding = 5;
    //每一个条目的宽度
    private int itemWidth;
    //每一个条目的左右内边距
    private int itemSpacing;
    /**
     * Cached by getItemHeight from the first item once that item has a height.
     */
    private int itemHeight;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    private int visibleItemCount = 5;
    /**
     * Pixel shift added to the canvas translation during an animation. It is 0 when idle and moves
     * toward -itemWidth for each item advanced, or +itemWidth for each item back, until the
     * animation ends and it is reset.
     */
    private int scrollOffset;
    private int currentItem;
    /**
     * Item that the running animation is heading to. computeScroll commits it as currentItem once
     * the Scroller finishes.
     */
    private int targetItem;
    private List<OnItemSelectedListener> itemSelectedListeners = new ArrayList<>();
    private List<OnItemClickListener> itemClickListeners = new ArrayList<>();
    /**
     * Scroller x from the previous computeScroll call, used to turn absolute progress into
     * per-frame deltas.
     */
    private int lastScrollerX;
    protected GradientDrawable rightShadow, leftShadow;
    //装载条目的容器
    private LinearLayout itemContainer;
    /**
     * Set while an animation is seen running, so that computeScroll commits targetItem only once
     * after it stops.
     */
    private boolean isScrolling;

    protected GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets the detector deliver the later tap and scroll
            // callbacks.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (scroller.isFinished()) {
                // 点击位置相对控件中心的偏移
                int offsetX = (int) e.getX() - getWidth() / 2;

                // Adding half an item away from zero before the truncating division rounds to the
                // nearest item. With view width 500 and item width 100, a tap at x=380 gives 130,
                // then 180, then 1; x=290 gives 40, then 90, then 0; x=100 gives -150, then -200,
                // then -2.
                if (offsetX > 0) {
                    offsetX += getItemWidth() / 2;
                } else {
                    offsetX -= getItemWidth() / 2;
                }

                int offsetCount = offsetX / getItemWidth();

                //如果点击正好在正中间的条目上，那么不需要滚动
                if (offsetCount != 0) {
                    // Taps beyond the first or last item do nothing and fall through to the
                    // default result.
                    if (isValidItem(currentItem + offsetCount)) {
                        selectItem(currentItem + offsetCount);
                        return true;
                    }
                }
            }

            return super.onSingleTapUp(e);
        }

        //e1：滑动起点  e2：当前点  distanceX：X方向上滑动的距离   distanceY：Y方向上滑动的距离
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Every branch returns true, so the detector treats the scroll as consumed even when
            // nothing moves.
            if (!isEnabled()) return true;
            if (itemContainer == null || itemContainer.getChildCount() == 0) return true;

            //上一次滚动还没结束，不处理新的滚动
            if (!scroller.isFinished()) return true;

            //X方向上移动的距离至少为50才算滑动
            if (Math.abs((int) (e2.getX()- e1.getX())) < 50) {
                return true;
            }

            // distanceX is the previous x minus the current x, so a positive value means the
            // finger moved left and the next item is brought to the centre. Each call moves at
            // most one item, and further calls are ignored until that 200 ms animation finishes,
            // so a held drag steps one item at a time.
            if (distanceX > 0) {
                if (currentItem < itemContainer.getChildCount() - 1 ) {
                    scrollToItem(currentItem + 1);
                }
            } else if (distanceX < 0) {
                if (currentItem > 0) {
                    scrollToItem(currentItem - 1);
                }
            }
            return true;
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press off, a finger held before release still ends in onSingleTapUp.
        gestureDetector.setIsLongpressEnabled(false);

        //滚动
        scroller = new Scroller(context);
        //初始化条目容器
        initItemContainer();
        //初始化资源
        initResources();
    }


    protected void initResources() {
        // A nonzero itemWidth from resources is returned directly by getItemWidth, until
        // measureContentWidth replaces it with the first item's measured width.
        itemWidth = getResources().getDimensionPixelSize(R.dimen.camera_filter_item_width);

        itemSpacing = getResources().getDimensionPixelSize(R.dimen.camera_filter_item_spacing);

        if (leftShadow == null) {
            // The left shadow starts with the first colour at the left edge, and the right shadow
            // starts with it at the right edge.
            leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, GRADIENT_COLORS);
        }

        if (rightShadow == null) {
            rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, GRADIENT_COLORS);
        }
    }

    private void initItemContainer() {
        if (itemContainer == null) {
            itemContainer = new LinearLayout(getContext());
            itemContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemContainer.setOrientation(LinearLayout.HORIZONTAL);
            itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    public TextView createItemView(String text) {
        TextView item = new TextView(getContext());
        // Every item gets the same fixed width, which both the centring in drawItems and the tap
        // rounding rely on.
        item.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        item.setTextColor(Color.WHITE);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setSingleLine();
        item.setPadding(itemSpacing, 0, itemSpacing, 0);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.setText(text);

        // Appends to the container, so calling this directly adds to the existing items instead of
        // replacing them.
        itemContainer.addView(item);

        return item;
    }

    public void setItems(String[] items) {
        // A null or empty array leaves the current items unchanged.
        if (items == null || items.length == 0) {
            return;
        }
        if (itemContainer != null) {
            itemContainer.removeAllViews();
        }

        for (int i = 0; i < items.length; i++) {
            TextView view = createItemView(items[i]);
            // currentItem is not reset here. The highlight therefore goes to the same index in the
            // new list, and to no item when that index is past the new list's end.
            if (i == currentItem) {
                view.setTextColor(Color.parseColor("#FFDDBB2D"));
            }
        }
    }

    public int getItemCount() {

        return itemContainer.getChildCount();
    }

    public void setVisibleItemCount(int count) {
        if (count < 0) {
            visibleItemCount = 1;
        }
        this.visibleItemCount = count;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {  //滚动还在进行中
            isScrolling = true;
            int currX = scroller.getCurrX();
            // delta is negative while moving to a later item, because currX grows toward a
            // positive offsetX. For example, progress 0, 40, 100 adds -40 and then -60 to
            // scrollOffset.
            int delta = lastScrollerX - currX;
            lastScrollerX = currX;
            if (delta != 0) {
                scrollOffset += delta;
            }
            // Schedules another frame, which calls computeScroll again until the Scroller reports
            // it is done.
            postInvalidate();
        } else if (isScrolling) {
            // The non-animated path resets scrollOffset to 0 and sets currentItem to the target.
            // This produces the same canvas shift the animation ended on, so the row does not
            // jump; it then notifies listeners.
            setCurrentItem(targetItem, false);
            isScrolling = false;
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(final int position, boolean animated) {
        if (itemContainer == null || itemContainer.getChildCount() == 0) {
            return;
        }
        // Repeating the current position neither animates nor notifies.
        if (position == currentItem) {
            return;
        }

        int old = currentItem;
        if (animated) {
            //条目宽度还未确定时，延迟后再滚动
            if (getItemWidth() == 0) {
                // Retries once after 500 ms, by which time the first item may have a laid-out
                // width.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToItem(position);
                    }
                }, 500);
            } else {
                scrollToItem(position);
            }

        } else {
            scrollOffset = 0;
            currentItem = position;
            invalidate();
            notifyItemSelected(old, currentItem);
        }
    }

    private void scrollToItem(int targetItem) {
        this.targetItem = targetItem;

        // x轴方向上需要滚动的距离
        int offsetX = (targetItem - currentItem) * getItemWidth() - scrollOffset;

        // For example, with scrollOffset 0, currentItem 2 and item width 100, targeting 4 gives
        // offsetX 200, animated over 200 ms. Any running animation is stopped, and progress
        // restarts from 0 to match lastScrollerX.
        scroller.forceFinished(true);
        lastScrollerX = 0;
        if (offsetX != 0) {
            //由computeScroll读取滚动进度
            scroller.startScroll(0, 0, offsetX, 0, 200);
            invalidate();
        }
    }

    private void notifyItemSelected(int old, int currentItem) {
        // old is used as a child index; it is skipped when it is outside the current children.
        if (old >= 0 && old < itemContainer.getChildCount()) {
            TextView oldTextView = (TextView) itemContainer.getChildAt(old);
            oldTextView.setTextColor(Color.WHITE);
        }
        TextView currentTextView = (TextView) itemContainer.getChildAt(currentItem);
        currentTextView.setTextColor(Color.parseColor("#FFDDBB2D"));

        // Listeners run after the colours change, in the order they were added.
        for (OnItemSelectedListener listener : itemSelectedListeners) {
            listener.onItemSelected(old, currentItem);
        }
    }

    private void selectItem(int index) {
        setCurrentItem(index, true);

        // Click listeners fire at once with the tapped index, before the animation ends and before
        // the selection listeners are told.
        for (OnItemClickListener listener : itemClickListeners) {
            listener.onItemClick(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (itemContainer != null && itemContainer.getChildCount() > 0) {
            drawItems(canvas);
        }

        // Drawn after the items, so the shadows cover both ends of the row.
        drawShadows(canvas);

    }

    private void drawShadows(Canvas canvas) {
        // Each shadow spans four item widths from its edge; with item width 100, each shadow is
        // 400 px wide.
        int width = getItemWidth() * 4;
        leftShadow.setBounds(0, 0, width, getHeight());
        leftShadow.draw(canvas);
        rightShadow.setBounds(getWidth() - width, 0, getWidth(), getHeight());
        rightShadow.draw(canvas);
    }

    //平移画布，使当前条目位于控件中间
    protected void drawItems(Canvas canvas) {
        canvas.save();

        // Shifts the row left by currentItem item widths, then right by half the gap between view
        // and item width, so the current item's centre lands at the view's centre. With width 500,
        // item width 100 and currentItem 2, the shift is -(200 + (-200)) = 0, placing item 2 at x
        // 200 to 300. scrollOffset then moves the row during an animation.
        canvas.translate(-(currentItem * getItemWidth() + (getItemWidth() - getWidth()) / 2) + scrollOffset,
                verticalPadding);
        itemContainer.draw(canvas);
        canvas.restore();
    }

    protected int getItemWidth() {
        // Checks the cached or resource width first, then the first item's laid-out width, then
        // the view height divided by visibleItemCount. Only the first two are cached.
        if (itemWidth != 0) {
            return itemWidth;
        }
        if (itemContainer != null && itemContainer.getChildAt(0) != null) {
            itemWidth = itemContainer.getChildAt(0).getWidth();

            return itemWidth;
        }

        return getHeight() / visibleItemCount;
    }

    protected int getItemHeight() {
        // Uses the same fallback order as getItemWidth, caching the first item's height once it is
        // nonzero.
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemContainer != null && itemContainer.getChildAt(0) != null) {
            itemHeight = itemContainer.getChildAt(0).getHeight();
            return itemHeight;
        }

        return getHeight() / visibleItemCount;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Laid out by hand because the container is not a child. It spans the full width and the
        // height minus verticalPadding above and below.
        int height = b - t - verticalPadding * 2;
        itemContainer.layout(0, verticalPadding, r - l, verticalPadding + height);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel  = MeasureSpec.getMode(heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Height is measured first because measureContentHeight measures the container, whose
        // first item measureContentWidth then reads.
        int height = measureContentHeight(measuredHeight, heightModel);

        // EXACTLY keeps the given width, AT_MOST takes the smaller of the content width and the
        // limit, and UNSPECIFIED takes the content width.
        if (widthModel != MeasureSpec.EXACTLY) {
            int width = measureContentWidth(itemContainer);

            if (widthModel == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(width, measuredWidth);
            } else {
                measuredWidth = width;
            }
        }

        setMeasuredDimension(measuredWidth, height);
    }

    protected int measureContentHeight(int measuredHeight, int heightModel) {
        // The first pass measures the items with no height limit, to learn their natural height.
        itemContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.UNSPECIFIED));

        int contentHeight = itemContainer.getMeasuredHeight();
        int height = measuredHeight;
        if (heightModel != MeasureSpec.EXACTLY) {
            // Example: items 40 px tall with padding 5 want 50. AT_MOST 120 gives 50, AT_MOST 30
            // keeps 30, and UNSPECIFIED gives 50.
            int maxHeight = Math.max(contentHeight + verticalPadding * 2, getSuggestedMinimumHeight());
            //AT_MOST时取较小值
            if (heightModel != MeasureSpec.AT_MOST || height >= maxHeight) {
                height = maxHeight;
            }
        }

        // The second pass fixes the container height to the chosen height minus padding, which
        // onLayout then uses.
        itemContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height - verticalPadding * 2, MeasureSpec.EXACTLY));
        return height;
    }

    protected int measureContentWidth(LinearLayout itemContainer) {
        if (itemContainer != null && itemContainer.getChildAt(0) != null) {
            // Overwrites itemWidth with the first item's measured width, which getItemWidth then
            // returns.
            itemWidth = itemContainer.getChildAt(0).getMeasuredWidth();
        }

        // The width is visibleItemCount items minus a fifth of one item, never below the suggested
        // minimum. For example, 5 x 100 - 20 = 480 with item width 100.
        return Math.max(itemWidth * visibleItemCount - itemWidth * 10 / 50, getSuggestedMinimumWidth());
    }

    protected boolean isValidItem(int item) {
        if (itemContainer == null || itemContainer.getChildCount() <= 0 || item < 0 || item >= itemContainer.getChildCount()) return false;

        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and so does not consume touches; otherwise every event
        // goes through the gesture detector.
        if (!isEnabled()) {
            return false;
        } else {
            return gestureDetector.onTouchEvent(event);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // Adds rather than replaces. Null is ignored, and a listener added twice is called twice.
        if (listener != null) {
            itemSelectedListeners.add(listener);
        }
    }

    public void clearItemSelectedListeners() {
        // Removes only the selection listeners; click listeners stay registered.
        if (itemSelectedListeners != null) {
            itemSelectedListeners.clear();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        if (listener != null) {
            itemClickListeners.add(listener);
        }
    }
}
