/*
 * Passes data, ids and observers to the wrapped adapter. In getView it puts the wrapped adapter's
 * row inside a SwipeItemView whose menu the subclass fills through onCreateMenu. A recycled
 * SwipeItemView is kept when the wrapped adapter hands back its content view, and its menu is
 * closed first so it does not appear open on another item. Each bind stores the list position in
 * the menu view, so a menu click can report its row.
 */
package com.garteto.camera.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/** Wraps a list adapter so that every row comes inside a SwipeItemView with its own menu. */
public abstract class SwipeMenuAdapter implements WrapperListAdapter {
	private final Context context;
	private final ListAdapter adapter;

	public SwipeMenuAdapter(Context context, ListAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	/**
	 * Called once for each new SwipeItemView, so each row owns its own SwipeMenu.
	 */
	public abstract void onCreateMenu(SwipeMenu menu);

	/**
	 * Reached from SwipeMenuItemView.onClick with the tapped item's index; the view's getPosition
	 * gives the row.
	 */
	public abstract void onMenuItemClick(SwipeMenuItemView view, SwipeMenu menu, int index);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeItemView row;
		if (convertView instanceof SwipeItemView) {
			row = (SwipeItemView) convertView;
			row.closeMenu();
			View content = adapter.getView(position, row.contentView, parent);
			// When the wrapped adapter returns a different view instead of reusing the old
			// content, a new row is built around it, because the old SwipeItemView already holds
			// its content as a child.
			if (content != row.contentView) {
				SwipeMenu menu = new SwipeMenu();
				onCreateMenu(menu);
				row = new SwipeItemView(context, content, new SwipeMenuItemView(context, menu, this));
			}
		} else {
			SwipeMenu menu = new SwipeMenu();
			onCreateMenu(menu);
			View content = adapter.getView(position, null, parent);
			row = new SwipeItemView(context, content, new SwipeMenuItemView(context, menu, this));
		}
		row.menuView.setPosition(position);
		return row;
	}

	@Override public ListAdapter getWrappedAdapter() { return adapter; }
	@Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
	@Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
	@Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
	@Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
	@Override public int getCount() { return adapter.getCount(); }
	@Override public Object getItem(int position) { return adapter.getItem(position); }
	@Override public long getItemId(int position) { return adapter.getItemId(position); }
	@Override public boolean hasStableIds() { return adapter.hasStableIds(); }
	/**
	 * Every row is a SwipeItemView, so declaring a single view type lets the list hand any
	 * recycled row back here.
	 */
	@Override public int getItemViewType(int position) { return 0; }
	@Override public int getViewTypeCount() { return 1; }
	@Override public boolean isEmpty() { return adapter.isEmpty(); }
}
