/*
 * Callback through which AlbumAdapter reports the album the user has just selected.
 */
package com.garteto.camera.camera;

import com.garteto.camera.domain.FamilyAlbum;

public interface AlbumSelectListener {
	public void onAlbumSelected(FamilyAlbum album);
}
