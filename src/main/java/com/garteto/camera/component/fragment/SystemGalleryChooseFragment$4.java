package com.garteto.camera.component.fragment;

import android.view.View;

import com.garteto.camera.album.ListDragSelectListener;

/**
 * Drag selection over the grid. Every position passed over toggles that cell.
 */
class SystemGalleryChooseFragment$4 extends ListDragSelectListener {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$4(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected boolean isSelectionEnabled() {
		return true;
	}

	@Override
	protected void onPositionSelected(int position) {
		if (position < 0) {
			return;
		}
		View view = getItemView(position);
		if (view == null) {
			return;
		}
		fragment.toggleItemSelection(view, position);
	}

	/**
	 * getChildAt counts only attached child views and returns null beyond them. onPositionSelected
	 * skips null.
	 */
	@Override
	protected View getItemView(int position) {
		return fragment.assetGrid.getChildAt(position);
	}

	/**
	 * One redraw at the end of a drag refreshes every cell.
	 */
	@Override
	protected void onDragEnd() {
		fragment.adapter.notifyDataSetChanged();
	}
}
