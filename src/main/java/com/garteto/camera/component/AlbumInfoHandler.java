/*
 * Handles message code 1 for the album info screen by binding the album details, then rendering
 * the member list, in that order.
 */
package com.garteto.camera.component;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AlbumInfoHandler extends Handler {

    /**
     * Weak, so a pending message does not keep the activity alive; after it is collected, get()
     * returns null and nothing runs.
     */
    WeakReference<FamilyAlbumInfoActivity> activityRef;

    public AlbumInfoHandler(FamilyAlbumInfoActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        FamilyAlbumInfoActivity activity = this.activityRef.get();

        switch (msg.what) {
            case 1:
                if (activity != null) {
                    activity.bindAlbumInfo();
                    activity.renderMembers();
                }
                break;
        }
    }
}
