package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ResGenPhotoShareURL}. Field names are the JSON keys.
 */
public class ResGenPhotoShareURLBody {
}
