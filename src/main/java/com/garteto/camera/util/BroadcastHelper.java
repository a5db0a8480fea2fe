/*
 * Wraps LocalBroadcastManager so screens and services can exchange events inside the process
 * without building filters themselves. Every register method goes through register(), which builds
 * one filter from its actions, and every send method goes through send(). A sender reaches a
 * receiver only when both use the same action. Receivers are removed with unregisterLocalReceiver.
 */
package com.garteto.camera.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.constants.BroadcastActions;
import com.sysalin.core.SysaLinManager;

/**
 * The app's in-process broadcasts: each register method subscribes a receiver to the actions of
 * one kind of event, each send method announces one, all through LocalBroadcastManager.
 */
public class BroadcastHelper {
    /**
     * The four actions defined here; the others come from ActionConstants and BroadcastActions and
     * are shared with other code.
     */
    static final String ACTION_LOGIN = "com.garteto.camera.action.LOGIN";
    static final String ACTION_LOGOUT = "com.garteto.camera.action.LOGOUT";
    static final String ACTION_VERIFY_MESSAGE = "com.garteto.camera.action.VERIFY_MESSAGE";
    static final String ACTION_FAMILY_ALBUM_REFRESH = "com.garteto.camera.action.FAMILY_ALBUM_REFRESH";

    static LocalBroadcastManager manager() {
        // Looked up on each call from the application context; LocalBroadcastManager.getInstance
        // keeps one instance per process, so registering and sending always use the same manager.
        return LocalBroadcastManager.getInstance(SysaLinManager.getInstance().getApplication());
    }

    static void register(BroadcastReceiver receiver, String... actions) {
        // One filter holds all the given actions, so a receiver hears any of them and must check
        // the intent's action; with no actions it hears nothing.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Each call adds another registration, so a receiver registered twice gets every matching
        // broadcast twice.
        manager().registerReceiver(receiver, filter);
    }

    static void send(Intent intent) {
        // LocalBroadcastManager delivers the broadcast later on the main thread; its result,
        // whether any receiver matched, is ignored.
        manager().sendBroadcast(intent);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        // Removes every registration of the receiver at once, whichever register methods added
        // them.
        manager().unregisterReceiver(receiver);
    }

    public static void registerLoginReceiver(BroadcastReceiver receiver) {
        register(receiver, ACTION_LOGIN);
    }

    public static void registerLogoutReceiver(BroadcastReceiver receiver) {
        register(receiver, ACTION_LOGOUT);
    }

    public static void sendLogout() {
        send(new Intent(ACTION_LOGOUT));
    }

    /** Chat messages (extra "BUNDLEKEY_CHAT_MESSAGE") of the open conversation. */
    public static void registerChatMessageStatusReceiver(BroadcastReceiver receiver) {
        register(receiver, ActionConstants.CHAT_MESSAGE_ACTION);
    }

    public static void registerSystemMessageReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.systemMessageAction);
    }

    /** Anything that changes the message list: chat, system and verify messages, contacts. */
    public static void registerChatAndContactsReceiver(BroadcastReceiver receiver) {
        // sendContactsChanged also reaches a receiver registered here, and a chat message reaches
        // both these receivers and those of registerChatMessageStatusReceiver.
        register(receiver, ActionConstants.CHAT_MESSAGE_ACTION, BroadcastActions.systemMessageAction, ACTION_VERIFY_MESSAGE,
                ActionConstants.ACTION_CONTACTS_CHANGED);
    }

    public static void sendContactsChanged() {
        send(new Intent(ActionConstants.ACTION_CONTACTS_CHANGED));
    }

    public static void registerFriendsChangedReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.sendPhotoUpdateFriendsAction);
    }

    public static void sendFriendsChanged() {
        send(new Intent(BroadcastActions.sendPhotoUpdateFriendsAction));
    }

    public static void registerFamilyAlbumRefreshReceiver(BroadcastReceiver receiver) {
        register(receiver, ACTION_FAMILY_ALBUM_REFRESH);
    }

    /** albumsOnly: only the album list needs reloading, not the photos. */
    public static void sendFamilyAlbumRefresh(boolean albumsOnly) {
        Intent intent = new Intent(ACTION_FAMILY_ALBUM_REFRESH);
        // Receivers read the flag under this same extra key; every broadcast sent here carries it.
        intent.putExtra("EXTRA_FAMILY_ONLY_REFRESH_FAMILYALBUM", albumsOnly);
        send(intent);
    }

    public static void registerReportChangedReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.noLimitSpaceAction);
    }

    public static void registerNetworkChangedReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.xmppNetworkChangeAction);
    }

    public static void registerTogetherInviteReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.togetherInviteAction);
    }

    public static void registerPhotoUploadReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.togetherNewPhotoAction);
    }

    public static void sendPhotoUpload() {
        // Reaches receivers of registerPhotoUploadReceiver, which use the same action.
        send(new Intent(BroadcastActions.togetherNewPhotoAction));
    }

    public static void registerAlbumChangedReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.gallerySyncMediaAction);
    }

    /** The media on the device changed (e.g. photos deleted): the gallery is synced again. */
    public static void sendDeviceChanged() {
        // Reaches receivers of registerAlbumChangedReceiver, which use the same action.
        send(new Intent(BroadcastActions.gallerySyncMediaAction));
    }

    public static void registerFamilySyncReceiver(BroadcastReceiver receiver) {
        register(receiver, BroadcastActions.familySyncAction);
    }
}
