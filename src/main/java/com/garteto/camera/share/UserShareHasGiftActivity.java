/*
 * Shows the user's invite code and lets the user share it to social platforms. onCreate fetches
 * the user service and current user, creates the result handler and sets up Facebook, while
 * onResume binds views and click listeners each time. Facebook (type 4) goes through shareLink,
 * which either shares at once or stores the link and logs in first. Twitter, Google+ and Weibo
 * open an edit dialog whose callback hands the text to shareViaSdk, which shares through ShareSDK
 * for types 2, 3 and 7. After a Facebook share, worker-thread callbacks report back through
 * runOnUiThread and shareHandler, and showShareDialog keeps the open dialog in loadingDialog for
 * DialogEventListener to dismiss.
 */
package com.garteto.camera.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garteto.camera.component.BaseActivity;
import com.garteto.camera.component.ShareEditDialog;
import com.garteto.camera.domain.User;
import com.garteto.camera.service.UserService;
import com.garteto.camera.widget.CommonDialog;
import com.garteto.camera.widget.DialogBuilder;
import com.garteto.camera.widget.DialogListener;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class UserShareHasGiftActivity extends BaseActivity {

    /**
     * getLogger asks for a logger of the same name, and log4j returns this same shared instance
     * for it.
     */
    static final Logger log = Logger.getLogger("UserShareHasGiftActivity");

    /**
     * Fetched in onCreate; FacebookShareTask reads it to report a Facebook share to the server.
     */
    UserService userService;
    private User user;
    /**
     * Built in bindViews from the invite code and the store link for this package; shareToPlatform
     * uses it as the text of every share.
     */
    String shareText;
    private String inviteCode;

    private ImageView backButton;

    private TextView giftCodeView;
    private TextView shareInfoView;

    private ImageView twitterShareButton;
    private ImageView facebookShareButton;
    private ImageView googleShareButton;
    private ImageView weiboShareButton;
    private ImageView weixinShareButton;
    private ImageView weixinFriendShareButton;
    /**
     * Holds the space (bytes) the server awarded for a Facebook share, as ShareUploadCallback got
     * it from concernAwardSpace.
     */
    Long shareTimestamp = 0L;
    /**
     * Created in onCreate; ShareUploadCallback sends messages to it from a worker thread.
     */
    Handler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_has_gift);
        // Looks the service up by name; the cast throws ClassCastException if the registered
        // service is not a UserService.
        this.userService = (UserService) SysaLinManager.getInstance().getService("CAMERA_USER_SERVICE");
        // user and its user info must be non-null, since bindViews dereferences them on every
        // resume.
        this.user = userService.getCurrentUser();
        shareHandler = new ShareResultHandler(this);
        // Must run before any share or onActivityResult, since those use the callbackManager and
        // shareDialog created here.
        initFacebook();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views and listeners are bound again on each resume, so shareText and the shown code
        // follow the current user info.
        bindViews();
    }

    /**
     * Holds only the most recently shown dialog; each call to showShareDialog replaces the
     * reference.
     */
    CommonDialog loadingDialog = null;

    /**
     * One listener shared by the dialogs here; ShareUiUpdater passes it so that actions 1, 2 and 3
     * dismiss loadingDialog.
     */
    final DialogListener dismissListener = new DialogEventListener(this);

    /**
     * Builds a dialog of the given type with the given message and listener, shows it, and stores
     * it in loadingDialog.
     */
    void showShareDialog(int shareType, DialogListener listener, String SharedTimeString) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setListener(listener);
        builder.setType(shareType);
        builder.setMessage(SharedTimeString);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    private final View.OnClickListener clickListener = new ShareClickListener(this);

    private void bindViews() {
        inviteCode = user.getUserInfo().getInvite_code();
        shareText = String.format("", inviteCode) + "https://play" +
                ".google.com/store/apps/details?id=" + getPackageName();
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(clickListener);
        giftCodeView = (TextView) findViewById(R.id.giftCode);
        giftCodeView.setText(inviteCode);
        shareInfoView = (TextView) findViewById(R.id.shareInfoText);
        shareInfoView.setText(new StringBuilder().append("").append(inviteCode)
                .append("").toString());
        twitterShareButton = (ImageView) findViewById(R.id.twitterShareImage);
        facebookShareButton = (ImageView) findViewById(R.id.facebookShareImage);
        googleShareButton = (ImageView) findViewById(R.id.googleShareImage);
        weiboShareButton = (ImageView) findViewById(R.id.weiboShareImage);
        weixinShareButton = (ImageView) findViewById(R.id.weixinShareImage);
        weixinFriendShareButton = (ImageView) findViewById(R.id.weixinFriendShareImage);
        twitterShareButton.setOnClickListener(clickListener);
        facebookShareButton.setOnClickListener(clickListener);
        googleShareButton.setOnClickListener(clickListener);
        weiboShareButton.setOnClickListener(clickListener);
        weixinShareButton.setOnClickListener(clickListener);
        weixinFriendShareButton.setOnClickListener(clickListener);
    }

    /**
     * Platform 4 shares the store link to Facebook with the app name as the title. Platforms 5, 6
     * and 3 open a ShareEditDialog preset with shareText for Twitter, Google+ and Weibo. Any other
     * value does nothing.
     */
    final void shareToPlatform(int platform) {
        if (platform == 4) {
            shareLink(getString(R.string.common_appname), shareText, "https://play.google.com/store/apps/details?id" +
                    "=" + getPackageName());
            return;
        }
        if (platform == 5) {
            new ShareEditDialog(this, getString(R.string.gallery_twitter), shareText, new TwitterShareCallback(this)).show();
        } else if (platform == 6) {
            new ShareEditDialog(this, getString(R.string.gallery_google_plus), shareText, new GooglePlusShareCallback(this)).show();
        } else if (platform == 3) {
            new ShareEditDialog(this, getString(R.string.gallery_sina_weibo), shareText, new WeiboShareCallback(this)).show();
        }
    }

    void shareViaSdk(int platformType, String shareParams) {
        // Initialised on each call, before ShareSDK.getPlatform is used below.
        ShareSDK.initSDK(this);

        Wechat.ShareParams mWechatShareParams = new Wechat.ShareParams();
        cn.sharesdk.sina.weibo.SinaWeibo.ShareParams mSinaWeiboShareParams = new cn.sharesdk.sina.weibo.SinaWeibo.ShareParams();
        WechatMoments.ShareParams mWechatMomentsShareParams = new WechatMoments.ShareParams();

        String name = getResources().getString(R.string.common_appname);

        String TAG = "";

        Platform platform = null;

        // Types 2, 3 and 7 share plain text titled with the app name to WeChat, Sina Weibo and
        // WeChat Moments, each with a SharePlatformListener that receives the result.
        switch (platformType) {
            case 2:
                TAG = "weixin:";
                platform = ShareSDK.getPlatform(Wechat.NAME);
                mWechatShareParams.setShareType(Platform.SHARE_TEXT);
                mWechatShareParams.setText(shareParams);
                mWechatShareParams.setTitle(name);
                platform.setPlatformActionListener(new SharePlatformListener(this));
                platform.share(mWechatShareParams);
                break;

            case 3:
                TAG = "weibo:";
                // Clears the stored Weibo account before the share is sent.
                Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                sina.removeAccount();

                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                mSinaWeiboShareParams.setTitle(name);
                mSinaWeiboShareParams.setShareType(Platform.SHARE_TEXT);
                mSinaWeiboShareParams.setText(shareParams);
                platform.setPlatformActionListener(new SharePlatformListener(this));
                platform.share(mSinaWeiboShareParams);
                break;

            case 7:
                TAG = "weixin朋友圈:";
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                mWechatMomentsShareParams.setTitle(name);
                mWechatMomentsShareParams.setText(shareParams);
                mWechatMomentsShareParams.setShareType(Platform.SHARE_TEXT);
                platform.setPlatformActionListener(new SharePlatformListener(this));
                platform.share(mWechatMomentsShareParams);
                break;
        }
        // other platform types have no ShareSDK platform here
        if (platform != null) {
            // Logs the platform's auth, client, SSO and validity flags under the tag set by the
            // chosen case.
            Log.d(TAG, platform.isAuthValid() + "--" + platform.isClientValid() + "---" + platform.isSSODisable() + "--" + platform.isValid());
        }
    }

    // ================= facebook share =========================
    private FacebookCallback<Sharer.Result> facebookCallback;
    /**
     * Shared by the login manager and the share dialog; it only receives results because
     * onActivityResult forwards them to it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Set once in initFacebook from ShareDialog.canShow for photo content; it also decides whether
     * links go through the share dialog.
     */
    private boolean canSharePhoto;
    /**
     * pendingTitle, pendingDescription and pendingUrl are set by shareLink before a login and
     * consumed once by sharePending.
     */
    private String pendingTitle;
    private String pendingDescription;
    private String pendingUrl;

    private void initFacebook() {
        facebookCallback = new FacebookShareCallback(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, facebookCallback);
        canSharePhoto = ShareDialog.canShow(SharePhotoContent.class);
    }

    /**
     * Runs after a successful login, shares the stored link, then clears the three fields so that
     * a later login does not post the link again.
     */
    protected void sharePending() {
        shareLinkToFacebook(pendingTitle, pendingDescription, pendingUrl);
        pendingTitle = null;
        pendingDescription = null;
        pendingUrl = null;
    }

    /**
     * Uses the share dialog when canSharePhoto is true. Otherwise it posts through ShareApi only
     * if the token has publish_actions, and does nothing without that permission. Both paths
     * report to facebookCallback.
     */
    private void shareLinkToFacebook(String title, String description, String url) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description).setContentUrl(Uri.parse(url))
                .build();
        if (canSharePhoto) {
            shareDialog.show(shareLinkContent);
        } else {
            if (hasPublishPermission()) {
                ShareApi.share(shareLinkContent, facebookCallback);
            }
        }
    }

    /**
     * Returns false when no token exists, because the null check comes before the permissions are
     * read.
     */
    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Without this forwarding, the login and share-dialog callbacks registered in initFacebook
        // would never fire.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    /**
     * Example: with no token and canSharePhoto false, the link is stored and a login asking for
     * publish_actions starts. FacebookLoginCallback.onSuccess then calls sharePending to post the
     * link. With a publishing token, or with a share dialog available, the link is shared at once.
     */
    public void shareLink(String title, String description, String url) {
        if (AccessToken.getCurrentAccessToken() != null && hasPublishPermission()) {
            shareLinkToFacebook(title, description, url);
        } else if (canSharePhoto) {
            shareLinkToFacebook(title, description, url);
        } else {
            pendingTitle = title;
            pendingDescription = description;
            pendingUrl = url;
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }

    /**
     * Used by the callback classes of this package for their debug logging.
     */
    static Logger getLogger() {
        return Logger.getLogger("UserShareHasGiftActivity");
    }

}
