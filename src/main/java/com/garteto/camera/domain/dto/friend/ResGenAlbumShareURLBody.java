package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ResGenAlbumShareURL}. Field names are the JSON keys.
 */
public class ResGenAlbumShareURLBody {
}
