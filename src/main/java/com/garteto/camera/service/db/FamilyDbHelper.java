/*
 * Builds the database shared by the family, friend and share album features at schema version 1,
 * and onCreate creates the schema only while the file still reports version 0. createTables writes
 * out the family album, media and member tables here, then runs 18 table statements and five index
 * statements from SQL_CONST, with the indexes last. onUpgrade runs dropTables and then
 * createTables, so after a version change the file holds the full schema again, with every dropped
 * table empty. Android runs each of these steps in one transaction, so a failing statement rolls
 * the whole step back.
 */
package com.garteto.camera.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garteto.camera.domain.dao.SQL_CONST;

public class FamilyDbHelper extends BaseSqlHelper {
    public FamilyDbHelper(Context context, String dbName) {
        // Android compares version 1 with the stored version: a new file at 0 gets onCreate, and
        // onUpgrade runs only once this number is raised above a file's stored one.
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The family, share and friend services each keep a helper of their own on this file: when
        // two open a new file at once, the later one finds the tables the first has just committed.
        if (db.getVersion() == 0)
            createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        // Every column carries a FAMILY_ALBUM_ prefix, and the media and member tables prefix
        // their own columns, so joins among the three need no aliases to tell like-named columns
        // apart.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILY_ALBUM" + "("
                + "FAMILY_ALBUM_ID VARCHAR(255) PRIMARY KEY NOT NULL,"
                + "FAMILY_ALBUM_STATUS TINYINT,"
                + "FAMILY_ALBUM_TYPE TINYINT,"
                + "FAMILY_ALBUM_CREATE_TIME INTEGER,"
                + "FAMILY_ALBUM_LAST_UPDATE_TIME INTEGER,"
                + "FAMILY_ALBUM_SYNC_TOKEN VARCHAR(255),"
                + "FAMILY_ALBUM_TITLE VARCHAR(255),"
                + "FAMILY_ALBUM_DESC TEXT,"
                + "FAMILY_ALBUM_REMOTE_ID VARCHAR(255),"
                + "FAMILY_ALBUM_IS_DELETED BOOLEAN,"
                + "FAMILY_ALBUM_PROPS TEXT,"
                + "FAMILY_ALBUM_CREATORID TEXT,"
                + "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_PHOTO BOOLEAN,"
                + "FAMILY_ALBUM_IS_COMPLETED_INITLOAD_ALBUM BOOLEAN,"
                + "FAMILY_ALBUM_UNREAD_COUNT INTEGER" + ")");


