package com.garteto.camera.util;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.garteto.camera.constants.ActionConstants;

/**
 * The in-process broadcasts of the friend albums (and the invitation texts' results), on
 * BroadcastHelper's channel.
 */
public class LoadingUtils {
    static final String ACTION_FRIEND_REFRESH = "com.garteto.camera.action.FRIEND_REFRESH";

    /** A friend album (its details) and/or its photos changed. */
    public static void sendRefresh(boolean album, boolean media) {
        Intent intent = new Intent(ACTION_FRIEND_REFRESH);
        intent.putExtra("EXTRA_FRIEND_ONLY_REFRESH_FRIENDALBUM", album);
        intent.putExtra("EXTRA_FAMILY_ONLY_REFRESH_FRIENDMEDIA", media);
        BroadcastHelper.send(intent);
    }

    public static void hide(boolean album, boolean media) {
        sendRefresh(album, media);
    }

    public static void updateLoading(boolean album, boolean media) {
        sendRefresh(album, media);
    }

    public static void setLoadingState(boolean album, boolean media) {
        sendRefresh(album, media);
    }

    public static void notifyFriendChanged(boolean album, boolean media) {
        sendRefresh(album, media);
    }

    /** A family album (albumsOnly: not its photos) changed. */
    public static void notifyFamilyChanged(boolean album, boolean media) {
        BroadcastHelper.sendFamilyAlbumRefresh(album && !media);
    }

    /** Photos were saved to the device: the gallery syncs. */
    public static void notifyLocalMediaChanged() {
        BroadcastHelper.sendDeviceChanged();
    }

    public static void registerRefreshReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ACTION_FRIEND_REFRESH);
    }

    /** The results of sending invitation texts. */
    public static void registerReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ActionConstants.SMS_SENT_ACTION);
    }

    public static void openSession(BroadcastReceiver receiver) {
        registerReceiver(receiver);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.unregisterLocalReceiver(receiver);
    }

    public static void closeSession(BroadcastReceiver receiver) {
        BroadcastHelper.unregisterLocalReceiver(receiver);
    }
}
