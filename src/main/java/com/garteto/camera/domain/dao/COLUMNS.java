/*
 * Holds String constants naming table columns, grouped by a name prefix per table: OAUTH, USER,
 * ALBUM, MEDIA, AM, UINFO, MEDIA_VISIT, CONTACT, FRIEND, CHATLOG, CHATMESSAGE, NUMBER_INFO,
 * UPLOADTASK, FAMILY_ALBUM, FAMILY_MEMBER and FAMILY_MEDIA. There are no methods or mutable state,
 * and callers read the fields statically. Only the constant's name carries the table prefix, and
 * many values repeat across tables, so pick a constant by its prefix, never by its value. Each
 * field is a compile-time constant, so Java inlines its value into every class that reads it, and
 * a changed value reaches only code compiled after the change.
 */
package com.garteto.camera.domain.dao;

/**
 * Column names of the database tables.
 */
public class COLUMNS {

    /**
     * The value "ID" is also held by USER_ID, ALBUM_ID, MEDIA_ID, AM_ID, UINFO_ID and
     * MEDIA_VISIT_ID, so SQL that joins two of these tables must qualify the column with its table
     * name.
     */
    public final static String OAUTH_ID = "ID";

    public final static String OAUTH_USERID = "OAUTH_USERID";

    public final static String OAUTH_USERNAME = "OAUTH_USERNAME";

    public final static String OAUTH_EMAIL = "OAUTH_EMAIL";

    public final static String OAUTH_PLATFORM = "OAUTH_PLATFORM";

    /**
     * Holds "UINFO_ID", not the "ID" of UINFO_ID, so the two constants name different columns and
     * cannot stand in for each other.
     */
    public final static String OAUTH_UINFO_ID = "UINFO_ID";

    /**
     * USER_CREATE_TIME shares "CREATE_TIME" with ALBUM and MEDIA, and USER_TYPE shares "TYPE" with
     * five other constants, which is why the prefix, not the value, places a constant in its
     * table.
     */
    public final static String USER_ID = "ID";

    public final static String USER_TYPE = "TYPE";

    public final static String USER_CREATE_TIME = "CREATE_TIME";

    public final static String USER_LAST_LOGIN_TIME = "LAST_LOGIN_TIME";

    public final static String USER_SANDBOX_PATH = "SANDBOX_PATH";

    public final static String USER_DB_NAME = "DB_NAME";

    /**
     * "PROPS" is also the value of ALBUM_PROPS, MEDIA_PROPS and UINFO_PROPS.
     */
    public final static String USER_PROPS = "PROPS";

    public final static String ALBUM_ID = "ID";

    public final static String ALBUM_REMOTE_ID = "REMOTE_ID";

    public final static String ALBUM_TITLE = "TITLE";

    /**
     * DESC is a reserved word in SQL, so a hand-written statement has to quote this column name,
     * or the parser reads it as a sort direction.
     */
    public final static String ALBUM_DESC = "DESC";

    public final static String ALBUM_CREATE_TIME = "CREATE_TIME";

    public final static String ALBUM_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    public final static String ALBUM_TYPE = "TYPE";

    public final static String ALBUM_STATUS = "STATUS";

    public final static String ALBUM_SYNC_TOKEN = "SYNC_TOKEN";

    public final static String ALBUM_PROPS = "PROPS";

    /**
     * The constant name ends in IS_DELETED but the column is "DELETED"; MEDIA_IS_DELETED,
     * MEDIA_IS_FAV, MEDIA_IS_SAVED and MEDIA_IS_COMPRESSED likewise drop the IS_ from their
     * values.
     */
    public final static String ALBUM_IS_DELETED = "DELETED";

    public final static String MEDIA_ID = "ID";

    public final static String MEDIA_REMOTE_ID = "REMOTE_ID";

    public final static String MEDIA_LOCATION = "LOCATION";

    /**
     * Same reserved-word quoting as ALBUM_DESC applies to this "DESC".
     */
    public final static String MEDIA_DESC = "DESC";

    public final static String MEDIA_URI = "URI";

    public final static String MEDIA_LOCAL_SOURCE_URI = "LOCAL_SOURCE_URI";

