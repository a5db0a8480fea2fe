package com.garteto.camera.component;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Message 1 shows a friend album's reloaded info and members on the main thread. Holds the screen
 * weakly, so queued messages do not keep it alive.
 */
class RefreshHandler extends Handler {

    final WeakReference<FriendAlbumInfoActivity> activityRef;

    RefreshHandler(FriendAlbumInfoActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        FriendAlbumInfoActivity activity = activityRef.get();
        if (msg.what == 1 && activity != null) {
            activity.bindAlbumInfo();
            activity.showMembers();
        }
    }
}