        // Column for column, this follows the album database's TB_MEDIA under a FAMILY_MEDIA_
        // prefix, with IS_ added to the compressed, fav, saved and deleted flags, no
        // ADDED_FAMILY_PHOTO_ID, and seven family columns added at the end. No column here
        // declares a foreign key, so SQLite keeps no link between these rows and the album table,
        // and rows must be removed from each table on their own.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILY_MEDIA" + "("
                + "FAMILY_MEDIA_ID VARCHAR(255) PRIMARY KEY NOT NULL,"
                + "FAMILY_MEDIA_URI VARCHAR(255)," + "FAMILY_MEDIA_LOCAL_SOURCE_URI VARCHAR(255),"
                + "FAMILY_MEDIA_HASHCODE VARCHAR(255),"
                + "FAMILY_MEDIA_SYNC_UPLOAD_STATUS TINYINT,"
                + "FAMILY_MEDIA_METADATA TEXT,"
                + "FAMILY_MEDIA_CREATE_SOURCE TINYINT,"
                + "FAMILY_MEDIA_TOGETHER_ALBUMID  VARCHAR(255)," + "FAMILY_MEDIA_MEDIASTORE_ID INTEGER,"
                + "FAMILY_MEDIA_TYPE TINYINT," + "FAMILY_MEDIA_LAST_UPDATE_TIME INTEGER,"
                + "FAMILY_MEDIA_SYNC_TOKEN VARCHAR(255),"
                + "FAMILY_MEDIA_CREATE_TIME INTEGER," + "FAMILY_MEDIA_IS_COMPRESSED BOOLEAN,"
                + "FAMILY_MEDIA_IS_FAV BOOLEAN," + "FAMILY_MEDIA_IS_SAVED BOOLEAN,"
                + "FAMILY_MEDIA_DURATION INTEGER,"
                + "FAMILY_MEDIA_O_FILE_SIZE INTEGER," + "FAMILY_MEDIA_O_FILE_WID INTEGER,"
                + "FAMILY_MEDIA_O_FILE_HEI INTEGER,"
                + "FAMILY_MEDIA_LONGITUDE DOUBLE," + "FAMILY_MEDIA_LATITUDE DOUBLE,"
                + "FAMILY_MEDIA_ALTITUDE DOUBLE,"
                + "FAMILY_MEDIA_LOCATION TEXT,"
                + "FAMILY_MEDIA_RESOURCE_ID VARCHAR(255)," + "FAMILY_MEDIA_BUCKET_ID VARCHAR(255),"
                + "FAMILY_MEDIA_TRASHED_STAT BOOLEAN," + "FAMILY_MEDIA_TRASH_TIME INTEGER,"
                + "FAMILY_MEDIA_RATING TINYINT,"
                + "FAMILY_MEDIA_DESC TEXT,"
                + "FAMILY_MEDIA_REMOTE_ID VARCHAR(255),"
                + "FAMILY_MEDIA_STATUS TINYINT,"
                + "FAMILY_MEDIA_IS_DELETED BOOLEAN,"
                + "FAMILY_MEDIA_PROPS TEXT,"
                + "FAMILY_MEDIA_FLOW_ID INTEGER,"
                + "FAMILY_MEDIA_FAMILYALBUMID TEXT,"
                + "FAMILY_MEDIA_PHOTO_OWNER TEXT,"
                + "FAMILY_MEDIA_JOINFAMILYTIME INTEGER,"
                + "FAMILY_MEDIA_ORI_FILE TEXT,"
                + "FAMILY_MEDIA_LOCAL_ORI_FILE TEXT,"
                + "FAMILY_MEDIA_FMILY_LAST_UPDATE_TIME INTEGER" + ")");

        // Unlike the album and media tables, which use BOOLEAN, the member table stores its
        // deleted flag as TINYINT.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_FAMILY_MEMBER" + "("
				+ "FAMILY_MEMBER_ID VARCHAR(255) PRIMARY KEY NOT NULL,"
				+ "FAMILY_MEMBER_OPER_ID TEXT,"
				+ "FAMILY_MEMBER_SERIAL_NUMBER TEXT,"
				+ "FAMILY_MEMBER_OPER_ALIAS TEXT,"
				+ "FAMILY_MEMBER_OPER_ALIAS_SHOW TEXT,"
				+ "FAMILY_MEMBER_OPER_SEX TINYINT,"
				+ "FAMILY_MEMBER_OPER_ICON TEXT,"
				+ "FAMILY_MEMBER_BIRTHDAY TEXT,"
				+ "FAMILY_MEMBER_NICKNAME TEXT,"
				+ "FAMILY_MEMBER_CREATE_TIME INTEGER,"
				+ "FAMILY_MEMBER_LAST_UPDATE_TIME INTEGER,"
				+ "FAMILY_MEMBER_JOIN_TYPE TINYINT,"
				+ "FAMILY_MEMBER_STATUS TINYINT,"
				+ "FAMILY_MEMBER_IS_DELETED TINYINT,"
                + "FAMILY_MEMBER_ALBUMID TEXT" + ")");

        // The other 18 tables come from SQL_CONST: four more family ones plus seven each for
        // friend and share, each group following the album, media, member, browse, comment, praise
        // and search history pattern.
        db.execSQL(SQL_CONST.CREATE_TB_FAMILY_BROWSE);
        db.execSQL(SQL_CONST.CREATE_TB_FAMILY_COMMENT);
        db.execSQL(SQL_CONST.CREATE_TB_FAMILY_PRAISE);
        db.execSQL(SQL_CONST.CREATE_TB_FAMILY_SEARCH_HISTORY);
        db.execSQL(SQL_CONST.CREATE_TB_FRIEND_ALBUM);
        db.execSQL(SQL_CONST.CREATE_TB_FRIEND_MEDIA);
        db.execSQL(SQL_CONST.CREATE_TB_FRIEND_MEMBER);
        db.execSQL(SQL_CONST.CREATE_TB_FRIEND_BROWSE);
        db.execSQL(SQL_CONST.CREATE_TB_FRIEND_COMMENT);
        db.execSQL(SQL_CONST.CREATE_TB_FRIEND_PRAISE);
        db.execSQL(SQL_CONST.CREATE_TB_FRIEND_SEARCH_HISTORY);
        db.execSQL(SQL_CONST.CREATE_TB_SHARE_ALBUM);
        db.execSQL(SQL_CONST.CREATE_TB_SHARE_MEDIA);
        db.execSQL(SQL_CONST.CREATE_TB_SHARE_MEMBER);
        db.execSQL(SQL_CONST.CREATE_TB_SHARE_BROWSE);
        db.execSQL(SQL_CONST.CREATE_TB_SHARE_COMMENT);
        db.execSQL(SQL_CONST.CREATE_TB_SHARE_PRAISE);
        db.execSQL(SQL_CONST.CREATE_TB_SHARE_SEARCH_HISTORY);

		// Indexes come after every table because CREATE INDEX fails on a table that does not exist
		// yet.
		db.execSQL(SQL_CONST.CREATE_INDEX_FAMILY_ALBUM_REMOTEID);
		db.execSQL(SQL_CONST.CREATE_INDEX_FAMILY_MEDIA_FAMILYALBUMID);
		db.execSQL(SQL_CONST.CREATE_INDEX_FAMILY_MEDIA_JOINFAMILYTIME);
        db.execSQL(SQL_CONST.CREATE_INDEX_FAMILY_MEMBER_ALBUMID);
        db.execSQL(SQL_CONST.CREATE_INDEX_FAMILY_MEMBER_OPER_ID);
    }

    /**
     * SQLite removes a table's indexes together with the table, and the index drops have no
     * IF EXISTS, so the indexes are dropped before their tables.
     */
    private void dropTables(SQLiteDatabase db) {
        db.execSQL(SQL_CONST.DROP_INDEX_FAMILY_ALBUM_REMOTEID);
        db.execSQL(SQL_CONST.DROP_INDEX_FAMILY_MEDIA_FAMILYALBUMID);
        db.execSQL(SQL_CONST.DROP_INDEX_FAMILY_MEDIA_JOINFAMILYTIME);
        db.execSQL(SQL_CONST.DROP_INDEX_FAMILY_MEMBER_ALBUMID);
        db.execSQL(SQL_CONST.DROP_INDEX_FAMILY_MEMBER_OPER_ID);
        // IF EXISTS lets each table drop pass when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS TB_FAMILY_ALBUM");
        db.execSQL("DROP TABLE IF EXISTS TB_FAMILY_MEDIA");
        db.execSQL("DROP TABLE IF EXISTS TB_FAMILY_MEMBER");
        db.execSQL("DROP TABLE IF EXISTS TB_FAMILY_BROWSE");
        db.execSQL("DROP TABLE IF EXISTS TB_FAMILY_COMMENT");
        db.execSQL("DROP TABLE IF EXISTS TB_FAMILY_PRAISE");
        db.execSQL("DROP TABLE IF EXISTS TB_FAMILY_SEARCH_HISTORY");
        db.execSQL("DROP TABLE IF EXISTS TB_FRIEND_ALBUM");
        db.execSQL("DROP TABLE IF EXISTS TB_FRIEND_MEDIA");
        db.execSQL("DROP TABLE IF EXISTS TB_FRIEND_MEMBER");
        db.execSQL("DROP TABLE IF EXISTS TB_FRIEND_BROWSE");
        db.execSQL("DROP TABLE IF EXISTS TB_FRIEND_COMMENT");
        db.execSQL("DROP TABLE IF EXISTS TB_FRIEND_PRAISE");
        db.execSQL("DROP TABLE IF EXISTS TB_FRIEND_SEARCH_HISTORY");
        db.execSQL("DROP TABLE IF EXISTS TB_SHARE_ALBUM");
        db.execSQL("DROP TABLE IF EXISTS TB_SHARE_MEDIA");
        db.execSQL("DROP TABLE IF EXISTS TB_SHARE_MEMBER");
        db.execSQL("DROP TABLE IF EXISTS TB_SHARE_BROWSE");
        db.execSQL("DROP TABLE IF EXISTS TB_SHARE_COMMENT");
        db.execSQL("DROP TABLE IF EXISTS TB_SHARE_PRAISE");
        db.execSQL("DROP TABLE IF EXISTS TB_SHARE_SEARCH_HISTORY");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first means createTables finds no old tables; the family tables are created
        // with IF NOT EXISTS, so a leftover table would otherwise keep its old columns.
        dropTables(db);
        createTables(db);
    }

}
