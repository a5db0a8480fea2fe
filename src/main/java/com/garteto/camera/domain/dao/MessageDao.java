/*
 * Stores chat messages and per-friend chat-log summary rows through the ISQLExecutor that BaseDao
 * supplies. Every write opens a transaction, marks it successful only after its statements run,
 * and ends it in a finally block. Reads run without a transaction: they walk a cursor, turn each
 * row into an object with cursor2ChatMessage or cursor2ChatLog, and then close the cursor. A chat
 * log can carry its three newest messages, which are fetched by calling queryNewMessage once for
 * each log row. The class also converts message state, content type and direction between enum
 * values and the integer codes used elsewhere.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.ChatLog;
import com.garteto.camera.domain.ChatMessage;
import com.garteto.camera.domain.config.ImMsgType.MSG_CONTENT_TYPE;
import com.garteto.camera.domain.config.ImMsgType.MSG_DERATION;
import com.garteto.camera.domain.config.ImMsgType.MSG_STATE;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDao extends BaseDao<ChatMessage, Integer>{

	public MessageDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	@Override
	public Integer insert(ChatMessage message) throws SQLException {
		ISQLExecutor handle = getSQLExecutor();
		
		// If execSQL throws, setTransactionSuccessful is skipped, but endTransaction in the
		// finally block still runs and the exception reaches the caller.
		handle.beginTransaction();
		try {
			String sql = "INSERT INTO " + TABLES.CHAT_MESSAGE
					+ "(TYPE,MESSAGEID,FROM_FRIENDID,TO_DIRECTION,CONTENT,FILENAME,FILESIZE,TIME_LENGTH,SSEND,ISREAD,LOCATION_X,LOCATION_Y,IME_SEND,TIME_RECEIVE) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// The values must stay in the same order as the 14 columns named above, because the
			// placeholders are bound by position. _ID is not in the column list, so the message
			// object's id is not written here.
			Object[] params = { message.getType(),
					message.getMessageId(),
					message.getFriendId(),
					message.getDirection(),
					message.getContent(),
					message.getFileName(),
					message.getFileSize(),
					message.getTimeLen(),
					message.isSend(), 
					message.isRead() ,
					message.getLocation_x() , 
					message.getLocation_y() ,
					message.getTimeSend() ,
					message.getTimeReceive()};
			
			handle.execSQL(sql,
							params
							);
			handle.setTransactionSuccessful();
	    }
	    finally {
	        handle.endTransaction();
	    }
		
		// The result is the constant 1 once the insert succeeds, not a row id. A failure throws
		// instead of returning.
		return 1;
	}

	@Override
	public void update(ChatMessage obj) throws SQLException {
		ISQLExecutor handle = getSQLExecutor();

		handle.beginTransaction();
		try {
			// Only five columns change, and the row is matched by _ID. The message id, friend,
			// direction, file fields, location and send flag keep their stored values;
			// updateSendStatus is the method that writes SSEND.
			String sql = "UPDATE " + TABLES.CHAT_MESSAGE
					+ " SET TYPE=?,CONTENT=?,ISREAD=?,IME_SEND=?,TIME_RECEIVE=? WHERE _ID=?";
			Object[] params = { obj.getType(), obj.getContent(), obj.isRead(),
					obj.getTimeSend(), obj.getTimeReceive(), obj.getId() };
			handle.execSQL(sql, params);
			handle.setTransactionSuccessful();
		}
		finally {
			handle.endTransaction();
		}
	}

	public List<ChatMessage> queryByType(int type) throws SQLException {
		ISQLExecutor handle = getSQLExecutor();
		List<ChatMessage> listChatMessage = new ArrayList<ChatMessage>();

		// Rows come back newest first by send time.
		String sql = "SELECT * FROM " + TABLES.CHAT_MESSAGE
				+ " WHERE TYPE=?"
				+ " order by IME_SEND desc";
		Object[] params = { type };
		IDBCursor cursor = handle.querySQL(sql, params);

		while (cursor.moveToNext()) {
			ChatMessage message = new ChatMessage();
			cursor2ChatMessage(message, cursor);
			listChatMessage.add(message);
		}

		cursor.close();

		return listChatMessage;
	}

	@Override
	public ChatMessage queryByPrimaryKey(Integer key) {
		return null;
	}

	@Override
	public List<ChatMessage> queryAll() {
		return null;
	}

	@Override
	public void delete(ChatMessage obj) throws SQLException {
		ISQLExecutor handle = getSQLExecutor();
		
		handle.beginTransaction();
		try {
			String sql = "DELETE FROM " + TABLES.CHAT_MESSAGE + " WHERE _ID=?";

			Object[] params = { obj.getId() };
			handle.execSQL(sql,
							params
							);
			handle.setTransactionSuccessful();
	    }
	    finally {
	        handle.endTransaction();
	    }
		
	}
	
	/**
	 * Both statements share one transaction, so the message read flags and the chat log's unread
	 * counter are committed together.
	 */
	public void updateReadedByFriendId(String friendId) throws SQLException{
		ISQLExecutor handle = getSQLExecutor();
		
		handle.beginTransaction();
		try {
			
			{
				String sql = "UPDATE " + TABLES.CHAT_MESSAGE + " SET ISREAD=? WHERE FROM_FRIENDID=? AND ISREAD=?";
				// The ISREAD=false condition limits the update to rows that are still unread. Rows
				// that are already read are left as they are.
				Object[] params = {true , friendId , false};
				handle.execSQL(sql,
								params
								);
			}
			
			{
				String sql = "UPDATE " + TABLES.CHAT_LOG + " SET UNREAD_COUNT=?,LAST_UPDATE_TIME=? WHERE FRIENDID=?";

				// The log's unread count is reset to 0 and LAST_UPDATE_TIME is set to now. That
				// moves this friend to the top of queryAllChatLog and queryFriendIds, since both
				// sort on that column in descending order.
				Object[] params = {0 , System.currentTimeMillis() , friendId};
				
				handle.execSQL(sql,
								params
								);
			}
			
			handle.setTransactionSuccessful();
	    }
	    finally {
	        handle.endTransaction();
	    }
	}
	
	public void updateSendStatus(ChatMessage msg) throws SQLException{
		ISQLExecutor handle = getSQLExecutor();

		handle.beginTransaction();
		try {
			
			String sql = "UPDATE " + TABLES.CHAT_MESSAGE + " SET SSEND=? WHERE _ID=?";
			Object[] params = {msg.isSend() , msg.getId()};
			handle.execSQL(sql,
							params
							);
			
		
			handle.setTransactionSuccessful();
	    }
	    finally {
	        handle.endTransaction();
	    }
	}
	
	
	public List<ChatMessage> query(String friendId , int offset) throws SQLException{
		
		ISQLExecutor handle = getSQLExecutor();
		List<ChatMessage> listChatMessage = new ArrayList<ChatMessage>();
		
		// This reads pages of 10 rows, newest first, and offset counts rows rather than pages. For
		// example, offset 20 returns the 21st through 30th newest messages from this friend.
		String sql = "SELECT * FROM "
				+ TABLES.CHAT_MESSAGE
				+ " WHERE FROM_FRIENDID=?"
				+ " order by IME_SEND desc limit 10 offset ?";  
		Object[] params = {friendId , offset};
		IDBCursor cursor = handle.querySQL(sql,
				params);

		while (cursor.moveToNext()) {
			ChatMessage message = new ChatMessage();
			cursor2ChatMessage(message, cursor);
			listChatMessage.add(message);
		}

		cursor.close();
		
		return listChatMessage;
	}
	
	public List<ChatMessage> query(String friendId) throws SQLException{
 
		ISQLExecutor handle = getSQLExecutor();
		List<ChatMessage> listChatMessage = new ArrayList<ChatMessage>();

		String sql = "SELECT * FROM " + TABLES.CHAT_MESSAGE
				+ " WHERE FROM_FRIENDID=?"
				+ " order by IME_SEND desc";
		Object[] params = { friendId };
		IDBCursor cursor = handle.querySQL(sql, params);

		while (cursor.moveToNext()) {
			ChatMessage message = new ChatMessage();
			cursor2ChatMessage(message, cursor);
			listChatMessage.add(message);
		}

		cursor.close();

		return listChatMessage;
	}
	
	public List<ChatMessage> queryNewMessage(String friendId , Integer capacity) throws SQLException{
	
		ISQLExecutor handle = getSQLExecutor();
		List<ChatMessage> listChatMessage = new ArrayList<ChatMessage>();
		
		// capacity caps how many of the newest messages are returned. cursor2ChatLog calls this
		// with 3 to build a chat-log preview.
		String sql = "SELECT * FROM "
				+ TABLES.CHAT_MESSAGE
				+ " WHERE FROM_FRIENDID=?"
				+ " order by IME_SEND desc limit ?";
		Object[] params = {friendId , capacity};
		IDBCursor cursor = handle.querySQL(sql,
				params);

		while (cursor.moveToNext()) {
			ChatMessage message = new ChatMessage();
			cursor2ChatMessage(message, cursor);
			listChatMessage.add(message);
		}
		
		cursor.close();
		
		return listChatMessage;
	}
	
	//图片消息
	public List<ChatMessage> queryImageMessage(String friendId) throws SQLException{
		ISQLExecutor handle = getSQLExecutor();
		List<ChatMessage> listChatMessage = new ArrayList<ChatMessage>();
		
		String sql = "SELECT * FROM " +TABLES.CHAT_MESSAGE
				+" WHERE FROM_FRIENDID=? AND  (TYPE=? OR TYPE=?) "
				+ "ORDER BY IME_SEND DESC"; 

		// The two type codes are bound in the same order as the two TYPE placeholders, and a row
		// matches if it has either one.
		Object[] params = {friendId , 6 , 2};
		IDBCursor cursor = handle.querySQL(sql,
				params);

		while (cursor.moveToNext()) {
			ChatMessage message = new ChatMessage();
			cursor2ChatMessage(message, cursor);
			listChatMessage.add(message);
		}

		cursor.close();
		
		return listChatMessage;
	}
	
	/**
	 * Columns are looked up by name, so the order of columns in the table does not matter. SSEND
	 * and ISREAD are read as shorts: only 1 becomes true, and any other stored value becomes
	 * false.
	 */
	private void cursor2ChatMessage(ChatMessage message, IDBCursor cursor) {
		message.setId(cursor.getInt(cursor.getColumnIndex("_ID")));
		message.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
		message.setMessageId(cursor.getString(cursor.getColumnIndex("MESSAGEID")));
		message.setFriendId(cursor.getString(cursor.getColumnIndex("FROM_FRIENDID")));
		message.setDirection(cursor.getInt(cursor.getColumnIndex("TO_DIRECTION")));
		message.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
		message.setFileName(cursor.getString(cursor.getColumnIndex("FILENAME")));
		message.setFileSize(cursor.getInt(cursor.getColumnIndex("FILESIZE")));
		message.setTimeLen(cursor.getLong(cursor.getColumnIndex("TIME_LENGTH")));
		message.setSend(cursor.getShort(cursor.getColumnIndex("SSEND"))==1);
		message.setRead(cursor.getShort(cursor.getColumnIndex("ISREAD"))==1);
		message.setLocation_x(cursor.getDouble(cursor.getColumnIndex("LOCATION_X")));
		message.setLocation_y(cursor.getDouble(cursor.getColumnIndex("LOCATION_Y")));
		message.setTimeSend(cursor.getLong(cursor.getColumnIndex("IME_SEND")));
		message.setTimeReceive(cursor.getLong(cursor.getColumnIndex("TIME_RECEIVE")));
	}
	
	/**
	 * ARRIVED maps to 1, FAILED to 2, RECEIVEING to 3 and SENDDING to 4; every other state falls
	 * to 0. convertToMsgStateEnum reads 0 back as READED, so READED survives the round trip.
	 */
	public int getStateFromMSG_STATE(MSG_STATE stateEnum ){
		int state = 0;
		switch( stateEnum ){
		case ARRIVED :
			state = 1;
			break;
		case FAILED:
			state = 2;
			break;
		case RECEIVEING:
			state = 3;
			break;
		case SENDDING:
			state = 4;
			break;
		default:
			state = 0;
			break;
		}
		return state;
	}
	
	/**
	 * Only IMAGE maps to 1, and every other value gives 0. convertToContextTypeEnum reads 0 back
	 * as TEXT, so any type other than IMAGE comes back as TEXT.
	 */
	public int getContextTypeFromMSG_CONTENT_TYPE(MSG_CONTENT_TYPE typeEnum){
		int type = 0;
		switch( typeEnum ){
		case IMAGE  :
			type = 1;
			break;
		default:
			type = 0;
			break;
		}
		return type;
	}
	
	/**
	 * RECEIVE maps to 1 and anything else to 0. convertToMsgDirectionEnum turns 0 back into SEND
	 * and 1 into RECEIVE.
	 */
	public int getMsgDirectionFromMSG_DIRECTION(MSG_DERATION derationEnum){
		int direction = 0;
		switch(derationEnum){
		case RECEIVE:
			direction = 1;
			break;
		default:
			direction = 0;
			break;
		}
		return direction;
	}
	
	public MSG_STATE convertToMsgStateEnum(int state){
		
		// This starting value is also the result for any code that no case matches. For example, 9
		// returns READED.
		MSG_STATE msgState = MSG_STATE.READED;
		
		switch (state) {
		case 0:
			msgState = MSG_STATE.READED;
			break;
		case 1:
			msgState = MSG_STATE.ARRIVED;
			break;
		case 2:
			msgState = MSG_STATE.FAILED;
			break;
		case 3:
			msgState = MSG_STATE.RECEIVEING;
			break;
		case 4:
			msgState = MSG_STATE.SENDDING;
			break;
		}
		
		return msgState;
	}
	
	public MSG_CONTENT_TYPE convertToContextTypeEnum(int type){
		// A code other than 0 or 1 keeps this TEXT default.
		MSG_CONTENT_TYPE msgType = MSG_CONTENT_TYPE.TEXT;
		
		switch (type) {
		case 0:
			msgType = MSG_CONTENT_TYPE.TEXT;
			break;
		case 1:
			msgType = MSG_CONTENT_TYPE.IMAGE;
			break;
		}
		
		return  msgType;
	}
	
	public MSG_DERATION convertToMsgDirectionEnum(int direction) {
		// A code other than 0 or 1 keeps this SEND default.
		MSG_DERATION deration = MSG_DERATION.SEND;
		
		switch (direction) {
		case 0:
			deration = MSG_DERATION.SEND;
			break;
		case 1:
			deration = MSG_DERATION.RECEIVE;
			break;
		}

		return deration;
	}
	
	//insert chat log
	public Integer insertChatLog(ChatLog chatLog) throws SQLException {
		ISQLExecutor handle = getSQLExecutor();

		handle.beginTransaction();
		try {
			String sql = "INSERT INTO " + TABLES.CHAT_LOG
					+ "(FRIENDID,UNREAD_COUNT,LAST_UPDATE_TIME) VALUES (?,?,?)";

			// The unread count and timestamp come from the caller, and FRIENDID is the key that
			// the other chat-log methods match on.
			Object[] params = { chatLog.getFriendId(),
					chatLog.getUnreadCount(),
					chatLog.getLastUpdateTime() };
			handle.execSQL(sql,
					params
			);
			handle.setTransactionSuccessful();
		}
		finally {
			handle.endTransaction();
		}

		// As in insert, the result is always 1 once the statement succeeds.
		return 1;
	}

	public void deleteChatLog(ChatLog chatLog) throws SQLException{

		ISQLExecutor handle = getSQLExecutor();

		handle.beginTransaction();
		try {
			// Only the summary row is removed here; the friend's rows in the message table stay.
			String sql = "DELETE FROM " + TABLES.CHAT_LOG + " WHERE FRIENDID=?";

			Object[] params = { chatLog.getFriendId() };
			handle.execSQL(sql,
					params
			);
			handle.setTransactionSuccessful();
		}
		finally {
			handle.endTransaction();
		}
	}

	public void updateChatLog(ChatLog chatLog) throws SQLException{
		ISQLExecutor handle = getSQLExecutor();

		handle.beginTransaction();
		try {

			// The chat log is matched by FRIENDID alone. This overwrites the stored unread count
			// and timestamp with the caller's values instead of adding to them.
			String sql = "UPDATE " + TABLES.CHAT_LOG + " SET UNREAD_COUNT=?,LAST_UPDATE_TIME=? WHERE FRIENDID=?";
			Object[] params = {chatLog.getUnreadCount() , chatLog.getLastUpdateTime() , chatLog.getFriendId()};
			handle.execSQL(sql,
					params
					);


			handle.setTransactionSuccessful();
		}
		finally {
			handle.endTransaction();
		}
	}

	/**
	 * A positive loadMessages makes each log row run its own queryNewMessage while this cursor is
	 * still open, which adds one extra query per friend. Zero or a negative value skips those
	 * queries.
	 */
	public List<ChatLog> queryAllChatLog(int loadMessages) throws SQLException{
		List<ChatLog> chatLogs = new ArrayList<ChatLog>();

		ISQLExecutor handle = getSQLExecutor();

		String sql = "SELECT * FROM " + TABLES.CHAT_LOG
				+ " ORDER BY LAST_UPDATE_TIME DESC ";
		IDBCursor cursor = handle.querySQL(sql, null);

		while (cursor.moveToNext()) {
			ChatLog chatLog = new ChatLog();
			cursor2ChatLog(chatLog, cursor, loadMessages);
			chatLogs.add(chatLog);
		}

		cursor.close();


		return chatLogs;
	}

	private void cursor2ChatLog(ChatLog chatLog, IDBCursor cursor , int loadMessages) {
		chatLog.setFriendId(cursor.getString(cursor.getColumnIndex("FRIENDID")));
		chatLog.setUnreadCount(cursor.getInt(cursor.getColumnIndex("UNREAD_COUNT")));
		chatLog.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex("LAST_UPDATE_TIME")));

		List<ChatMessage> listChatMessage = new ArrayList<ChatMessage>();

		if( loadMessages > 0 ){
			try {
				// A failed preview lookup is printed, and the log keeps the empty list. One bad
				// row therefore does not stop the rest of the listing.
				listChatMessage = queryNewMessage(chatLog.getFriendId() , 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The message list is never null: it is empty when no messages were loaded, and otherwise
		// holds up to three messages, newest first.
		chatLog.setMessages(listChatMessage);
	}


	public int queryUnReadCount(boolean isFullScreen) throws SQLException{
		// The total is added up from the per-log counters, so it depends on updateChatLog and
		// updateReadedByFriendId keeping those counters current.
		String sql = "SELECT SUM(UNREAD_COUNT) AS TOTAL FROM " + TABLES.CHAT_LOG;
		ISQLExecutor handle = getSQLExecutor();
		IDBCursor cursor = handle.querySQL(sql,
				null);

		int unreadCount = 0;

		// The aggregate produces a single row, so the loop reads at most one value. Column 0 is
		// TOTAL.
		while (cursor.moveToNext()) {
			unreadCount = cursor.getInt(0);
		}

		cursor.close();

		// cap the displayed count at 99
		if( isFullScreen && unreadCount > 99 ){
			unreadCount = 99;
		}

		return unreadCount;
	}

	public List<String> queryFriendIds() throws SQLException{
		List<String> listFriendIds = new ArrayList<String>();

		ISQLExecutor handle = getSQLExecutor();

		String sql = "SELECT FRIENDID FROM " + TABLES.CHAT_LOG
				+ " order by LAST_UPDATE_TIME desc ";

		IDBCursor cursor = handle.querySQL(sql, null);

		while (cursor.moveToNext()) {

			// Column 0 is the only column selected, so the list holds the friend ids in the same
			// order as queryAllChatLog.
			listFriendIds.add(cursor.getString(0));
		}

		cursor.close();


		return listFriendIds;
	}

	public ChatLog queryChatLogByPrimaryKey(String friendId) throws SQLException{
		// The result stays null when no chat log exists for this friend.
		ChatLog chatLog = null;

		String sql = "SELECT * FROM " + TABLES.CHAT_LOG + " WHERE FRIENDID=?";

		ISQLExecutor handle = getSQLExecutor();
		Object[] params = { friendId };
		IDBCursor cursor = handle.querySQL(sql, params);

		// Only the first matching row is read, and passing 0 to cursor2ChatLog gives the log an
		// empty message list without any extra query.
		if (cursor.moveToNext()) {

			chatLog = new ChatLog();
			cursor2ChatLog(chatLog, cursor,0);
		}

		cursor.close();

		return chatLog;
	}
}
