package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ReqSavePhotoFromJabber}. Field names are the JSON keys.
 */
public class ReqSavePhotoFromJabberBody {
}
