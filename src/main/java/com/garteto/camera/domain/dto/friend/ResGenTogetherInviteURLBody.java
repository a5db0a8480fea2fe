package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ResGenTogetherInviteURL}. Field names are the JSON keys.
 */
public class ResGenTogetherInviteURLBody {
}
