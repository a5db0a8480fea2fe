/*
 * Watches an AbsListView's scrolling, asks the subclass through onLoadMore for the next page when
 * the user nears the end, and reports each scroll state with the last known direction. A request
 * goes out only while loading is false, and sending it sets loading. Loading clears once the item
 * count grows, so each page is asked for once. Direction is worked out only when scrolling stops.
 */
package com.garteto.camera.album;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;

    private int currentPage = 0;

    private int previousTotal = 0;

    /**
     * Starts true so the first items to arrive count as page 1 rather than triggering a request.
     */
    private boolean loading = true;

    private int initialPage = 0;

    private int firstVisibleItem = 0;

    /**
     *  -1: list is scrolling up
     *  0: direction of scrolling is unknown
     *  1: list is scrolling down
     */
    private int scrollDirection = 0;

    private int lastFirstVisible = 0;

    //0:SCROLL_STATE_IDLE (stopped)
    //1:SCROLL_STATE_TOUCH_SCROLL (dragging with finger touch)
    //2:SCROLL_STATE_FLING (flinging independently, like throwing. For ex., like iOS pages)
    private int scrollState = 0;

    public void reset() {
        visibleThreshold = 5;
        currentPage = 0;
        previousTotal = 0;
        loading = true;

        initialPage = 0;
        firstVisibleItem = 0;
        scrollDirection = 0;
        lastFirstVisible = 0;
        scrollState = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != this.firstVisibleItem && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            onScrollStateUpdated(scrollDirection, SCROLL_STATE_TOUCH_SCROLL);
        }

        this.firstVisibleItem = firstVisibleItem;

        // A shrinking list, say from 40 items to 0, resets the page to initialPage; at 0 items
        // loading is set, so the next data counts as the first page again.
        if (totalItemCount < previousTotal) {
            currentPage = this.initialPage;
            previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        boolean nearEnd = false;
        // With 40 items, 10 visible and a threshold of 5, this holds once the first visible
        // position reaches 25.
        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            nearEnd = true;
        }

        // If the load adds no items, the count stays the same, loading stays true and no further
        // request is sent.
        if (!loading && nearEnd) {
            onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Compared with the position at the previous stop, so direction spans from one stop to
            // the next.
            if (firstVisibleItem > lastFirstVisible) {
                scrollDirection = 1;
            } else if (firstVisibleItem < lastFirstVisible) {
                scrollDirection = -1;
            } else {
                scrollDirection = 0;
            }

            lastFirstVisible = firstVisibleItem;
        }

        this.scrollState = scrollState;
        onScrollStateUpdated(scrollDirection, scrollState);
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public abstract void onScrollStateUpdated(int scrollDirection, int scrollState);

}
