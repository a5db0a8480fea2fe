/*
 * Adds nothing to Comment and only gives it a distinct subtype.
 */
package com.garteto.camera.domain;

public class FriendComment extends Comment {

}
