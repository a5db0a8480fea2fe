/*
 * Implements the project's ISQLExecutor on top of Android's SQLiteOpenHelper, so subclasses only
 * supply the schema in onCreate and onUpgrade. Statements and queries run on the helper's
 * database, which the first getWritableDatabase or getReadableDatabase call opens, creating or
 * upgrading it as needed. Android's unchecked SQLException from opening or running is rethrown as
 * a checked java.sql.SQLException that carries the original as its cause. Query results come back
 * as a CursorWrapper.
 */
package com.garteto.camera.service.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.garteto.camera.domain.dao.IDBCursor;
import com.garteto.camera.domain.dao.ISQLExecutor;
import com.garteto.camera.util.AppLog;

import java.sql.SQLException;
import java.util.Arrays;

public abstract class BaseSqlHelper extends SQLiteOpenHelper implements
		ISQLExecutor {
	public BaseSqlHelper(Context context,String dbName, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dbName, factory, version);
	}

	@Override
	public void execSQL(String sql) throws SQLException {
		AppLog.logInfo("SQLiteDBExector", "execSQL:"+sql);
		try {
			getWritableDatabase().execSQL(sql);
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public void execSQL(String sql, Object[] params) throws SQLException {
		// The log line is written before the statement runs, so a failing statement still appears
		// in the log.
		AppLog.logInfo("SQLiteDBExector", "execSQL:"+sql+" args:"+Arrays.toString(params));
		try {
			// Android refuses a null argument array; null means the statement has no arguments.
			if (params == null) {
				getWritableDatabase().execSQL(sql);
			} else {
				getWritableDatabase().execSQL(sql, params);
			}
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public IDBCursor querySQL(String sql, Object[] selectionArgs) throws SQLException {
		try {
			SQLiteDatabase database = getReadableDatabase();
			String[] strArgs = null;
			if (selectionArgs != null) {
				strArgs = new String[selectionArgs.length];
				for (int i = 0; i < selectionArgs.length; i++) {
					Object obj = selectionArgs[i];
					if (obj != null) {
						// Each argument is bound as text from toString, so a Long 42 becomes "42"
						// and a Boolean true becomes "true".
						strArgs[i] = obj.toString();
					} else {
						strArgs[i] = null;
					}
				}
			}

			AppLog.logInfo("SQLiteDBExector", "querySQL:"+sql+" args:"+Arrays.toString(selectionArgs));
			// rawQuery refuses null strings, so the arguments are bound here, a null one as NULL.
			final String[] args = strArgs;
			// The factory receives the SQLiteQuery before the cursor is built, which is where the
			// arguments can be bound one by one.
			Cursor cursor = database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
					for (int i = 0; args != null && i < args.length; i++) {
						if (args[i] == null) {
							// SQLite parameter positions start at 1, so args[0] fills the first
							// question mark.
							query.bindNull(i + 1);
						} else {
							query.bindString(i + 1, args[i]);
						}
					}
					return new SQLiteCursor(driver, editTable, query);
				}
			}, sql, null, null);
			// The cursor stays open after return, and the caller must close it through the
			// wrapper.
			return new CursorWrapper(cursor);
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
	}

	@Override
	public void beginTransaction() throws SQLException {
		AppLog.logInfo("SQLiteDBExector", "beginTransaction");
		SQLiteDatabase database;
		try {
			database = getWritableDatabase();
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
		database.beginTransaction();
	}

	@Override
	public void endTransaction() throws SQLException {
		AppLog.logInfo("SQLiteDBExector", "endTransaction");
		SQLiteDatabase database;
		try {
			database = getWritableDatabase();
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
		// Android commits the transaction here only if setTransactionSuccessful was called since
		// beginTransaction; otherwise it rolls back.
		database.endTransaction();
	}

	@Override
	public void setTransactionSuccessful() throws SQLException {
		AppLog.logInfo("SQLiteDBExector", "setTransactionSuccessful");
		SQLiteDatabase database;
		try {
			database = getWritableDatabase();
		} catch (android.database.SQLException e) {
			throw new SQLException(e.getMessage(), e);
		}
		database.setTransactionSuccessful();
	}
}
