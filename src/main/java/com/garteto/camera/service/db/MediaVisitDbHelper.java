/*
 * Opens the storagecache.db SQLite database at version 1 and builds its one table from the
 * SQL_CONST statements. A version change drops that table and creates it again, so stored rows are
 * discarded rather than migrated.
 */
package com.garteto.camera.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garteto.camera.domain.dao.SQL_CONST;

public class MediaVisitDbHelper extends BaseSqlHelper {

    private static final String NAME = "storagecache.db";
    private static final int VERSION = 1;

    public MediaVisitDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        dropTables(db);

        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {

        db.execSQL(SQL_CONST.CREATE_TB_MEDIA_VISIT);
    }

    private void dropTables(SQLiteDatabase db) {

        db.execSQL(SQL_CONST.DROP_TB_MEDIA_VISIT);
    }
}
