package com.garteto.camera.component.fragment;

import com.garteto.camera.component.OnActionSheetItemClickListener;

/**
 * Message choice of the send sheet. It finishes with send mode 1.
 */
class SystemGalleryChooseFragment$9 implements OnActionSheetItemClickListener {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$9(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(int which) {
		fragment.finishWithSelection(1);
	}
}
