package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.share.ResQueryOperShareAlbumBody;

/**
 * The user's friend albums come back in the same shape as the shared ones: albums with their members.
 */
public class ResQueryOperFriendAlbumBody extends ResQueryOperShareAlbumBody {
}
