/*
 * Hosts GalleryFragment and shares bitmaps it delivers through onBitmapResult to Facebook. If
 * ShareDialog can show photo content, sharing always goes through that dialog. Otherwise the photo
 * is posted with ShareApi, which needs a token holding publish_actions. When no such token exists,
 * the bitmap is held in pending fields while a publish login runs, and a successful login shares
 * it. One CallbackManager collects both login and share results, and onActivityResult feeds it.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.garteto.camera.component.fragment.GalleryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class GalleryActivity extends BaseActivity implements
        BitmapCallback {

    private CallbackManager callbackManager;

    private ShareDialog shareDialog;
    private FacebookCallback<Sharer.Result> shareCallback;

    /**
     * These hold the bitmap and caption across a publish login. sharePending clears them. A
     * cancelled or failed login leaves them set until the next login success, or until
     * onBitmapResult overwrites them.
     */
    private Bitmap pendingBitmap;
    private String pendingCaption;
    /**
     * This mirrors ShareDialog.canShow for photo content, computed once in initFacebook. When
     * true, shares use the dialog and no login is asked for.
     */
    private boolean shareAfterLogin;


    static Logger getLogger() {
        return Logger.getLogger("GalleryActivity") ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        setStatusBarColor(getResources().getColor(R.color.actionbar));
        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores it, and getGalleryFragment finds it again by the "GalleryFragment" tag. The
        // activity's extras become its arguments.
        if (savedInstanceState == null) {
            GalleryFragment fragment = new GalleryFragment();

            fragment.setArguments(this.getIntent().getExtras());

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "GalleryFragment").commit();
        }

        initFacebook() ;
    }

    /**
     * Returns null when nothing with that tag is attached, or when the tagged fragment is not a
     * GalleryFragment.
     */
    GalleryFragment getGalleryFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("GalleryFragment");
        if (fragment != null && fragment instanceof GalleryFragment) {
            return (GalleryFragment) fragment;
        } else {
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        // Back first goes to the fragment. The activity finishes only when the fragment reports
        // that it did not handle the key. Back is always consumed here and never passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GalleryFragment fragment = getGalleryFragment();
            if (!fragment.handleBackPressed()) {
                finish();
            }
            isProcessed = true;
        } else {
            isProcessed = super.onKeyDown(keyCode, event);
        }
        return isProcessed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the login and share callbacks registered on callbackManager
        // would not receive their results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initFacebook() {
        shareCallback = new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                getLogger().debug("share photo to facebook Success!");
                Toast.makeText(GalleryActivity.this, R.string.user_share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                getLogger().debug(String.format("share photo to facebook Error: %s", error.toString()));
                Toast.makeText(GalleryActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                getLogger().debug("share photo to facebook canceled!");
                Toast.makeText(GalleryActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
            }
        };

        // The SDK is initialised before the CallbackManager and ShareDialog are created.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getLogger().debug("login success:" + loginResult.getAccessToken());
                // A successful login shares whatever bitmap onBitmapResult left pending.
                sharePending();
            }

            @Override
            public void onCancel() {
                getLogger().debug("login cancel");
                Toast.makeText(GalleryActivity.this, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
           }

            @Override
            public void onError(FacebookException e) {
                getLogger().debug("login fail", e);
                Toast.makeText(GalleryActivity.this, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);

        shareAfterLogin = ShareDialog.canShow(SharePhotoContent.class);
    }

    protected void sharePending() {
        // Fields are cleared after the share call. With nothing pending, shareBitmap receives null
        // and does nothing.
        shareBitmap(pendingBitmap, pendingCaption);
        pendingBitmap = null;
        pendingCaption = null;
    }

    private void shareBitmap(Bitmap bitmap, String caption) {
        // Each call wraps exactly one photo in the share content.
        if (bitmap != null) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            List<SharePhoto> photos = new ArrayList<SharePhoto>();
            photos.add(photo);
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhotos(photos)
                    .build();

            // The dialog is used when it is available. Otherwise the photo is posted directly, but
            // only with publish permission. With neither, nothing is shared.
            if (this.shareAfterLogin) {
                this.shareDialog.show(content);
            } else if (hasPublishPermission()) {
                ShareApi.share(content, shareCallback);
            }
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only with a current token whose permissions contain publish_actions.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    @Override
    public void onBitmapResult(Bitmap bitmap, String caption) {
        // There are three cases. With publish permission, or with the dialog available, sharing
        // starts now. Otherwise the bitmap is stored and a publish_actions login starts, and its
        // success callback runs sharePending.
        if (AccessToken.getCurrentAccessToken() != null && hasPublishPermission()) {
            shareBitmap(bitmap, caption);
        } else if (this.shareAfterLogin) {
            shareBitmap(bitmap, caption);
        } else {
            this.pendingBitmap = bitmap;
            this.pendingCaption = caption;
            LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
        }
    }
}
