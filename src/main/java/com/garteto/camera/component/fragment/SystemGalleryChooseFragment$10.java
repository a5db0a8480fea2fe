package com.garteto.camera.component.fragment;

import com.garteto.camera.component.OnActionSheetItemClickListener;

/**
 * Email choice of the send sheet. It finishes with send mode 2.
 */
class SystemGalleryChooseFragment$10 implements OnActionSheetItemClickListener {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$10(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int which) {
		fragment.finishWithSelection(2);
	}
}
