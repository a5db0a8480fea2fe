/*
 * Adds only a fixed serialVersionUID to Praise.
 */
package com.garteto.camera.domain;

public class FriendPraise extends Praise {
	private static final long serialVersionUID = -3279334185965304217L;

}
