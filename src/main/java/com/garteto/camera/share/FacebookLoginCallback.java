/*
 * Handles the result of the Facebook login that shareLink starts when it cannot share at once.
 * Success logs the token and calls sharePending to post the stored link; cancel and error only log
 * and show a short toast.
 */
package com.garteto.camera.share;

import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final UserShareHasGiftActivity activity;

    FacebookLoginCallback(UserShareHasGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult result) {
        UserShareHasGiftActivity.getLogger().debug("login success:" + result.getAccessToken());
        // sharePending posts the title, description and url that shareLink stored, then clears
        // them.
        activity.sharePending();
    }

    @Override
    public void onCancel() {
        UserShareHasGiftActivity.getLogger().debug("login cancel");
        Toast.makeText(activity, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        UserShareHasGiftActivity.getLogger().debug("login fail", error);
        Toast.makeText(activity, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
    }
}
