package com.garteto.camera.share;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Grid of share platforms on a page of the platform pager. A pager sizes its pages before their
 * children exist, so the grid measures its height from its adapter: one row of the first
 * platform's height for each span's worth of platforms.
 */
public class PlatformGridLayoutManager extends StaggeredGridLayoutManager {

	private final int spanCount;

	private RecyclerView.Adapter adapter;

	public PlatformGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
		this.spanCount = spanCount;
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		if (adapter == null || adapter.getItemCount() == 0 || state.getItemCount() == 0) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}
		View first = recycler.getViewForPosition(0);
		measureChild(first, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rows = (adapter.getItemCount() + spanCount - 1) / spanCount;
		int height = first.getMeasuredHeight() * rows;
		recycler.recycleView(first);
		setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
	}
}
