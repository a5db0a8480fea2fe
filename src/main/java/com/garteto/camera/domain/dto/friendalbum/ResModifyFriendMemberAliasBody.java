/*
 * Empty body type with no fields. Any JSON keys meant for it have nothing to bind to.
 */
package com.garteto.camera.domain.dto.friendalbum;

public class ResModifyFriendMemberAliasBody {
}
