package com.garteto.camera.share;

/**
 * One platform a share sheet offers: its ShareSDK platform name (or FACEBOOK, shared through the
 * Facebook SDK), its label and its icon.
 */
public class SharePlatform {

	public static final String FACEBOOK = "Facebook";

	private final String name;

	private final int titleResId;

	private final int iconResId;

	public SharePlatform(String name, int titleResId, int iconResId) {
		this.name = name;
		this.titleResId = titleResId;
		this.iconResId = iconResId;
	}

	public String getName() {
		return name;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public int getIconResId() {
		return iconResId;
	}
}