    public final static String MEDIA_TYPE = "TYPE";

    public final static String MEDIA_LATITUDE = "LATITUDE";

    public final static String MEDIA_LONGITUDE = "LONGITUDE";

    public final static String MEDIA_ALTITUDE = "ALTITUDE";

    public final static String MEDIA_CREATE_TIME = "CREATE_TIME";

    public final static String MEDIA_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    public final static String MEDIA_CREATE_SOURCE = "CREATE_SOURCE";

    public final static String MEDIA_RATING = "RATING";

    public final static String MEDIA_STATUS = "STATUS";

    public final static String MEDIA_SYNC_TOKEN = "SYNC_TOKEN";

    public final static String MEDIA_PROPS = "PROPS";

    public final static String MEDIA_IS_FAV = "FAV";

    public final static String MEDIA_IS_DELETED = "DELETED";

    public final static String MEDIA_IS_SAVED = "SAVED";

    public final static String MEDIA_IS_COMPRESSED = "COMPRESSED";

    public final static String MEDIA_O_FILE_HEI = "O_FILE_HEI";

    public final static String MEDIA_O_FILE_WID = "O_FILE_WID";

    public final static String MEDIA_O_FILE_SIZE = "O_FILE_SIZE";

    public final static String MEDIA_DURATION = "DURATION";

    public final static String MEDIA_HASHCODE = "HASHCODE";

    public final static String MEDIA_METADATA = "METADATA";

    /**
     * Many MEDIA constants have a FAMILY_MEDIA counterpart whose value starts with FAMILY_MEDIA_,
     * so the two media tables never share a column name.
     */
    public final static String MEDIA_BUCKET_ID = "BUCKET_ID";
    public final static String MEDIA_MEDIASTORE_ID = "MEDIASTORE_ID";

    public final static String MEDIA_TOGETHER_ALBUMID = "TOGETHER_ALBUMID";

    public final static String MEDIA_TRASHED_STAT = "TRASHED_STAT";

    public final static String MEDIA_TRASH_TIME = "TRASH_TIME";

    /**
     * Written static final instead of final static; modifier order has no effect, so this field
     * behaves like its neighbours, as do FAMILY_MEDIA_IS_SAVED and FAMILY_MEDIA_IS_COMPRESSED.
     */
    public static final String MEDIA_ADDED_FAMILY_PHOTO_ID = "ADDED_FAMILY_PHOTO_ID";
    
    
    public final static String MEDIA_SYNC_UPLOAD_STATUS = "SYNC_UPLOAD_STATUS";
    public final static String MEDIA_RESOURCE_ID = "RESOURCE_ID";

    /**
     * Besides its own "ID", this table has "ALBUM_ID" and "MEDIA_ID" columns; these values match
     * no ALBUM or MEDIA constant, whose key column is plain "ID".
     */
    public final static String AM_ID = "ID";

    public final static String AM_ALBUM_ID = "ALBUM_ID";

    public final static String AM_MEDIA_ID = "MEDIA_ID";

    public final static String AM_MEDIA_STATUS = "STATUS";

    /**
     * This table has two status columns: AM_MEDIA_STATUS holds "STATUS", the same value as
     * ALBUM_STATUS, while this one holds "RELATION_STATUS".
     */
    public final static String AM_MEDIA_RELATION_STATUS = "RELATION_STATUS";

    public final static String AM_MEDIA_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    /**
     * UINFO values mix two styles: ID, EMAIL, FIRST_NAME, LAST_NAME, USER_ID, THIRDPART_ID, PROPS
     * and PHONE are bare, while the rest keep the UINFO_ prefix, so a query must use the constant
     * rather than guess the column from its name.
     */
    public final static String UINFO_ID = "ID";

    public final static String UINFO_EMAIL = "EMAIL";
    public final static String UINFO_FIRST_NAME = "FIRST_NAME";

    public final static String UINFO_LAST_NAME = "LAST_NAME";

    public final static String UINFO_BIRTHDAY = "UINFO_BIRTHDAY";

    public final static String UINFO_USER_ID = "USER_ID";

    public final static String UINFO_THIRDPART_ID = "THIRDPART_ID";

    public final static String UINFO_PROPS = "PROPS";

