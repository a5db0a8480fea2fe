/*
 * Persists CameraFilter rows in TB_FILTER through the ISQLExecutor handed to BaseDao. Each write
 * runs in a transaction that is marked successful only after execSQL returns and is ended in
 * finally. Reads walk a cursor, convert each row with generateFilter, and close the cursor in
 * finally. The locked flag is stored in the STATUS column and read back as locked only when STATUS
 * equals 1.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.CameraFilter;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

public class CameraFilterDao extends BaseDao<CameraFilter, String> {

	public CameraFilterDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	@Override
	public String insert(CameraFilter t) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			executor.execSQL("INSERT INTO TB_FILTER (ID,NAME,BG_COLOR,TYPE,SEQ,STATUS) VALUES (?,?,?,?,?,?)", 
					new Object[] { t.getId(), t.getName(), t.getBgColor(),t.getType(),t.getSeq(),t.isLocked() });
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
		 return t.getId();
	}

	@Override
	public void update(CameraFilter t) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			executor.execSQL("UPDATE TB_FILTER SET STATUS=? WHERE TYPE=?", new Object[]{t.isLocked(),t.getType()});
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

	@Override
	public void delete(CameraFilter t) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			executor.execSQL("DELETE FROM TB_FILTER WHERE ID=? ",new Object[]{t.getId()});
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

	@Override
	public List<CameraFilter> queryAll() throws SQLException {
		IDBCursor cursor = null;
		ISQLExecutor executor = getSQLExecutor();
		List<CameraFilter> list = new ArrayList<CameraFilter>();
		try {

			cursor = executor.querySQL("select * from TB_FILTER",null);
			while(cursor.moveToNext()){
				CameraFilter c = generateFilter(cursor);
				list.add(c);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	@Override
	public CameraFilter queryByPrimaryKey(String k) {
		return null;
	}
	
	/**
	 * Reads each column by name, so the column order of the table does not matter. The cursor must
	 * already be on a row, and any STATUS other than 1 yields an unlocked filter.
	 */
	private CameraFilter generateFilter(IDBCursor cursor){
		String id = cursor.getString(cursor.getColumnIndex("ID"));
		String name = cursor.getString(cursor.getColumnIndex("NAME"));
		String bgColor = cursor.getString(cursor.getColumnIndex("BG_COLOR"));
		int type =cursor.getInt(cursor.getColumnIndex("TYPE"));
		int seq =cursor.getInt(cursor.getColumnIndex("SEQ"));
		int status =cursor.getInt(cursor.getColumnIndex("STATUS"));
		CameraFilter filter = new CameraFilter();
		filter.setId(id);
		filter.setName(name);
		filter.setBgColor(bgColor);
		filter.setType(type);
		filter.setSeq(seq);
		filter.setLocked(status==1);
		return filter;
	}

	/**
	 * Same loop as queryAll but limited to rows with STATUS=1; returns an empty list when no
	 * filter is locked.
	 */
	public List<CameraFilter> queryAllLockedFilter() throws SQLException {
		
		IDBCursor cursor = null;
		ISQLExecutor executor = getSQLExecutor();
		List<CameraFilter> list = new ArrayList<CameraFilter>();
		try {

			cursor = executor.querySQL("select * from TB_FILTER WHERE STATUS=1",null);
			while(cursor.moveToNext()){
				CameraFilter c = generateFilter(cursor);
				list.add(c);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	
	}

}
