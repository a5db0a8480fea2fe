/*
 * Runs on the sync upload executor. It reads the fragment's selected media ids and passes them,
 * with a new AddToAlbumCallback, to the storage service, choosing the service call by the
 * fragment's together album id.
 */
package com.garteto.camera.component.fragment;

import android.util.Log;

import com.garteto.camera.service.impl.NotInitializedException;

import java.util.List;

class AddToAlbumTask implements Runnable {


	AddToAlbumTask(TogetherChooseTimelineFragment paramTogetherChooseTimelineFragment) {
		owner = paramTogetherChooseTimelineFragment;
	}

	@Override
	public void run() {
		List<String> mediaIds = owner.mediaAdapter.getSelectedIds();
		AddToAlbumCallback cb = new AddToAlbumCallback(this);
		// With nothing selected, no request is made and the callback never fires.
		if (mediaIds.size() > 0) {
			if (! owner.togetherAlbumId.equals("-2")) {
				try {
		            owner.storageService.fetchFamilyMediaByIds(owner.togetherAlbumId, mediaIds, cb);
		        } catch (NotInitializedException e) {
		            // The exception is only logged; the callback is not called here, so no toast
		            // appears.
		            Log.e("AlbumTimelineFragment", e.toString());
		        }
			} else {
		        try {
		            owner.storageService.fetchMediaByIdList(mediaIds, true, cb);
		        } catch (NotInitializedException e) {
		            Log.e("AlbumTimelineFragment", e.toString());
		        }
			}
    	}
	}

    final TogetherChooseTimelineFragment owner;
}
