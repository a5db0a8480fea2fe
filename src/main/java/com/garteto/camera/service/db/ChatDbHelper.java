/*
 * Builds the chat database at schema version 2 from statements kept in SQL_CONST. onCreate makes
 * five tables, and any upgrade runs the drop statements before recreating, so the tables it drops
 * lose their rows on a version change.
 */
package com.garteto.camera.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garteto.camera.domain.dao.SQL_CONST;

public class ChatDbHelper extends BaseSqlHelper {
	public ChatDbHelper(Context context, String dbName) {
		super(context, dbName, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Android wraps this in one transaction, so a failing statement rolls back both steps.
		dropTables(db);
		createTables(db);
	}

	private void createTables(SQLiteDatabase db) {
		db.execSQL(SQL_CONST.CREATE_TB_CHAT_LOG);
		db.execSQL(SQL_CONST.CREATE_TB_CHAT_MESSAGE);
		db.execSQL(SQL_CONST.CREATE_TB_CONTACT);
		db.execSQL(SQL_CONST.CREATE_TB_NUMBER_INFO);
		db.execSQL(SQL_CONST.CREATE_TB_SYS_MESSAGE);
	}

	private void dropTables(SQLiteDatabase db) {
		db.execSQL(SQL_CONST.DROP_TB_FRIEND_INFO);
		db.execSQL(SQL_CONST.DROP_TB_CONTACT);
		db.execSQL(SQL_CONST.DROP_TB_NUMBER_INFO);
		db.execSQL(SQL_CONST.DROP_TB_CONTACT_DETAIL);
		db.execSQL(SQL_CONST.DROP_TB_CHAT_MSG);
		db.execSQL(SQL_CONST.DROP_TB_CHAT_LOG);
	}
}
