/*
 * Empty body for the album-list query, which Gson writes as an empty JSON object.
 */
package com.garteto.camera.domain.dto.album;

public class ReqQueryAlbumListBody {
	
}
