/*
 * Stand-in for ShareSDK's ShareSDK (not served): initSDK(context), getPlatform(name) (also
 * with a context), getPlatformList(), removeCookieOnAuthorize, stopSDK. Hands on to the
 * Platform stand-ins; one instance per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    private static final String[] NAMES = {SinaWeibo.NAME, Wechat.NAME, WechatMoments.NAME, QZone.NAME,
            Twitter.NAME, GooglePlus.NAME, Instagram.NAME, "Facebook"};
    private static Context context;
    private static final Map<String, Platform> platforms = new LinkedHashMap<>();

    public static synchronized void initSDK(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized void stopSDK() {
        platforms.clear();
    }

    /** The stand-in sign-in opens no web page, so it keeps no cookies to remove. */
    public static void removeCookieOnAuthorize(boolean remove) {
    }

    public static Platform getPlatform(Context appContext, String name) {
        initSDK(appContext);
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = create(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /**
     * Always lists the same eight platforms, created on first use, whereas ShareSDK lists the
     * platforms set up in the app's configuration.
     */
    public static synchronized Platform[] getPlatformList() {
        Platform[] list = new Platform[NAMES.length];
        for (int n = 0; n < NAMES.length; n++) {
            list[n] = getPlatform(NAMES[n]);
        }
        return list;
    }

    private static Platform create(final String name) {
        if (context == null) {
            throw new IllegalStateException("ShareSDK.initSDK was not called");
        }
        switch (name) {
            case SinaWeibo.NAME:
                return new SinaWeibo(context);
            case Wechat.NAME:
                return new Wechat(context);
            case WechatMoments.NAME:
                return new WechatMoments(context);
            case QZone.NAME:
                return new QZone(context);
            case Twitter.NAME:
                return new Twitter(context);
            case GooglePlus.NAME:
                return new GooglePlus(context);
            case Instagram.NAME:
                return new Instagram(context);
            // An unknown name gets a bare platform named as asked, whereas ShareSDK gives null for
            // a platform it does not know.
            default:
                return new Platform(context) {
                    @Override
                    public String getName() {
                        return name;
                    }
                };
        }
    }
}
