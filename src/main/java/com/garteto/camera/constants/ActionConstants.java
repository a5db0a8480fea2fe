package com.garteto.camera.constants;

/**
 * Actions of the app's in-process broadcasts that screens and the sync module listen for (sent
 * and received through util.BroadcastHelper, ReceiverUtils, LoadingUtils and SmsUtils).
 */
public class ActionConstants {
    /** A chat message arrived; extra "BUNDLEKEY_CHAT_MESSAGE". */
    public static final String CHAT_MESSAGE_ACTION = "com.garteto.camera.action.CHAT_MESSAGE";
    /** The friends' contact list changed. */
    public static final String ACTION_CONTACTS_CHANGED = "com.garteto.camera.action.CONTACTS_CHANGED";
    /** The result of sending invitation texts; extra "BUNDLEKEY_SEND_SMS_RESULT_CODE". */
    public static final String SMS_SENT_ACTION = "com.garteto.camera.action.SMS_SENT";
    public static final String ACTION_SMS_SENT = SMS_SENT_ACTION;
    public static final String ACTION_SEND_SMS_RESULT = SMS_SENT_ACTION;
    /** The sync module is asked to start syncing. */
    public static final String ACTION_START_SYNC = "com.garteto.camera.action.START_SYNC";
    /** The transfers are asked to restart. */
    public static final String ACTION_TRANSFER_RESTART = "com.garteto.camera.action.TRANSFER_RESTART";
    /** Another user signed in. */
    public static final String ACTION_USER_CHANGED = "com.garteto.camera.action.USER_CHANGED";
    /** The signed-in user's details changed. */
    public static final String ACTION_USER_INFO_UPDATED = "com.garteto.camera.action.USER_INFO_UPDATED";
}
