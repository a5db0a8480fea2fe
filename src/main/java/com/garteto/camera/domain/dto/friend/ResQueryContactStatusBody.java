package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ResQueryContactStatus}. Field names are the JSON keys.
 */
public class ResQueryContactStatusBody {
}
