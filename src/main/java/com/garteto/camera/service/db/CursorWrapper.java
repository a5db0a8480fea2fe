/*
 * Presents an Android Cursor as the project's IDBCursor by forwarding each call unchanged to the
 * wrapped cursor. It adds no state, checks or conversions, so positions, return values and
 * exceptions are the ones Android's Cursor defines. BaseSqlHelper.querySQL hands one back for each
 * successful query, and the receiver owns it until it calls close.
 */
package com.garteto.camera.service.db;

import android.database.Cursor;

import com.garteto.camera.domain.dao.IDBCursor;

public final class CursorWrapper implements IDBCursor {
	private Cursor cursor;

	public CursorWrapper(Cursor cursor) {
		this.cursor = cursor;
	}

	@Override
	public int getCount() {
		return this.cursor.getCount();
	}

	@Override
	public int getPosition() {
		return this.cursor.getPosition();
	}

	@Override
	public boolean move(int offset) {
		// Moves by an offset relative to the current row, so -1 steps back one row; it returns
		// false when the target lies outside the rows.
		return this.cursor.move(offset);
	}

	@Override
	public boolean moveToPosition(int position) {
		return this.cursor.moveToPosition(position);
	}

	@Override
	public boolean moveToFirst() {
		return this.cursor.moveToFirst();
	}

	@Override
	public boolean moveToLast() {
		return this.cursor.moveToLast();
	}

	@Override
	public boolean moveToNext() {
		return this.cursor.moveToNext();
	}

	@Override
	public boolean moveToPrevious() {
		return this.cursor.moveToPrevious();
	}

	@Override
	public boolean isFirst() {
		return this.cursor.isFirst();
	}

	@Override
	public boolean isLast() {
		return this.cursor.isLast();
	}

	@Override
	public boolean isBeforeFirst() {
		return this.cursor.isBeforeFirst();
	}

	@Override
	public boolean isAfterLast() {
		return this.cursor.isAfterLast();
	}

	@Override
	public int getColumnIndex(String columnName) {
		// Returns -1 for an unknown column, whereas getColumnIndexOrThrow below throws
		// IllegalArgumentException.
		return this.cursor.getColumnIndex(columnName);
	}

	@Override
	public int getColumnIndexOrThrow(String columnName) {
		return this.cursor.getColumnIndexOrThrow(columnName);
	}

	@Override
	public String getColumnName(int columnIndex) {
		return this.cursor.getColumnName(columnIndex);
	}

	@Override
	public String[] getColumnNames() {
		return this.cursor.getColumnNames();
	}

	@Override
	public int getColumnCount() {
		return this.cursor.getColumnCount();
	}

	@Override
	public byte[] getBlob(int columnIndex) {
		return this.cursor.getBlob(columnIndex);
	}

	@Override
	public String getString(int columnIndex) {
		return this.cursor.getString(columnIndex);
	}

	@Override
	public short getShort(int columnIndex) {
		return this.cursor.getShort(columnIndex);
	}

	@Override
	public int getInt(int columnIndex) {
		return this.cursor.getInt(columnIndex);
	}

	@Override
	public long getLong(int columnIndex) {
		return this.cursor.getLong(columnIndex);
	}

	@Override
	public float getFloat(int columnIndex) {
		return this.cursor.getFloat(columnIndex);
	}

	@Override
	public double getDouble(int columnIndex) {
		return this.cursor.getDouble(columnIndex);
	}

	@Override
	public boolean isNull(int columnIndex) {
		// The numeric getters return a primitive, so callers that must tell SQL NULL from zero
		// check this first.
		return this.cursor.isNull(columnIndex);
	}

	@Override
	public void close() {
		// Closing here closes the wrapped cursor itself; the wrapper has no other resources to
		// release.
		this.cursor.close();
	}

	@Override
	public boolean isClosed() {
		return this.cursor.isClosed();
	}
}