    public final static String UINFO_NICKNAME = "UINFO_NICKNAME";
    /**
     * oper id.
     */
    public final static String UINFO_OPER_ID = "UINFO_OPER_ID";

    public final static String UINFO_OPER_PASSWD = "UINFO_OPER_PASSWD";

    public final static String UINFO_OPER_ICON = "UINFO_OPER_ICON";

    public final static String UINFO_OPER_SEX = "UINFO_OPER_SEX";

    public final static String UINFO_CAN_AWARD = "UINFO_CAN_AWARD";

    public final static String UINFO_PHONE = "PHONE";

    public final static String UINFO_TOTAL_STORAGE = "UINFO_TOTAL_STORAGE";

    public final static String UINFO_USED_STORAGE = "UINFO_USED_STORAGE";
    
    public final static String UINFO_INVITE_CODE = "UINFO_INVITE_CODE";
    
    public final static String UINFO_SAFETY_ENHANCE = "UINFO_SAFETY_ENHANCE";

    
    /**
     * Reuses the bare "ID" and "TYPE" values of other tables, while VISIT_COUNT, LAST_VISIT_TIME
     * and ISUPLOADED appear only in this group.
     */
    public final static String MEDIA_VISIT_ID = "ID";
    
    public final static String MEDIA_VISIT_TYPE = "TYPE";

    public final static String MEDIA_VISIT_COUNT = "VISIT_COUNT";
    
    public final static String MEDIA_VISIT_LAST_VISIT_TIME = "LAST_VISIT_TIME";

    public final static String MEDIA_VISIT_ISUPLOADED = "ISUPLOADED";


    
//    contact表相关
    public final static String CONTACT_NAME = "NAME";
    /**
     * CONTACT_NAME holds the bare "NAME", unlike FRIEND_CONTACT_NAME and NUMBER_INFO_CONTACT_NAME,
     * which both hold "CONTACT_NAME".
     */
    public final static String CONTACT_NUMBERS = "NUMBERS";
    public final static String CONTACT_EMAILS = "EMAILS";
    /**
     * "ORDERID" is also the value of NUMBER_INFO_ORDERID.
     */
    public final static String CONTACT_ORDERID = "ORDERID";

    
//    friend表相关
    public final static String FRIEND_ID = "_ID";
    /**
     * FRIEND_ID holds "_ID", as do CHATMESSAGE_ID, NUMBER_INFO_ID and UPLOADTASK_ID, unlike the
     * "ID" key of the tables above.
     */
    public final static String FRIEND_NICKNAME = "NICKNAME";
    public final static String FRIEND_REMARK = "REMARK";
    /**
     * The value is "NUMBER_PHONE", not "NUMBER"; NUMBER_INFO_NUMBER is the constant that holds
     * "NUMBER".
     */
    public final static String FRIEND_NUMBER = "NUMBER_PHONE";
    public final static String FRIEND_ICON = "ICON";
    public final static String FRIEND_TYPE = "TYPE";
    public final static String FRIEND_APPID = "APPID";
    
