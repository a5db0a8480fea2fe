package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ResGenMessageAlbumURL}. Field names are the JSON keys.
 */
public class ResGenMessageAlbumURLBody {
}
