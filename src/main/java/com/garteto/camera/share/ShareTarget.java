/*
 * Holds one share button's label, icon resource and platform code. ShareFragment builds these in
 * createTarget and dispatches on type in shareTo.
 */
package com.garteto.camera.share;

/**
 * 平台对象
 * 
 */
class ShareTarget {

	
	/**
	 * Codes are matched by value in switch statements and are also stored as view tags, so each
	 * must stay unique.
	 */
	public static final int TYPE_SMS = 0;
	public static final int TYPE_EMAIL = 1;
	public static final int TYPE_WECHAT_MOMENTS = 2;//微信朋友圈
    public static final int TYPE_WECHAT_CONTACTS = 3;//朋友
    public static final int TYPE_SINA_WEIHBO = 4;
    public static final int TYPE_TWITTER = 5;
    public static final int TYPE_FACEBOOK = 6;
    public static final int TYPE_INSTRAGRAM = 7;
    public static final int TYPE_GOOGLE_PLUS = 8;
    public static final int TYPE_MMS = 9;
	
	ShareTarget(ShareFragment shareFragment, String title, int iconResId, int type) {
        this.fragment = shareFragment;
        this.title = title;
        this.iconResId = iconResId;
        this.type = type;
    }
	
	public String title;
    public int iconResId;
    public int type;
	
    final ShareFragment fragment;
}
