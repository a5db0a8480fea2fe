/*
 * Connects drag selection to GalleryGridHeaderChooseFragment. Selection works only while the
 * adapter is in mode 1; each reached position is taken as an index into the grid's attached
 * children, and positions without a view are skipped. When the drag ends, the adapter is
 * refreshed.
 */
package com.garteto.camera.component.fragment;

import android.view.View;

import com.garteto.camera.album.ListDragSelectListener;

class SelectionCallbackImpl extends ListDragSelectListener {
    final GalleryGridHeaderChooseFragment fragment;

    SelectionCallbackImpl(GalleryGridHeaderChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected boolean isSelectionEnabled() {
        return fragment.adapter.getSelectionMode() == 1;
    }

    @Override
    protected void onPositionSelected(int position) {
        if (position >= 0) {
            View v = getItemView(position);
            if (v != null) {
                fragment.toggleSelection(v, position);
            }
        }
    }

    @Override
    protected View getItemView(int position) {
        return fragment.gridView.getChildAt(position);
    }

    @Override
    protected void onDragEnd() {
        fragment.adapter.notifyDataSetChanged();
    }
}
