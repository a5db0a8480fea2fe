package com.garteto.camera.album;

import com.garteto.camera.domain.ShareMedia;

import java.io.Serializable;

/**
 * One cell of a shared album's grid: the shared media and the remote id of the album it was
 * loaded for. The grid groups cells by the day the media joined the album.
 */
public class ShareMediaItem implements Serializable {

	private ShareMedia media;

	private String albumRemoteId;

	public ShareMedia getMedia() {
		return media;
	}

	public void setMedia(ShareMedia media) {
		this.media = media;
	}

	public String getAlbumRemoteId() {
		return albumRemoteId;
	}

	public void setAlbumRemoteId(String albumRemoteId) {
		this.albumRemoteId = albumRemoteId;
	}
}
