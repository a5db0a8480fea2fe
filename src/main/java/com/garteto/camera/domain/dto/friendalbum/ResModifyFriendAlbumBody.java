/*
 * Empty body for the album-modify response. Body keys in the JSON have no field to fill.
 */
package com.garteto.camera.domain.dto.friendalbum;

public class ResModifyFriendAlbumBody {
}
