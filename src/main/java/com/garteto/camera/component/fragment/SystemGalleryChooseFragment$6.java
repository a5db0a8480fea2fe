package com.garteto.camera.component.fragment;

import android.os.Message;

import com.garteto.camera.domain.Media;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the selected photos off the UI thread and posts what 0 with the freed size as a string,
 * in megabytes with two decimals. On NotInitializedException no message is sent.
 */
class SystemGalleryChooseFragment$6 implements Runnable {

	final SystemGalleryChooseFragment fragment;

	SystemGalleryChooseFragment$6(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Message msg = fragment.cleanHandler.obtainMessage();
		List<Media> deleteItems = new ArrayList<Media>();
		long sum = 0L;
		for (Media m : fragment.adapter.getSelectedMedia()) {
			deleteItems.add(m);
			sum += m.getOriginalFileSize();
		}
		try {
			fragment.userDataService.clearCompletedBackupMedias(deleteItems);
			msg.what = 0;
			String size =String.valueOf(FormatUtil.toMegabytes(sum, 2));
			msg.obj = size;
			msg.sendToTarget();
		} catch (NotInitializedException e) {
			org.a.b.l.b("SaveSpaceAct").d(e);
		}
	}
}
