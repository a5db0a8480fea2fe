/*
 * Loads the chooser fragment's grid items off the main thread and shows them on it. doInBackground
 * picks a source by the choose type passed as the first parameter, and onPostExecute hands the
 * list to showItems, which updates the fragment's adapter and views. The task reads and writes the
 * fragment's package-visible fields directly, so the fragment's views and services must be set up
 * before the task is executed.
 */
package com.garteto.camera.component.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.garteto.camera.album.AlbumCache;
import com.garteto.camera.album.MediaItem;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.impl.NotInitializedException;
import com.garteto.camera.util.AlbumUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

class LoadItemsTask extends AsyncTask<Integer, Void, List<MediaItem>> {
	
	final SystemGalleryChooseFragment fragment;

	LoadItemsTask(SystemGalleryChooseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected List<MediaItem> doInBackground(Integer... params) {
		return loadItems(params);
	}

	@Override
	protected void onPostExecute(List<MediaItem> items) {
		showItems(items);
	}

	protected List<MediaItem> loadItems(Integer... params) {
		List<MediaItem> retval = null;
		// Only params[0] is read. A type outside 1 to 6 leaves retval null, and showItems then
		// changes nothing but the progress view.
		if (params[0].intValue() == 1) {
			List<MediaItem> tmp = AlbumCache.getInstance().getShotItems();
			retval = new ArrayList<MediaItem>();
			for (MediaItem m : tmp) {
				// Type 1 keeps only cached shot items whose media has an empty remote id.
				if (TextUtils.isEmpty(m.getMedia().getRemoteId())) {
					retval.add(m);
				}
			}
		}else if (params[0].intValue() == 2||params[0].intValue() == 4||params[0].intValue() == 5||params[0].intValue() == 6) {
			retval = AlbumUtil.getDcimImageAlbums(fragment.getActivity());
		} else if (params[0].intValue() == 3) {
			retval = new ArrayList<MediaItem>();
			List<Media> c = new ArrayList<Media>();
			try {
				c = fragment.userDataService.getCompletedBackupMedias();
				for (Media m : c) {
					MediaItem mi = new MediaItem();
					// Medias whose MediaStore id is 0 are left out of the list.
					if (m.getMediaStore_id()!=0) {
						mi.setMedia(m);
						retval.add(mi);
					}
				}
			} catch (NotInitializedException t) {
				Logger.getLogger("SystemGalleryFragment").error(t);
				// A failed lookup returns null rather than a partial list, so the grid keeps its
				// previous items.
				retval = null;
			}
		}

		return retval;
	}

	protected void showItems(List<MediaItem> items) {
		fragment.hideProgress();
		if (items != null) {
			fragment.adapter.setAlbumItems(items);
			// The delete type clears the old selection after the items are replaced, then swaps
			// between the empty-state texts and the grid with its delete bar.
			if (fragment.chooseType == 3) {
				fragment.adapter.clearSelection();
				if (items.size() == 0) {
					fragment.noDeleteText.setVisibility(View.VISIBLE);
					fragment.noWorryText.setVisibility(View.INVISIBLE);
					fragment.assetGrid.setVisibility(View.GONE);
					fragment.deleteLayout.setVisibility(View.GONE);
					if (fragment.chooseType == 4||fragment.chooseType == 5) {
						fragment.chooseAllText.setVisibility(View.GONE);
					}else{
						fragment.chooseAllText.setVisibility(View.INVISIBLE);
					}
				}else{
					fragment.noDeleteText.setVisibility(View.GONE);
					fragment.noWorryText.setVisibility(View.VISIBLE);
					fragment.assetGrid.setVisibility(View.VISIBLE);
					fragment.deleteLayout.setVisibility(View.VISIBLE);
					fragment.chooseAllText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
}
