package com.garteto.camera.util;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.garteto.camera.constants.ActionConstants;
import com.garteto.camera.constants.BroadcastActions;

import java.io.Serializable;

/**
 * The in-process broadcasts of the shared albums, the chat push and the sync module, on
 * BroadcastHelper's channel.
 */
public class ReceiverUtils {
    static final String ACTION_SHARE_REFRESH = "com.garteto.camera.action.SHARE_REFRESH";

    /** A shared album (its details) and/or its photos changed. */
    static void sendShareRefresh(boolean album, boolean media) {
        Intent intent = new Intent(ACTION_SHARE_REFRESH);
        intent.putExtra("EXTRA_SHARE_ONLY_REFRESH_SHAREALBUM", album);
        intent.putExtra("EXTRA_SHARE_ONLY_REFRESH_SHAREMEDIA", media);
        BroadcastHelper.send(intent);
    }

    static void sendMessage(String action, Serializable message) {
        Intent intent = new Intent(action);
        intent.putExtra("BUNDLEKEY_CHAT_MESSAGE", message);
        BroadcastHelper.send(intent);
    }

    /** Chat messages and the results of sending invitation texts. */
    public static void register(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ActionConstants.CHAT_MESSAGE_ACTION, ActionConstants.SMS_SENT_ACTION);
    }

    public static void registerSmsResultReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ActionConstants.SMS_SENT_ACTION);
    }

    public static void registerSmsSentReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ActionConstants.SMS_SENT_ACTION);
    }

    public static void registerUserReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ActionConstants.ACTION_USER_CHANGED, ActionConstants.ACTION_USER_INFO_UPDATED);
    }

    public static void registerShareReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ACTION_SHARE_REFRESH);
    }

    public static void registerStartSyncReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ActionConstants.ACTION_START_SYNC);
    }

    public static void registerTransferRestartReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.register(receiver, ActionConstants.ACTION_TRANSFER_RESTART);
    }

    public static void unregister(BroadcastReceiver receiver) {
        BroadcastHelper.unregisterLocalReceiver(receiver);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.unregisterLocalReceiver(receiver);
    }

    public static void unregisterShareReceiver(BroadcastReceiver receiver) {
        BroadcastHelper.unregisterLocalReceiver(receiver);
    }

    public static void notifyShareChanged(boolean album, boolean media) {
        sendShareRefresh(album, media);
    }

    public static void notifyAlbumChanged(boolean album, boolean media) {
        sendShareRefresh(album, media);
    }

    public static void update(boolean album, boolean media) {
        sendShareRefresh(album, media);
    }

    public static void sendShareAlbumBroadcast(boolean album, boolean media) {
        sendShareRefresh(album, media);
    }

    public static void sendAlbumChangedBroadcast(boolean album, boolean media) {
        sendShareRefresh(album, media);
    }

    public static void sendShareMediaChanged() {
        sendShareRefresh(false, true);
    }

    /** A push said a shared album changed: its details and photos are reloaded. */
    public static void sendShareChanged(int messageType) {
        sendShareRefresh(true, true);
    }

    /** A push said a friend album changed: its details and photos are reloaded. */
    public static void sendFriendChanged(int messageType) {
        LoadingUtils.sendRefresh(true, true);
    }

    /** A push said a family album changed: the family service syncs. */
    public static void sendFamilyChanged(int messageType) {
        BroadcastHelper.send(new Intent(BroadcastActions.familySyncAction));
    }

    /** Local media changed: the family album pages reload (albumsOnly when no photo changed). */
    public static void sendMediaChanged(boolean album, boolean media) {
        BroadcastHelper.sendFamilyAlbumRefresh(album && !media);
    }

    /** New photos wait in the cloud: the gallery syncs. */
    public static void sendGallerySync() {
        BroadcastHelper.sendDeviceChanged();
    }

    /** A system message was saved: the message lists reload. */
    public static void sendSystemNotice(int messageType, String body) {
        BroadcastHelper.send(new Intent(BroadcastActions.systemMessageAction));
    }

    /** The user's storage changed (space gained): the user page reloads its report. */
    public static void sendSystemRefresh() {
        BroadcastHelper.send(new Intent(BroadcastActions.noLimitSpaceAction));
    }

    public static void sendSystemReload() {
        BroadcastHelper.send(new Intent(BroadcastActions.noLimitSpaceAction));
    }

    public static void sendSystemMessage(Serializable chatMessage) {
        sendMessage(BroadcastActions.systemMessageAction, chatMessage);
    }

    public static void sendVerifyMessage(Serializable chatMessage) {
        sendMessage(BroadcastHelper.ACTION_VERIFY_MESSAGE, chatMessage);
    }

    public static void sendChatMessage(Serializable chatMessage) {
        sendMessage(ActionConstants.CHAT_MESSAGE_ACTION, chatMessage);
    }
}
