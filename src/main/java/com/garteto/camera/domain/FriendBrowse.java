/*
 * Adds nothing to Browse and only gives it a distinct subtype.
 */
package com.garteto.camera.domain;

public class FriendBrowse extends Browse {

}
