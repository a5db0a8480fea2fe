/*
 * Empty body for the alias-change response. Body keys in the JSON are ignored.
 */
package com.garteto.camera.domain.dto.friendalbum;

public class ResModifyFriendAliasBody {
}
