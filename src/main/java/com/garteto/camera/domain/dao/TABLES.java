/*
 * Holds the database table names as string constants, which the DAO classes concatenate into their
 * SQL text; the upload task DAO, for one, reads UPLOAD_TASK and MEDIA.
 */
package com.garteto.camera.domain.dao;

/**
 * 数据库表
 */
public final class TABLES {

    public static final String USER_BASE_INFO = "TB_USER_BASE_INFO";
    public static final String USER = "TB_USER";
    public static final String ALBUM = "TB_ALBUM";
    public static final String MEDIA = "TB_MEDIA";
    public static final String ALBUM_MEDIA = "TB_ALBUM_MEDIA";

    public static final String FAMILY_ALBUM = "TB_FAMILY_ALBUM";
    public static final String FAMILY_MEMBER = "TB_FAMILY_MEMBER";
    public static final String FAMILY_MEDIA = "TB_FAMILY_MEDIA";


    public static final String UPLOAD_TASK = "TB_UPLOAD_TASK";

    /**
     * Unlike the names above, this one and those below are not final, so any code can reassign
     * them, and the change reaches every SQL string built afterwards.
     */
    public static String USER_OAUTH_INFO = "TB_USER_OAUTH_INFO";

    public static String MEDIA_VISIT = "TB_MEDIA_VISIT";

    public static String CHAT_LOG = "TB_CHAT_LOG";
    public static String CHAT_MESSAGE = "TB_CHAT_MESSAGE";

    public static String CONTACT = "TB_CONTACT";
    public static String NUMBER_INFO = "TB_NUMBER_INFO";
    public static String FRIEND_INFO = "TB_FRIEND_INFO";
    public static String CONTACT_DETAIL = "TB_CONTACT_DETAIL";
    public static String CHAT_MSG = "TB_CHAT_MSG";
    public static String SYSTEM_MESSAGE = "TB_SYS_MESSAGE";
}
