/*
 * Integer media kind codes. ALL is -1, set apart from the photo and video codes.
 */
package com.garteto.camera.domain;

public final class MediaType{
	public static final int ALL = -1;
	public static final int PHOTO = 10;
	public static final int VIDEO = 20;
}
