package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.PagingState;
import com.garteto.camera.service.TransferCallback;

/**
 * Only state 13 matters here, and it reloads the imported-photo list. The success, progress,
 * totals and error callbacks do nothing.
 */
class SystemGalleryChooseFragment$8 implements TransferCallback<Media> {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$8(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateChanged(Media arg0, int arg1) {
		if (arg1 == 13) {
			fragment.loadMedia();
		}
	}

	@Override
	public void onTransferSuccess(Media arg0, int arg1, int arg2, long arg3) {}

	@Override
	public void onTotals(PagingState arg0) {}

	@Override
	public void onProgress(Media arg0, int arg1, int arg2, long arg3) {}

	@Override
	public void onTransferError(Media arg0, int arg1, int arg2, long arg3) {}
}