    public final static String FRIEND_CONTACT_ID = "CONTACT_ID";
    public final static String FRIEND_CONTACT_NAME = "CONTACT_NAME";
    public final static String FRIEND_CONTACT_NUMBER = "CONTACT_NUMBER";

    
//    chatlog表相关
    public final static String CHATLOG_UNREAD_COUNT = "UNREAD_COUNT";
    /**
     * Holds "FRIENDID", while CHATMESSAGE_FRIENDID holds "FROM_FRIENDID", so the friend columns of
     * these two tables have different names.
     */
    public final static String CHATLOG_FRIENDID = "FRIENDID";
    public final static String CHATLOG_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    
    
//    chatmessage表相关
    public final static String CHATMESSAGE_ID = "_ID";
    public final static String CHATMESSAGE_FRIENDID = "FROM_FRIENDID";
    public final static String CHATMESSAGE_TYPE = "TYPE";
    public final static String CHATMESSAGE_FILENAME = "FILENAME";
    public final static String CHATMESSAGE_CONTENT = "CONTENT";
    public final static String CHATMESSAGE_LOCATION_X = "LOCATION_X";
    public final static String CHATMESSAGE_LOCATION_Y = "LOCATION_Y";
    public final static String CHATMESSAGE_FILESIZE = "FILESIZE";
    public final static String CHATMESSAGE_TIME_SEND = "IME_SEND";
    public final static String CHATMESSAGE_TIME_RECEIVE = "TIME_RECEIVE";
    public final static String CHATMESSAGE_TIME_LENGTH = "TIME_LENGTH";
    /**
     * The value carries a TO_ prefix that the constant name lacks.
     */
    public final static String CHATMESSAGE_DIRECTION = "TO_DIRECTION";
    public final static String CHATMESSAGE_ISREAD = "ISREAD";
    public final static String CHATMESSAGE_ISSEND = "SSEND";
    /**
     * "MESSAGEID" is a column apart from the "_ID" held by CHATMESSAGE_ID.
     */
    public final static String CHATMESSAGE_MESSAGEID = "MESSAGEID";
    
    
//    numberinfo表相关
    public final static String NUMBER_INFO_ID = "_ID";
    public final static String NUMBER_INFO_USERID = "USERID";
    /**
     * Shares "NICKNAME" with FRIEND_NICKNAME, and NUMBER_INFO_CONTACT_NAME below shares
     * "CONTACT_NAME" with FRIEND_CONTACT_NAME.
     */
    public final static String NUMBER_INFO_NICKNAME = "NICKNAME";
    public final static String NUMBER_INFO_NUMBER = "NUMBER";
    public final static String NUMBER_INFO_CONTACT_NAME = "CONTACT_NAME";
    public final static String NUMBER_INFO_HEADIMAGE = "HEADIMAGE";
    public final static String NUMBER_INFO_STATE_TO_USER = "STATE_TO_USER";
    public final static String NUMBER_INFO_ORDERID = "ORDERID";
   
    
//    uploadtask表相关
    public final static String UPLOADTASK_ID = "_ID";
    public final static String UPLOADTASK_MEDIAID = "MEDIAID";
    public final static String UPLOADTASK_SOURCETYPE = "SOURCETYPE";
    /**
     * "STATUS" is also the value of ALBUM_STATUS, MEDIA_STATUS and AM_MEDIA_STATUS.
     */
    public final static String UPLOADTASK_STATUS = "STATUS";
    public final static String UPLOADTASK_UPLOADAT = "UPLOADAT";

    
    

//    family_album table 相关
    public final static String FAMILY_ALBUM_ID = "FAMILY_ALBUM_ID";
    /**
     * In the FAMILY_ALBUM, FAMILY_MEMBER and FAMILY_MEDIA groups each value equals its constant's
     * name, so these columns never clash with each other or with any value above, none of which
     * starts with FAMILY_.
     */
    public final static String FAMILY_ALBUM_REMOTE_ID = "FAMILY_ALBUM_REMOTE_ID";
    public final static String FAMILY_ALBUM_TITLE = "FAMILY_ALBUM_TITLE";
    public final static String FAMILY_ALBUM_DESC = "FAMILY_ALBUM_DESC";
    public final static String FAMILY_ALBUM_TYPE = "FAMILY_ALBUM_TYPE";
    public final static String FAMILY_ALBUM_CREATE_TIME = "FAMILY_ALBUM_CREATE_TIME";
    public final static String FAMILY_ALBUM_LAST_UPDATE_TIME = "FAMILY_ALBUM_LAST_UPDATE_TIME";
    public final static String FAMILY_ALBUM_CREATORID = "FAMILY_ALBUM_CREATORID";
    public final static String FAMILY_ALBUM_SYNC_TOKEN = "FAMILY_ALBUM_SYNC_TOKEN";
    public final static String FAMILY_ALBUM_STATUS = "FAMILY_ALBUM_STATUS";
    public final static String FAMILY_ALBUM_PROPS = "FAMILY_ALBUM_PROPS";
    public final static String FAMILY_ALBUM_IS_DELETED = "FAMILY_ALBUM_IS_DELETED";
    public final static String FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO = "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO";
    /**
     * The two INITLOAD constants name separate columns, one ending in PHOTO and one in ALBUM.
     */
    public final static String FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM = "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM";
    public final static String FAMILY_ALBUM_UNREAD_COUNT = "FAMILY_ALBUM_UNREAD_COUNT";

