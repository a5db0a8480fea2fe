/*
 * Builds the share sheet's platform list and carries out one share. For ShareSDK platforms it
 * turns the ShareContent into ShareParams, choosing an image file, else a bundled image, else
 * plain text, and installs a result listener before calling share. The default listener moves to
 * the UI thread to dismiss the dialog, show a toast and, for mode 1, close the activity.
 */
package com.garteto.camera.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.SearchResultListener;
import com.garteto.camera.domain.Media;
import com.garteto.camera.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a ShareContent to one platform: Facebook through the host's SearchResultListener (which
 * holds the Facebook SDK), the others through ShareSDK. The result is told to the given listener,
 * else shown as a toast; mode 1 then closes the host with RESULT_OK.
 */
public class ShareHelper {

	/**
	 * The platforms a share sheet offers, in the order shown.
	 */
	public static List<SharePlatform> getPlatforms(Context context, int maxRow, String source) {
		// A fresh list is built on each call, with eight entries and Facebook fifth, so callers
		// may change it without affecting later sheets.
		List<SharePlatform> platforms = new ArrayList<SharePlatform>();
		platforms.add(new SharePlatform(WechatMoments.NAME, R.string.gallery_wechat_moments, R.drawable.logo_wechatmoments));
		platforms.add(new SharePlatform(Wechat.NAME, R.string.gallery_wechat_contacts, R.drawable.logo_wechat));
		platforms.add(new SharePlatform(SinaWeibo.NAME, R.string.gallery_sina_weibo, R.drawable.logo_sinaweibo));
		platforms.add(new SharePlatform(QZone.NAME, R.string.gallery_qq, R.drawable.login_qq_social));
		platforms.add(new SharePlatform(SharePlatform.FACEBOOK, R.string.gallery_facebook, R.drawable.logo_facebook));
		platforms.add(new SharePlatform(Twitter.NAME, R.string.gallery_twitter, R.drawable.logo_twitter));
		platforms.add(new SharePlatform(GooglePlus.NAME, R.string.gallery_google_plus, R.drawable.logo_googleplus));
		platforms.add(new SharePlatform(Instagram.NAME, R.string.gallery_instagram, R.drawable.logo_instagram));
		return platforms;
	}

	/**
	 * True when a photo is only on the device (not in the cloud yet), so it has no link to share.
	 */
	public static boolean containsLocalMedia(List<Media> medias) {
		// A null or empty list gives false; the scan stops at the first blank resource id.
		if (medias != null) {
			for (Media media : medias) {
				if (StringUtil.isBlank(media.getResourceId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * No host, dialog or listener, and mode 0: the result is only a toast, and the activity stays
	 * open.
	 */
	public static void shareToQQ(Activity activity, ShareContent content) {
		share(activity, null, new SharePlatform(QZone.NAME, R.string.gallery_qq, R.drawable.login_qq_social),
				content, null, null, 0);
	}

	public static void shareToWeChat(Activity activity, ShareContent content) {
		share(activity, null, new SharePlatform(Wechat.NAME, R.string.gallery_wechat_contacts, R.drawable.logo_wechat),
				content, null, null, 0);
	}

	public static void share(final Activity activity, SearchResultListener facebookHost, SharePlatform platform,
							 ShareContent content, final ProgressDialog progressDialog,
							 PlatformActionListener resultListener, final int mode) {
		// Dismissed at once here, because the ShareSDK listener that dismisses it on the other
		// path is never installed for Facebook.
		if (SharePlatform.FACEBOOK.equals(platform.getName())) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Without a host, nothing is shared and no toast appears.
			if (facebookHost == null) {
				return;
			}
			Bitmap bitmap = decodeImage(activity, content);
			// A photo post needs type 1 and an image that decodes. For example, type 1 content
			// whose prepare() found no file, with no image resource, gives a null bitmap and falls
			// back to a link with the share text, title and url.
			if (content.getType() == 1 && bitmap != null) {
				facebookHost.onSharePhoto(bitmap, content.getShareText());
			} else {
				facebookHost.onShareLink(content.getShareText(), content.getTitle(), null, content.getUrl());
			}
			return;
		}

		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(content.getTitle());
		params.setText(content.getShareText());
		// Same order as decodeImage: a prepared file wins over the resource. An image resource of
		// -1 means none, which leaves a text share.
		if (!StringUtil.isBlank(content.getImagePath())) {
			params.setShareType(Platform.SHARE_IMAGE);
			params.setImagePath(content.getImagePath());
		} else if (content.getImageResource() != -1) {
			params.setShareType(Platform.SHARE_IMAGE);
			params.setImageData(BitmapFactory.decodeResource(activity.getResources(), content.getImageResource()));
		} else {
			params.setShareType(Platform.SHARE_TEXT);
		}

		ShareSDK.initSDK(activity);
		Platform target = ShareSDK.getPlatform(platform.getName());
		// A caller's listener replaces the default one entirely, so dismissing the dialog, any
		// toast and the mode 1 close become its job.
		target.setPlatformActionListener(resultListener != null ? resultListener : new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> result) {
				finish(R.string.user_share_success);
			}

			@Override
			public void onError(Platform p, int action, Throwable error) {
				finish(R.string.user_share_fail);
			}

			@Override
			public void onCancel(Platform p, int action) {
				finish(R.string.user_share_cancel);
			}

			private void finish(final int messageId) {
				// The callback's thread is not assumed, so the dialog, toast and activity are
				// touched on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
						// All three outcomes reach here, so mode 1 returns RESULT_OK even after a
						// failure or a cancel.
						if (mode == 1) {
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
						}
					}
				});
			}
		});
		target.share(params);
	}

	private static Bitmap decodeImage(Context context, ShareContent content) {
		if (!StringUtil.isBlank(content.getImagePath())) {
			// decodeFile gives null when the file cannot be decoded, and share() treats that like
			// having no image.
			return BitmapFactory.decodeFile(content.getImagePath());
		}
		if (content.getImageResource() != -1) {
			return BitmapFactory.decodeResource(context.getResources(), content.getImageResource());
		}
		return null;
	}
}
