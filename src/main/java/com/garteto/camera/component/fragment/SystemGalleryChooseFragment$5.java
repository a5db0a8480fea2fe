package com.garteto.camera.component.fragment;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.MediaSyncManager;
import com.garteto.camera.service.impl.NotInitializedException;
import com.sysalin.core.SysaLinManager;

import java.util.List;

/**
 * Hands the selected local photos to the cloud backup on the sync download executor, as the
 * automatic backup does (each gets its id and resource id, its row, and a place in the backup
 * queue), also with automatic backup off, as the import folder is. An empty selection is skipped, and
 * NotInitializedException ends the backup without notice.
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
				((MediaSyncManager) SysaLinManager.getInstance().getService("SYNCMOD_SERVICE")).enqueueMediaWithPriority(deleteItems, true);
			} catch (NotInitializedException t) {
				
			}
		}
	}
}
