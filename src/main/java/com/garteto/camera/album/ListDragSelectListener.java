/*
 * Turns touches on a list into item selection: a tap selects and clicks the item under the finger,
 * and a mostly sideways drag selects each item the finger crosses. ACTION_DOWN records the start
 * point and snapshots the bounds of the visible children. ACTION_MOVE decides whether a drag has
 * begun and hit-tests that snapshot, and ACTION_UP or ACTION_CANCEL handles the tap case and calls
 * onDragEnd. Subclasses supply behaviour through the protected hooks; by default
 * isSelectionEnabled returns false and onTouch returns false at once.
 */
package com.garteto.camera.album;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import org.apache.log4j.Logger;

@SuppressLint("ClickableViewAccessibility")
public class ListDragSelectListener implements View.OnTouchListener {

    /**
     * A move counts once the finger is 10 pixels from the down point on either axis; while
     * dragging, hit-testing reruns after at least 1 pixel since the previous event.
     */
    private static final float HORIZONTAL_MOVE_THRESHOLD = 10; //pixel
    private static final float VERTICAL_MOVE_THRESHOLD = 10; //pixel
    private static final float HORIZONTAL_LIST_MOVE_THRESHOLD = 1; //pixel
    private static final float VERTICAL_LIST_MOVE_THRESHOLD = 1; //pixel

    private AbsListView listView;

    private float downX = 0;
    private float downY = 0;
    private float lastX = 0;
    private float lastY = 0;
    private boolean dragging = false;
    private boolean moved = false;
    /**
     * Last item reported during a drag, so the same item is not reported twice in a row; reset on
     * each down.
     */
    private int currentPosition = AbsListView.INVALID_POSITION;
    private long lastEventTime = 0;
    private float scrollSpeed = 0;
    private int edgeThreshold=10; //pixel

    /**
     * Keyed by child index from 0, with values {left, top, width, height} in the list's
     * coordinates; taken at ACTION_DOWN and not refreshed until the next down.
     */
    private SparseArray<int[]> itemBounds = new SparseArray<int[]>();

    protected boolean isSelectionEnabled() {
        return false;
    }

    public int getEdgeThreshold() {
        return edgeThreshold;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    private static Logger getLogger() {
        return Logger.getLogger("TouchChooseListener");
    }

    /**
     * Starts at INVALID_POSITION - 1 and is set only on a hit; a miss leaves the old value, so it
     * is read only after isInsideItem returns true.
     */
    private int touchedPosition = AbsListView.INVALID_POSITION-1;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean dispatchToScroll =false;
        if (!isSelectionEnabled()){
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // A tap: the finger ended within 10 pixels of where it went down.
                if (!moved) {
                    if (isInsideItem(e)) {
                        int p = getTouchedPosition();
                        getLogger().warn("action up and not offseted:" + p);
                        handlePosition(getTouchedPosition());

                        // getItemView returns null unless overridden, so by default no click is
                        // performed.
                        if (p>=0 && this.getItemView(p)!=null){
                            this.getItemView(p).performClick();
                        }
                    }
                }
                onDragEnd();
                dispatchToScroll = false;
                // dragging stays true here until the next ACTION_DOWN; a finished drag consumes
                // the up or cancel event.
                if(dragging) {
                    dispatchToScroll = true;
                }else {
                    dragging = false;
                }
                break;
            }

            case MotionEvent.ACTION_DOWN:{ //touch down (start selection mode)

                if (listView==null && v !=null && v instanceof AbsListView){
                    listView=(AbsListView)v;
                }

                downX = e.getX();
                downY = e.getY();
                lastX = e.getX();
                lastY = e.getY();
                dragging = false;
                dispatchToScroll = false;
                moved = false;
                currentPosition = AbsListView.INVALID_POSITION;
                captureItemBounds();
                lastEventTime = System.currentTimeMillis();
                break;
            }

            case MotionEvent.ACTION_MOVE:{ //touch move (move selection mode)
                float thisX = e.getX();
                float thisY = e.getY();

                float xDiffLast = Math.abs(thisX - lastX);
                float yDiffLast = Math.abs(thisY - lastY);
                float xDiff = Math.abs(thisX - downX);
                float yDiff = Math.abs(thisY - downY);

                boolean touchMove = false;
                // Example: down at (100, 100) and now at (115, 103) gives xDiff 15 and yDiff 3.
                // That passes the 10-pixel test and 15 exceeds 3 + 10, so a drag starts; (112,
                // 104) moves but is not sideways enough, since 12 is not above 14.
                if(xDiff >= HORIZONTAL_MOVE_THRESHOLD || yDiff >= VERTICAL_MOVE_THRESHOLD) {
                    touchMove = true;
                }

                boolean listMove = false;
                if(yDiffLast >= VERTICAL_LIST_MOVE_THRESHOLD || xDiffLast >= HORIZONTAL_LIST_MOVE_THRESHOLD) {
                    listMove = true;
                }

                boolean goHorizontal = (xDiff > yDiff + VERTICAL_MOVE_THRESHOLD ? true : false);

                // a mostly horizontal move starts drag selection
                if(!dragging && (touchMove) && goHorizontal) {
                    dragging = true;
                }

                // Recomputed from the down point on each move, so a finger that wanders off and
                // returns within 10 pixels still counts as a tap.
                moved = touchMove;
                if(dragging && listMove) {
                    selectAtEvent(e);
                }

                lastX = e.getX();
                lastY = e.getY();
                lastEventTime = System.currentTimeMillis();
                // Consuming moves during a drag keeps the list from scrolling under the finger.
                dispatchToScroll = dragging;
            }
            break;
        }

