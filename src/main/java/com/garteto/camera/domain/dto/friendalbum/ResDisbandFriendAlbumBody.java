/*
 * Declares no fields, so Gson ignores any keys in this body.
 */
package com.garteto.camera.domain.dto.friendalbum;

public class ResDisbandFriendAlbumBody {
}
