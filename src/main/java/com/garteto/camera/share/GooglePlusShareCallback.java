/*
 * Passes the text the user confirmed in the Google+ edit dialog to shareViaSdk as type 6;
 * cancelling does nothing.
 */
package com.garteto.camera.share;

import com.garteto.camera.component.ShareEditListener;

class GooglePlusShareCallback implements ShareEditListener {
    final UserShareHasGiftActivity activity;

    GooglePlusShareCallback(UserShareHasGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String comment) {
        activity.shareViaSdk(6, comment);
    }

    @Override
    public void onCancel() {
    }
}
