package com.garteto.camera.constants;

/**
 * Actions of the app's in-process broadcasts (sent and received through util.BroadcastHelper).
 */
public class BroadcastActions {
    /** Family data changed on the server: the family service syncs. */
    public static final String familySyncAction = "com.garteto.camera.action.FAMILY_SYNC";
    /** Media in the gallery changed: the sync module starts a sync. */
    public static final String gallerySyncMediaAction = "com.garteto.camera.action.GALLERY_SYNC_MEDIA";
    /** The user's storage or account report changed: the user page reloads. */
    public static final String noLimitSpaceAction = "com.garteto.camera.action.NO_LIMIT_SPACE";
    /** The friend/contact lists changed: contact lists reload. */
    public static final String sendPhotoUpdateFriendsAction = "com.garteto.camera.action.UPDATE_FRIENDS";
    /** A system message arrived. */
    public static final String systemMessageAction = "com.garteto.camera.action.SYSTEM_MESSAGE";
    /** An invitation to a together album arrived. */
    public static final String togetherInviteAction = "com.garteto.camera.action.TOGETHER_INVITE";
    /** A photo was uploaded to a together album. */
    public static final String togetherNewPhotoAction = "com.garteto.camera.action.TOGETHER_NEW_PHOTO";
    /** The chat connection's network state changed; extra "network_type". */
    public static final String xmppNetworkChangeAction = "com.garteto.camera.action.XMPP_NETWORK_CHANGE";
}
