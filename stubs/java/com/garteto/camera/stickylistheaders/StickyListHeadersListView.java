/*
 * Stand-in for the StickyListHeaders library's list (not served), handing on to android.widget.ListView:
 * the header of the first visible row is drawn pinned at the top while the list scrolls, and
 * tapping it or a change of it is reported to the listeners (its nested listener interfaces).
 */
package com.garteto.camera.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView implements AbsListView.OnScrollListener {
    private StickyListHeadersAdapter stickyAdapter;
    private View header;
    private long headerId = Long.MIN_VALUE;
    private int headerPosition = -1;
    private boolean areHeadersSticky = true;
    private boolean drawingListUnderStickyHeader = true;
    private OnHeaderClickListener headerClickListener;
    private OnStickyHeaderChangedListener headerChangedListener;
    private OnStickyHeaderOffsetChangedListener headerOffsetListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView list, View header, int itemPosition, long headerId,
                boolean currentlySticky);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView list, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView list, View header, int offset);
    }

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through the plain ListView setter, so a later setOnScrollListener call from
        // the app replaces it and the pinned header stops updating; the library instead passes
        // scroll events on to the app's own listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        header = null;
        headerId = Long.MIN_VALUE;
        super.setAdapter(adapter);
    }

    /** Adds a view above the rows (the library's addHeaderView). */
    public void a(View view) {
        addHeaderView(view);
    }

    /** Removes a view added with a (the library's removeHeaderView). */
    public void b(View view) {
        removeHeaderView(view);
    }

    /** Moves the list to this row (the library's setSelection). */
    public void b(int position) {
        setSelection(position);
    }

    public void setAreHeadersSticky(boolean sticky) {
        areHeadersSticky = sticky;
        invalidate();
    }

    public void setDrawingListUnderStickyHeader(boolean drawUnder) {
        // Only stored: this stub always draws the list under the header, while the library
        // otherwise starts the list below it.
        drawingListUnderStickyHeader = drawUnder;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        headerChangedListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        headerOffsetListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem - getHeaderViewsCount());
    }

    private void updateHeader(int position) {
        if (stickyAdapter == null || !areHeadersSticky || position < 0 || position >= stickyAdapter.getCount()) {
            header = null;
            return;
        }
        long id = stickyAdapter.getHeaderId(position);
        if (header == null || id != headerId) {
            // Headers appear only as this pinned copy, never between rows, unlike the library,
            // which shows each section's header above its first row.
            header = stickyAdapter.getHeaderView(position, header, this);
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(width, height);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerId = id;
            headerPosition = position;
            if (headerChangedListener != null) {
                headerChangedListener.onStickyHeaderChanged(this, header, position, id);
            }
        }
        if (headerOffsetListener != null) {
            // Always 0 here, since the header is never pushed up; the library reports the shift as
            // the next header slides in.
            headerOffsetListener.onStickyHeaderOffsetChanged(this, header, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && areHeadersSticky) {
            header.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header != null && headerClickListener != null && ev.getAction() == MotionEvent.ACTION_UP
                && ev.getY() <= header.getHeight()) {
            headerClickListener.onHeaderClick(this, header, headerPosition, headerId, true);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
