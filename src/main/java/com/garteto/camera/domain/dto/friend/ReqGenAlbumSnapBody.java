package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ReqGenAlbumSnap}. Field names are the JSON keys.
 */
public class ReqGenAlbumSnapBody {
}
