/*
 * Loads one album's member list on an AsyncTask background thread, then hands the album and its
 * members to ShareAlbumView on the UI thread.
 */
package com.garteto.camera.component.widget.garland;

import android.os.AsyncTask;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.lru.ImageLoader;
import com.garteto.camera.service.ShareAlbumService;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the share album's members off the UI thread, then shows the album in its view.
 */
public class ShareAlbumPresenter extends AsyncTask<ShareAlbum, Void, List<ShareMember>> {
	private final ShareAlbumService service;
	private final ImageLoader loader;
	private final ShareAlbumView view;
	private ShareAlbum album;

	public ShareAlbumPresenter(ShareAlbumService service, ImageLoader loader, ShareAlbumView view) {
		this.service = service;
		this.loader = loader;
		this.view = view;
	}

	@Override
	protected List<ShareMember> doInBackground(ShareAlbum... albums) {
		// Only the first album is read. It is kept in a field for onPostExecute, which AsyncTask
		// runs after this returns.
		album = albums[0];
		List<ShareMember> members = service.getMembers(album.getRemoteId());
		// A null from the service becomes an empty list, so the view shows a count of 0 and no
		// portraits.
		return members == null ? new ArrayList<ShareMember>() : members;
	}

	@Override
	protected void onPostExecute(List<ShareMember> members) {
		view.showAlbum(album, members, loader);
	}
}
