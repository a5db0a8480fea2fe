/*
 * Gives each media variant an int code and looks a variant up by its code.
 */
package com.garteto.camera.service;

public enum MediaVariant {
	THUMBNAIL(0), ADAPT(1), ORIGINAL(2),VIDEO_THUMBNAIL(3), VIDEO_ADAPT(4), VIDEO(5), AVATAR(6);
	private int code;

	private MediaVariant(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static MediaVariant fromCode(int code) {
		for (MediaVariant e : MediaVariant.values()) {
			if(e.getCode()==code) {
				return e;
			}
		}
		// A code that matches no constant, such as 7, gives null rather than an exception.
		return null;
	}
}
