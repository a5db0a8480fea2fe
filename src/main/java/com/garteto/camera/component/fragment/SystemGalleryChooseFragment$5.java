package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.impl.NotInitializedException;

import com.garteto.camera.service.ResultCallback2;

import java.util.List;

/**
 * Hands the selected local photos to the cloud backup (uploadMedia) on the sync download executor. An empty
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
				fragment.storageService.uploadMedia(deleteItems, new ResultCallback2<List<Media>>() {
					@Override
					public void onSuccess(List<Media> result) {
					}

					@Override
					public void onError(List<Media> result) {
					}

					@Override
					public void onCancel(List<Media> result) {
					}
				});
			} catch (NotInitializedException t) {
				
			}
		}
	}
}