    /** family albummember table 相关. */
    public final static String FAMILY_MEMBER_ID = "FAMILY_MEMBER_ID";
    public final static String FAMILY_MEMBER_ALBUMID = "FAMILY_MEMBER_ALBUMID";
    public final static String FAMILY_MEMBER_SERIAL_NUMBER = "FAMILY_MEMBER_SERIAL_NUMBER";
    public final static String FAMILY_MEMBER_NICKNAME = "FAMILY_MEMBER_NICKNAME";
    public final static String FAMILY_MEMBER_STATUS = "FAMILY_MEMBER_STATUS";
    public final static String FAMILY_MEMBER_JOIN_TYPE = "FAMILY_MEMBER_JOIN_TYPE";
    public final static String FAMILY_MEMBER_CREATE_TIME = "FAMILY_MEMBER_CREATE_TIME";
    public final static String FAMILY_MEMBER_LAST_UPDATE_TIME= "FAMILY_MEMBER_LAST_UPDATE_TIME";
    public final static String FAMILY_MEMBER_IS_DELETED = "FAMILY_MEMBER_IS_DELETED";
    public final static String FAMILY_MEMBER_BIRTHDAY = "FAMILY_MEMBER_BIRTHDAY";
    
    /**
     * Parallel to UINFO_OPER_ID, UINFO_OPER_SEX and UINFO_OPER_ICON but with distinct values, so
     * member and user-info tables name separate columns for them.
     */
    public final static String FAMILY_MEMBER_OPER_ID = "FAMILY_MEMBER_OPER_ID";
    public final static String FAMILY_MEMBER_OPER_SEX = "FAMILY_MEMBER_OPER_SEX";
    public final static String FAMILY_MEMBER_OPER_ALIAS = "FAMILY_MEMBER_OPER_ALIAS";
    public final static String FAMILY_MEMBER_OPER_ALIAS_SHOW = "FAMILY_MEMBER_OPER_ALIAS_SHOW";
    public final static String FAMILY_MEMBER_OPER_ICON = "FAMILY_MEMBER_OPER_ICON";
    
