/*
 * Builds and upgrades the album database at schema version 2. Through onCreate, a new file gets
 * the album, media, album-media and upload task tables written out here, plus six tables whose
 * statements live in SQL_CONST. A file at version 1 is moved forward by onUpgrade through
 * addFamilyPhotoColumn. Android runs either method inside one transaction, so a failing statement
 * leaves the file at its old version.
 */
package com.garteto.camera.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garteto.camera.domain.dao.SQL_CONST;

public class AlbumDbHelperV2 extends BaseSqlHelper {

	public AlbumDbHelperV2(Context context,String dbName) {
		super(context, dbName,null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_ALBUM" + "("
				+ "ID VARCHAR(255) PRIMARY KEY NOT NULL,"
				+ "STATUS TINYINT,"
				+ "TYPE TINYINT,"
				+ "CREATE_TIME INTEGER,"
				+ "LAST_UPDATE_TIME INTEGER,"
				+ "SYNC_TOKEN VARCHAR(255),"
				+ "TITLE VARCHAR(255)," + "DESC TEXT,"
				+ "REMOTE_ID VARCHAR(255),"
				+ "DELETED BOOLEAN," + "PROPS TEXT" + ")");

		// The fresh media table already has ADDED_FAMILY_PHOTO_ID, the column that the version 1
		// upgrade adds, so new and upgraded files both carry it.
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_MEDIA" + "("
				+ "ID VARCHAR(255) PRIMARY KEY NOT NULL," + "URI VARCHAR(255)," + "LOCAL_SOURCE_URI VARCHAR(255),"
				+ "HASHCODE VARCHAR(255),"
				+ "SYNC_UPLOAD_STATUS TINYINT,"
				+ "METADATA TEXT,"
				+ "CREATE_SOURCE TINYINT,"
				+ "TOGETHER_ALBUMID  VARCHAR(255)," + "MEDIASTORE_ID INTEGER,"
				+ "TYPE TINYINT," + "LAST_UPDATE_TIME INTEGER,"
				+ "SYNC_TOKEN VARCHAR(255),"
				+ "CREATE_TIME INTEGER," + "COMPRESSED BOOLEAN,"
				+ "FAV BOOLEAN," + "SAVED BOOLEAN,"
				+ "DURATION INTEGER,"
				+ "O_FILE_SIZE INTEGER," + "O_FILE_WID INTEGER,"
				+ "O_FILE_HEI INTEGER,"
				+ "LONGITUDE DOUBLE," + "LATITUDE DOUBLE,"
				+ "ALTITUDE DOUBLE,"
				+ "LOCATION TEXT,"
				+ "RESOURCE_ID VARCHAR(255)," + "BUCKET_ID VARCHAR(255),"
				+ "TRASHED_STAT BOOLEAN," + "TRASH_TIME INTEGER,"
				+ "RATING TINYINT,"
				+ "DESC TEXT,"
				+ "REMOTE_ID VARCHAR(255),"
				+ "STATUS TINYINT,"
				+ "DELETED BOOLEAN,"
				+ "ADDED_FAMILY_PHOTO_ID TEXT,"
				+ "PROPS TEXT" + ")");

		// Album membership is kept as MEDIA_ID and ALBUM_ID pairs in plain text columns, with no
		// foreign key.
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_ALBUM_MEDIA" + "("
				+ "ID INTEGER PRIMARY KEY NOT NULL,"
				+ "MEDIA_ID VARCHAR(255)," + "STATUS TINYINT,"
				+ "RELATION_STATUS TINYINT," + "LAST_UPDATE_TIME INTEGER,"
				+ "ALBUM_ID VARCHAR(255)" + ")");
		// create tb UPLOAD_TASK
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_UPLOAD_TASK" + "("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "MEDIAID VARCHAR(255)," + "SOURCETYPE INTEGER,"
				+ "STATUS INTEGER," + "UPLOADAT INTEGER" + ")");
		db.execSQL(SQL_CONST.CREATE_TB_SEARCH_HISTORY);
		db.execSQL(SQL_CONST.CREATE_TB_LOCATION);
		db.execSQL(SQL_CONST.CREATE_TB_FILTER);
		db.execSQL(SQL_CONST.CREATE_TB_M3U8_MEDIA);
		db.execSQL(SQL_CONST.CREATE_TB_VIDEO_SUBMIT_INFO);
		db.execSQL(SQL_CONST.CREATE_TB_DOWNLOAD_TASK);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from 1 to 2 runs anything. For any other pair of versions the schema is
		// left as it is, and Android still records the new version.
		if (oldVersion == 1 && newVersion == 2) {
			addFamilyPhotoColumn(db);
		}
	}
	/**
	 * Creates the upload task table and adds the family photo column.
	 * @param db
	 */
	private void addFamilyPhotoColumn(SQLiteDatabase db){

		// create tb UPLOAD_TASK
		db.execSQL("CREATE TABLE IF NOT EXISTS TB_UPLOAD_TASK" + "("
				+ "_ID INTEGER PRIMARY KEY AUTOINCREMENT," + "MEDIAID VARCHAR(255),"
				+ "SOURCETYPE INTEGER,"
				+ "STATUS INTEGER," + "UPLOADAT INTEGER" + ")");
		
		// SQLite's ALTER TABLE ADD has no IF NOT EXISTS form, so this statement fails if the media
		// table already holds the column.
		db.execSQL("ALTER TABLE TB_MEDIA " + "ADD ADDED_FAMILY_PHOTO_ID TEXT;");
	}

}
