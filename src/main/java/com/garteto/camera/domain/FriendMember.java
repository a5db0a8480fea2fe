/*
 * Adds nothing to Member; FriendMedia and FriendAlbum use it as their member type.
 */
package com.garteto.camera.domain;

public class FriendMember extends Member {

}
