package com.garteto.camera.domain.dto.friendalbum;

import com.garteto.camera.domain.dto.share.ResQueryDiverseShareAlbumInfoBody;

/**
 * A friend album syncs through the same reply as a shared album: the same lists and nested records.
 */
public class ResQueryDiverseFriendInfoBody extends ResQueryDiverseShareAlbumInfoBody {
}
