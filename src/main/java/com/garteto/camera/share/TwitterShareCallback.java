/*
 * Passes the text the user confirmed in the Twitter edit dialog to shareViaSdk as type 5;
 * cancelling does nothing.
 */
package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

class TwitterShareCallback implements ShareEditListener {
    final UserShareHasGiftActivity activity;

    TwitterShareCallback(UserShareHasGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String comment) {
        activity.shareViaSdk(5, comment);
    }

    @Override
    public void onCancel() {
    }
}
