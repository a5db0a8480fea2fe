package com.garteto.camera.domain.dto.friend;

/**
 * Body of {@link ResQueryFeedbackReply}. Field names are the JSON keys.
 */
public class ResQueryFeedbackReplyBody {
}
