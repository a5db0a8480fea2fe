package com.garteto.camera.share;

import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Receives results from both the share dialog and ShareApi. The success toast appears before the
 * share is reported to the server on the SysaLinManager executor, whatever the outcome of that
 * report.
 */
class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final UserShareHasGiftActivity activity;

    FacebookShareCallback(UserShareHasGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Sharer.Result sharerResult) {
        UserShareHasGiftActivity.getLogger().debug("share photo to facebook Success!");
        Toast.makeText(activity, R.string.user_share_success, Toast.LENGTH_SHORT).show();
        SysaLinManager.getInstance().getExecutor()
                .execute(new FacebookShareTask(this));
    }

    @Override
    public void onCancel() {
        UserShareHasGiftActivity.getLogger().debug("share photo to facebook canceled!");
        Toast.makeText(activity, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(FacebookException error) {
        UserShareHasGiftActivity.getLogger().debug(String.format("share photo to facebook Error: %s", error.toString()));
        Toast.makeText(activity, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
    }

}
