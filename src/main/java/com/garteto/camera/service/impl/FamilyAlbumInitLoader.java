/*
 * Runs the first-time load for stored albums that have not finished it. For each album it fetches
 * the album data if needed, then pages in photos, notifying the service after each page. It checks
 * the service's pendingSync flag before each step and returns as soon as the flag is set, so a
 * pending sync cuts the load short. A SQLException is logged and passed to notifyError.
 */
package com.garteto.camera.service.impl;

import com.garteto.camera.domain.FamilyAlbum;

import java.sql.SQLException;
import java.util.List;

class FamilyAlbumInitLoader implements Runnable {
	final FamilyServiceImpl outer;
	
	FamilyAlbumInitLoader(FamilyServiceImpl service) {
		outer = service;
	}

	@Override
	public void run() {
		try {
			if (outer.pendingSync.get()) {
				return;
			}
			List<FamilyAlbum> familyAlbums = outer.albumDao
					.queryNotCompletedLoadInit();
			if (familyAlbums != null && familyAlbums.size() > 0) {
				if (outer.pendingSync.get()) {
					return;
				}
				for (FamilyAlbum album : familyAlbums) {
					if (outer.pendingSync.get()) {
						return;
					}
					if (!album.isCompletedInitLoadAlbum()) {
						FamilyServiceImpl.LOG.info(album.getRemoteId() + " 新增相册首次加载："
								+ album.getTitle());
						outer.queryOperAlbum(album.getRemoteId());
					}

					if (outer.pendingSync.get()) {
						return;
					}

					if (!album.isCompletedInitLoadPhoto()) {
						// load pages until there are no more or a sync is pending
						while (!outer.pendingSync.get()) {
							Boolean hasNextPage = outer
									.loadInitialPhotos(album.getRemoteId());
							// The whole list of unfinished albums is passed on each page, not just
							// the album being loaded.
							outer.notifyAlbumsChanged(familyAlbums, null, null);

							if (!hasNextPage) {
								break;
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			FamilyServiceImpl.LOG.error(e.getMessage());
			outer.notifyError(e);
		}
	}
}
