/*
 * Integer codes for how an account was created: -1 unknown, 0 direct registration, 1 to 6 the
 * platforms in the same order as ThirdPartyPlatform's constants, and 7 for TYPE_WEIXINFRIEND.
 */
package com.garteto.camera.domain.config;

public final class UserType {
    /**
     * 未知类型
     */
    public static final int TYPE_UNKNOWN = -1;
    /**
     * 直接注册类型
     */
    public static final int TYPE_DIRECT = 0;
    /**
     * QQ
     */
    public static final int TYPE_QQ = 1;
    /**
     * 微信
     */
    public static final int TYPE_WEIXIN = 2;
    /**
     * 微博
     */
    public static final int TYPE_WEIBO = 3;
    /**
     * FACEBOOK
     */
    public static final int TYPE_FACEBOOK = 4;
    /**
     * TWITTER
     */
    public static final int TYPE_TWITTER = 5;
    /**
     *GOOGLE
     */
    public static final int TYPE_GOOGLE = 6;
    /**
     *微信朋友圈
     */
    public static final int TYPE_WEIXINFRIEND = 7;
}
