package com.garteto.camera.component.fragment;

import android.view.View;

import com.telroto.cloudcamera.china.R;

/**
 * Choose-all toggle in delete mode. The label shows the next action, and the delete button is
 * recomputed before the grid redraws.
 */
class SystemGalleryChooseFragment$3 implements View.OnClickListener {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$3(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.allSelected) {
			fragment.chooseAllText.setText(fragment.getResources().getString(R.string.gallery_select_select_all));
			fragment.adapter.clearSelection();
		}else{
			fragment.chooseAllText.setText(fragment.getResources().getString(R.string.gallery_select_deselect));
			fragment.adapter.selectAll();
		}
		fragment.allSelected = !fragment.allSelected;
		fragment.updateDeleteButton();
		fragment.adapter.notifyDataSetChanged();
	}
}
