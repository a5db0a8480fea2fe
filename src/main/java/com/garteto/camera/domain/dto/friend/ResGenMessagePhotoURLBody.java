package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ResGenMessagePhotoURL}. Field names are the JSON keys.
 */
public class ResGenMessagePhotoURLBody {
}
