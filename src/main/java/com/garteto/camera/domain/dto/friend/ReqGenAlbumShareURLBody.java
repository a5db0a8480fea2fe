package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ReqGenAlbumShareURL}. Field names are the JSON keys.
 */
public class ReqGenAlbumShareURLBody {
}