        return dispatchToScroll;
    }

    /**
     * User moved event inside item. Select the item underneath the finger.
     */
    void selectAtEvent(MotionEvent event) {
        if(isInsideItem(event)) {
            int p = getTouchedPosition();
            // Over a gap currentPosition keeps the old item, so returning onto that same item
            // reports nothing.
            if(p != currentPosition) {
                handlePosition(p);
                currentPosition = p;
            }
        }
    }

    /**
     * Returns whether the touch event lies inside a captured item; the item's
     * index is then available from {@link #getTouchedPosition()}.
     * @param event		motion event
     * @return	true if an item lies underneath the touch event
     */
    boolean isInsideItem(MotionEvent event) {
        boolean inside = false;
        int x = (int)event.getX();
        int y = (int)event.getY();

        inside = findItemAt(x,y);

        return inside;
    }

    public int getTouchedPosition() {
        return touchedPosition;
    }

    /**
     * Example: first visible 20 and last 31 give 12 entries keyed 0 to 11, capped at the child
     * count; keys are child indices, not adapter positions.
     */
    void captureItemBounds() {
        itemBounds.clear();

        if (listView !=null) {
            int firstp =listView.getFirstVisiblePosition();

            int plus = listView.getLastVisiblePosition() - firstp + 1;

            if (plus>listView.getChildCount()) plus = listView.getChildCount();
            for(int i = 0; i < plus; i++)
            {
                View itemView=listView.getChildAt(i);

                int[] bounds =  {
                        itemView.getLeft(), itemView.getTop(),
                        itemView.getWidth(), itemView.getHeight()  //left-top(X/Y), width, height;
                };
                itemBounds.put(i, bounds);
            }
        }
    }

    /**
     * Comparisons are strict, so a point on an item's edge is outside it, and the first matching
     * child wins. get(i) reaches every entry because captureItemBounds stores keys 0 to n-1
     * without gaps.
     */
    boolean findItemAt(int x, int y)
    {
        boolean ret=false;

        for(int i = 0; i < itemBounds.size(); i++) {

            boolean localRet=false;

            int[] bounds=itemBounds.get(i);

            int bleft=bounds[0];int btop=bounds[1];
            int bright=bounds[2]+bleft;
            int bbottom=bounds[3]+btop;

            localRet=(x > bleft && x < bright && y > btop && y < bbottom);

            if (localRet) {
                touchedPosition=i;
                ret=localRet;
                break;
            }
        }
        return ret;
    }

    protected View getItemView(int pos){
        return null;
    }

    // called for the selected item; pos is the index among the visible children
    protected void onPositionSelected(int pos) {
    }

    void handlePosition(int pos) {
        if( !shouldSkip(pos) )
            onPositionSelected(pos);
    }

    protected int transformPosition(int rawPos) {
        return rawPos;
    }

    protected boolean shouldSkip(int pos) {
        return false;
    }

    protected void onDragEnd() {
    }
}
