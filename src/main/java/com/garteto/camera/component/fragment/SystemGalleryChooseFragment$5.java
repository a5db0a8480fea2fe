package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.impl.NotInitializedException;

import java.util.List;

/**
 * Copies the selected local photos to the camera roll on the sync download executor. An empty
 * selection is skipped, and NotInitializedException ends the copy without notice.
 */
class SystemGalleryChooseFragment$5 implements Runnable {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$5(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		List<Media> deleteItems = fragment.adapter.getSelectedMedia();
		int size = deleteItems.size();
		if (size > 0) {
			try {
				fragment.storageService.copyLocalMediaToCameraroll(deleteItems);
			} catch (NotInitializedException t) {
				
			}
		}
	}
}
