package com.garteto.camera.component.fragment;

import com.garteto.camera.component.OnActionSheetItemClickListener;

/**
 * Invitation choice of the send sheet. It finishes with send mode 3.
 */
class SystemGalleryChooseFragment$2 implements OnActionSheetItemClickListener {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$2(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int which) {
		fragment.finishWithSelection(3);
	}
}
