/*
 * Empty body for the invite response. Any body keys in the JSON are ignored.
 */
package com.garteto.camera.domain.dto.friendalbum;

public class ResInviteFriend2AlbumBody {
}
