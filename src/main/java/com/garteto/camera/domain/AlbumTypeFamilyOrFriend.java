/*
 * Integer codes 1, 2 and 3 separating family, friend and shared albums.
 */
package com.garteto.camera.domain;

/**
 * 家庭相册和社交相册的显示常量类
 *
 */
public class AlbumTypeFamilyOrFriend {

    public static final int FAMILY_ALBUM 			= 1;
	public static final int FRIEND_ALBUM 			= 2;
	public static final int SHARE_ALBUM 			= 3;
	
}