    /** family photo table 相关. */
    public final static String FAMILY_MEDIA_ID = "FAMILY_MEDIA_ID";
    public final static String FAMILY_MEDIA_FAMILYALBUMID = "FAMILY_MEDIA_FAMILYALBUMID";//相册ID
    public final static String FAMILY_MEDIA_MEDIASTORE_ID = "FAMILY_MEDIA_MEDIASTORE_ID";//手机中的ID
    public final static String FAMILY_MEDIA_BUCKET_ID = "FAMILY_MEDIA_BUCKET_ID";
    public final static String FAMILY_MEDIA_TYPE = "FAMILY_MEDIA_TYPE";
    /**
     * FAMILYALBUMID, FLOW_ID, FMILY_LAST_UPDATE_TIME, LOCAL_ORI_FILE, PHOTO_OWNER, JOINFAMILYTIME
     * and ORI_FILE have no MEDIA constant with the same suffix.
     */
    public final static String FAMILY_MEDIA_FLOW_ID = "FAMILY_MEDIA_FLOW_ID";
    public final static String FAMILY_MEDIA_REMOTE_ID = "FAMILY_MEDIA_REMOTE_ID";
    public final static String FAMILY_MEDIA_CREATE_TIME = "FAMILY_MEDIA_CREATE_TIME";
    public final static String FAMILY_MEDIA_LAST_UPDATE_TIME = "FAMILY_MEDIA_LAST_UPDATE_TIME";
    public final static String FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME = "FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME";
    public final static String FAMILY_MEDIA_URI = "FAMILY_MEDIA_URI";
    public final static String FAMILY_MEDIA_LOCAL_ORI_FILE = "FAMILY_MEDIA_LOCAL_ORI_FILE";
    public final static String FAMILY_MEDIA_IS_DELETED = "FAMILY_MEDIA_IS_DELETED";
    public final static String FAMILY_MEDIA_DESC = "FAMILY_MEDIA_DESC";
    /**
     * Mirrors MEDIA_TOGETHER_ALBUMID, whose value is the bare "TOGETHER_ALBUMID".
     */
    public final static String FAMILY_MEDIA_TOGETHER_ALBUMID = "FAMILY_MEDIA_TOGETHER_ALBUMID";
    public final static String FAMILY_MEDIA_IS_FAV = "FAMILY_MEDIA_IS_FAV";
    public final static String FAMILY_MEDIA_RATING = "FAMILY_MEDIA_RATING";
    public final static String FAMILY_MEDIA_STATUS = "FAMILY_MEDIA_STATUS";
    public final static String FAMILY_MEDIA_SYNC_TOKEN = "FAMILY_MEDIA_SYNC_TOKEN";
    public final static String FAMILY_MEDIA_PROPS = "FAMILY_MEDIA_PROPS";
    public final static String FAMILY_MEDIA_PHOTO_OWNER = "FAMILY_MEDIA_PHOTO_OWNER";
    public final static String FAMILY_MEDIA_LATITUDE = "FAMILY_MEDIA_LATITUDE";
    public final static String FAMILY_MEDIA_LONGITUDE = "FAMILY_MEDIA_LONGITUDE";
    public final static String FAMILY_MEDIA_ALTITUDE = "FAMILY_MEDIA_ALTITUDE";
    public final static String FAMILY_MEDIA_JOINFAMILYTIME = "FAMILY_MEDIA_JOINFAMILYTIME";
    public final static String FAMILY_MEDIA_LOCATION = "FAMILY_MEDIA_LOCATION";
    public final static String FAMILY_MEDIA_LOCAL_SOURCE_URI = "FAMILY_MEDIA_LOCAL_SOURCE_URI";
    /**
     * Mirrors MEDIA_SYNC_UPLOAD_STATUS, and the next line mirrors MEDIA_RESOURCE_ID.
     */
    public final static String FAMILY_MEDIA_SYNC_UPLOAD_STATUS = "FAMILY_MEDIA_SYNC_UPLOAD_STATUS";
    public final static String FAMILY_MEDIA_RESOURCE_ID = "FAMILY_MEDIA_RESOURCE_ID";
    public static final String FAMILY_MEDIA_IS_SAVED = "FAMILY_MEDIA_IS_SAVED";
    public static final String FAMILY_MEDIA_IS_COMPRESSED = "FAMILY_MEDIA_IS_COMPRESSED";

    public final static String FAMILY_MEDIA_DURATION = "FAMILY_MEDIA_DURATION";
    public final static String FAMILY_MEDIA_HASHCODE = "FAMILY_MEDIA_HASHCODE";
    public final static String FAMILY_MEDIA_METADATA = "FAMILY_MEDIA_METADATA";
    /**
     * Mirrors MEDIA_TRASHED_STAT, and the next line mirrors MEDIA_TRASH_TIME.
     */
    public final static String FAMILY_MEDIA_TRASHED_STAT = "FAMILY_MEDIA_TRASHED_STAT";
    public final static String FAMILY_MEDIA_TRASH_TIME = "FAMILY_MEDIA_TRASH_TIME";
    
    public final static String FAMILY_MEDIA_CREATE_SOURCE = "FAMILY_MEDIA_CREATE_SOURCE";
    
    /**
     * FAMILY_MEDIA_ORI_FILE and FAMILY_MEDIA_LOCAL_ORI_FILE name two different columns.
     */
    public final static String FAMILY_MEDIA_ORI_FILE = "FAMILY_MEDIA_ORI_FILE";
    /**
     * These three mirror MEDIA_O_FILE_HEI, MEDIA_O_FILE_WID and MEDIA_O_FILE_SIZE under the
     * FAMILY_MEDIA_ prefix.
     */
    public final static String FAMILY_MEDIA_O_FILE_HEI = "FAMILY_MEDIA_O_FILE_HEI";
    public final static String FAMILY_MEDIA_O_FILE_WID = "FAMILY_MEDIA_O_FILE_WID";
    public final static String FAMILY_MEDIA_O_FILE_SIZE = "FAMILY_MEDIA_O_FILE_SIZE";


}
