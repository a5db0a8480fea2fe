package com.garteto.camera.domain.dao;

/**
 * A result set of ISQLExecutor.querySQL, read row by row; the calls follow android.database.Cursor
 * (service.db.CursorWrapper hands them on to one). The caller closes it.
 */
public interface IDBCursor {

	int getCount();

	int getPosition();

	boolean move(int offset);

	boolean moveToPosition(int position);

	boolean moveToFirst();

	boolean moveToLast();

	boolean moveToNext();

	boolean moveToPrevious();

	boolean isFirst();

	boolean isLast();

	boolean isBeforeFirst();

	boolean isAfterLast();

	int getColumnIndex(String columnName);

	int getColumnIndexOrThrow(String columnName);

	String getColumnName(int columnIndex);

	String[] getColumnNames();

	int getColumnCount();

	byte[] getBlob(int columnIndex);

	String getString(int columnIndex);

	short getShort(int columnIndex);

	int getInt(int columnIndex);

	long getLong(int columnIndex);

	float getFloat(int columnIndex);

	double getDouble(int columnIndex);

	boolean isNull(int columnIndex);

	void close();

	boolean isClosed();
}
