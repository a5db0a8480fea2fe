/*
 * Passes the text the user confirmed in the Weibo edit dialog to shareViaSdk as type 3; cancelling
 * does nothing.
 */
package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

class WeiboShareCallback implements ShareEditListener {
    final UserShareHasGiftActivity activity;

    WeiboShareCallback(UserShareHasGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String comment) {
        activity.shareViaSdk(3, comment);
    }

    @Override
    public void onCancel() {
    }
}
