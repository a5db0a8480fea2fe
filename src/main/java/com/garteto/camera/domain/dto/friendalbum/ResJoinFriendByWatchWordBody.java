package com.garteto.camera.domain.dto.friendalbum;

/**
 * Body of {@link ResJoinFriendByWatchWord}. Field names are the JSON keys; the same fields as a shared album's reply.
 */
public class ResJoinFriendByWatchWordBody extends com.garteto.camera.domain.dto.share.ResExitShareAlbumBody {
}
