package com.garteto.camera.domain.dto.user;

/**
 * Body of {@link ResSystemList}. Field names are the JSON keys.
 */
public class ResSystemListBody {
}
