/*
 * String constants equal to the names ThirdPartyPlatform's toString returns, e.g. NAME_WEIBO is
 * "sina" and NAME_GOOGLE is "gmail".
 */
package com.garteto.camera.domain.config;

public class ThirdPartyPlatformName {

	public static final String NAME_QQ = "QQ";

	public static final String NAME_WEIXIN = "weixin";

	public static final String NAME_WEIBO = "sina";

	public static final String NAME_FACEBOOK = "facebook";

	public static final String NAME_TWITTER = "twitter";

	public static final String NAME_GOOGLE = "gmail";

}
