package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ReqGenTogetherInviteURL}. Field names are the JSON keys.
 */
public class ReqGenTogetherInviteURLBody {
}
