/*
 * Closes the activity's current loadingDialog when a dialog reports action 1, 2 or 3, and ignores
 * any other action value. It checks for null first, because the field stays null until
 * showShareDialog has run.
 */
package com.garteto.camera.share;

import com.garteto.camera.widget.DialogListener;

class DialogEventListener implements DialogListener {
    final UserShareHasGiftActivity activity;

    DialogEventListener(UserShareHasGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogAction(int which) {
        switch (which) {
            case 3:

                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 1:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 2:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                break;
        }
    }
}
