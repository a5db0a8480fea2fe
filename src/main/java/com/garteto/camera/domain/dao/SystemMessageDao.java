/*
 * Stores and reads system messages in the TABLES.SYSTEM_MESSAGE table through the ISQLExecutor
 * held by BaseDao. Each write runs inside beginTransaction, setTransactionSuccessful and
 * endTransaction. endTransaction sits in a finally block, so a thrown SQLException skips the
 * success mark while the transaction still closes. Each read walks an IDBCursor, fills a new
 * SystemMessage for each row through cursor2Message, and closes the cursor before returning.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.SystemMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SystemMessageDao extends BaseDao<SystemMessage, Integer> {
	public SystemMessageDao(ISQLExecutor executor) {
		super(executor);
	}

	/**
	 * Inserts the row, then reads the largest _ID in the table as the new key, sets it on obj and
	 * returns it. If that query yields no row, the key stays 0.
	 */
	@Override
	public Integer insert(SystemMessage obj) throws SQLException {
		int newPk = 0;
		ISQLExecutor executor = getSQLExecutor();
		long time = System.currentTimeMillis();
		executor.beginTransaction();
		try {
			executor.execSQL(
					"INSERT INTO " + TABLES.SYSTEM_MESSAGE
							+ "(MSGCONTENT,READSTATE,RECEIVETIME,MSGTITLE,MSGTYPE,USERID) VALUES (?,?,?,?,?,?)",
					new Object[] { obj.getMsgContent(), obj.isReadState(), obj.getReceiveTime(), obj.getMsgTitle(),
							obj.getMsgType(), obj.getUserId() });
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}

		IDBCursor cursor = executor.querySQL("SELECT MAX(_ID) FROM " + TABLES.SYSTEM_MESSAGE, null);
		if (cursor.moveToNext()) {
			newPk = cursor.getInt(0);
		}
		cursor.close();
		obj.set_id(newPk);
		return obj.get_id();
	}

	/**
	 * Removes the row whose _ID equals the id of obj; no other field of obj is used.
	 */
	@Override
	public void delete(SystemMessage obj) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			executor.execSQL("DELETE FROM " + TABLES.SYSTEM_MESSAGE + " WHERE _ID=?", new Object[] { obj.get_id() });
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}

	}

	/**
	 * Writes back only READSTATE, matched by _ID; all other fields of obj are left out of the
	 * update.
	 */
	@Override
	public void update(SystemMessage obj) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			executor.execSQL("UPDATE " + TABLES.SYSTEM_MESSAGE + " SET READSTATE=? WHERE _ID=?",
					new Object[] { obj.isReadState(), obj.get_id() });
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}

	}

	/**
	 * Returns the first row with the given _ID, or null when none matches; the break stops after
	 * one row.
	 */
	@Override
	public SystemMessage queryByPrimaryKey(Integer object) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		IDBCursor cursor = executor.querySQL("SELECT * FROM " + TABLES.SYSTEM_MESSAGE + " WHERE _ID=?",
				new Object[] { object });
		SystemMessage msg = null;
		while (cursor.moveToNext()) {
			msg = new SystemMessage();
			cursor2Message(msg, cursor);
			break;
		}
		cursor.close();
		return msg;
	}

	/**
	 * Reads each column by name through getColumnIndex, so the column order of SELECT * does not
	 * matter. READSTATE counts as read for any stored value above 0.
	 */
	public void cursor2Message(SystemMessage msg, IDBCursor cursor) {
		int _ID = cursor.getInt(cursor.getColumnIndex("_ID"));
		String MSGCONTENT = cursor.getString(cursor.getColumnIndex("MSGCONTENT"));
		boolean READSTATE = cursor.getInt(cursor.getColumnIndex("READSTATE")) > 0;
		String RECEIVETIME = cursor.getString(cursor.getColumnIndex("RECEIVETIME"));
		String MSGTITLE = cursor.getString(cursor.getColumnIndex("MSGTITLE"));
		int MSGTYPE = cursor.getInt(cursor.getColumnIndex("MSGTYPE"));
		msg.set_id(_ID);
		msg.setMsgContent(MSGCONTENT);
		msg.setReadState(READSTATE);
		msg.setReceiveTime(RECEIVETIME);
		msg.setMsgTitle(MSGTITLE);
		msg.setMsgType(MSGTYPE);
	}

	/**
	 * Returns every row in the order the cursor yields them, or an empty list when the table is
	 * empty.
	 */
	@Override
	public List<SystemMessage> queryAll() throws SQLException {
		List<SystemMessage> msgs = new ArrayList<SystemMessage>();
		ISQLExecutor executor = getSQLExecutor();
		IDBCursor cursor = executor.querySQL("SELECT * FROM " + TABLES.SYSTEM_MESSAGE, null);
		while (cursor.moveToNext()) {
			SystemMessage msg = new SystemMessage();
			cursor2Message(msg, cursor);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/**
	 * Same mapping as queryAll, limited to rows whose USERID equals userId.
	 */
	public List<SystemMessage> queryAllMyMessage(String userId) throws SQLException {
		List<SystemMessage> msgs = new ArrayList<SystemMessage>();
		ISQLExecutor executor = getSQLExecutor();
		IDBCursor cursor = executor.querySQL("SELECT * FROM " + TABLES.SYSTEM_MESSAGE + " WHERE USERID = ?",
				new Object[] { userId });
		while (cursor.moveToNext()) {
			SystemMessage msg = new SystemMessage();
			cursor2Message(msg, cursor);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	public List<SystemMessage> queryPageMessage(String userId, int page, int size) throws SQLException {
		List<SystemMessage> msgs = new ArrayList<SystemMessage>();
		ISQLExecutor executor = getSQLExecutor();
		// A size of 0 or less falls back to 10, and a page of 0 or less becomes 0, so page 0 with
		// size 0 asks for the first 10 rows.
		if (size <= 0) {
			size = 10;
		}
		if (page <= 0) {
			page = 0;
		}
		// Example: page 2 with size 10 gives offset 20, which returns rows 21 to 30 of this user's
		// messages, highest _ID first.
		int offset = page * size;
		IDBCursor cursor = executor.querySQL(
				"SELECT * FROM " + TABLES.SYSTEM_MESSAGE + " WHERE USERID = ? ORDER BY _ID DESC LIMIT ? OFFSET ?",
				new Object[] { userId, size, offset });
		while (cursor.moveToNext()) {
			SystemMessage msg = new SystemMessage();
			cursor2Message(msg, cursor);
			msgs.add(msg);
		}
		cursor.close();
		return msgs;
	}

	/**
	 * Sets READSTATE to 1 on every row of the table, with no user filter.
	 */
	public void updateAllUnReadMessage2ReadState() throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			executor.execSQL("UPDATE " + TABLES.SYSTEM_MESSAGE + " SET READSTATE=?", new Object[] { 1 });
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}

	}

	/**
	 * Removes every row of TB_SYS_MESSAGE inside one transaction.
	 */
	public void deleteAllSysMessage() throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			executor.execSQL("delete from TB_SYS_MESSAGE", new Object[0]);
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}
}
