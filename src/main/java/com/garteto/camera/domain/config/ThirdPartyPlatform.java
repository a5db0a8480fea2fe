/*
 * Third-party login platforms; toString returns each constant's name string, e.g. WEIBO gives
 * "sina".
 */
package com.garteto.camera.domain.config;

public enum ThirdPartyPlatform {
	QQ("QQ"), WEIXIN("weixin"), WEIBO("sina"), FACEBOOK("facebook"), TWITTER(
			"twitter"), GOOGLE("gmail");

	private ThirdPartyPlatform(String name) {
		mName = name;
	}

	private String mName;

	@Override
	public String toString() {
		return mName;
	}
}
