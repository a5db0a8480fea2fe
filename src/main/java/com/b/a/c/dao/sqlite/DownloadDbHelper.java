/*
 * Opens the download database, by default a file named DOWNLOAD_SERVICE.db at version 1, and
 * builds its schema by running each DownloadSchema statement in order. Any version upgrade drops
 * TB_DOWNLOADS and recreates it, so every stored row is lost.
 */
package com.b.a.c.dao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    public DownloadDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public DownloadDbHelper(Context context) {
        super(context, "DOWNLOAD_SERVICE.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String execSQL : DownloadSchema.statements) {
            db.execSQL(execSQL);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists TB_DOWNLOADS");
        for (String execSQL : DownloadSchema.statements) {
            db.execSQL(execSQL);
        }
    }
}
