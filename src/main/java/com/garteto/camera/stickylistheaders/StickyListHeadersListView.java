package com.garteto.camera.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows are grouped under section headers: the header of a section is shown above
 * its first row (inside that row, so item positions stay those of the adapter). The header of the
 * section at the top is not pinned while scrolling; the sticky and header listeners are kept for
 * the callers that set them.
 */
public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnStickyHeaderChangedListener {
        void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId);
    }

    public interface OnStickyHeaderOffsetChangedListener {
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    private boolean areHeadersSticky = true;
    private boolean drawingListUnderStickyHeader = true;
    private OnHeaderClickListener headerClickListener;
    private OnStickyHeaderChangedListener stickyHeaderChangedListener;
    private OnStickyHeaderOffsetChangedListener stickyHeaderOffsetChangedListener;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyListHeadersAdapter) {
            super.setAdapter(new SectionAdapter((StickyListHeadersAdapter) adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /** Adds a view above the list's rows. */
    public void a(View header) {
        addHeaderView(header);
    }

    /** Removes a view added with a. */
    public void b(View header) {
        removeHeaderView(header);
    }

    /** Moves the list to the row at position. */
    public void b(int position) {
        setSelection(position);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
    }

    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        this.stickyHeaderChangedListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        this.stickyHeaderOffsetChangedListener = listener;
    }

    /** One row: the section's header (first row of a section only) above the adapter's row. */
    static class SectionRow extends LinearLayout {
        View header;
        View item;

        SectionRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    /** Hands each of the adapter's rows on inside a SectionRow with its header where one starts. */
    class SectionAdapter extends BaseAdapter {
        final StickyListHeadersAdapter delegate;

        SectionAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
            View item = delegate.getView(position, row.item, row);
            boolean startsSection = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            View header = startsSection ? delegate.getHeaderView(position, row.header, row) : null;
            row.removeAllViews();
            if (header != null) {
                final View shown = header;
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (headerClickListener != null) {
                            headerClickListener.onHeaderClick(StickyListHeadersListView.this, shown, position,
                                    delegate.getHeaderId(position), false);
                        }
                    }
                });
                row.addView(header);
                row.header = header;
            }
            row.addView(item);
            row.item = item;
            return row;
        }
    }
}
