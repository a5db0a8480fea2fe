/*
 * Stores and loads User records across three tables: TB_USER, TB_USER_BASE_INFO and the oauth
 * table named by TABLES.USER_OAUTH_INFO, with every row tied to the user id (oauth rows through
 * UINFO_ID). insert, delete and update each run their writes between beginTransaction and
 * endTransaction on the executor that BaseDao holds. setTransactionSuccessful is reached only
 * after the last write, so a thrown SQLException ends the transaction without it being marked
 * successful. The query methods first build a User from a TB_USER row. They then fill its base
 * info through cursor2BaseInfo and attach its oauth rows as a list. update reconciles the stored
 * oauth rows with the caller's list by matching the (platform, oauth user id) pair.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.User;
import com.garteto.camera.domain.UserBaseInfo;
import com.garteto.camera.domain.UserBaseInfo.OauthInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理
 */
public class UserDao extends BaseDao<User, String>{

	/**
	 * Every method here fetches this executor back through getSQLExecutor rather than keeping its
	 * own reference.
	 */
	public UserDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	@Override
	public String insert(User user) throws SQLException {
		
		// When the user has no base info, an empty UserBaseInfo carrying only the user id is
		// attached, so the base-info insert below still writes a row and the caller's User
		// receives the object whose id is set at the end.
		UserBaseInfo userInfo = user.getUserInfo();
		if(userInfo == null) {
			userInfo = new UserBaseInfo();
			userInfo.setUserId(user.getUserId());
			user.setUserInfo(userInfo);
		}
		
		ISQLExecutor executor = this.getSQLExecutor();
		// Taken once so that TB_USER.CREATE_TIME and the value set on the User after the
		// transaction are the same number.
		long createTime = System.currentTimeMillis();
		
		executor.beginTransaction();
		try {
			// LAST_LOGIN_TIME is written as the literal 0, not as a bound value, so a new user
			// always starts with 0 here.
			executor.execSQL("INSERT INTO TB_USER(" +
					"ID," +
					"TYPE," +
					"CREATE_TIME," +
					"DB_NAME," +
					"SANDBOX_PATH," +
					"LAST_LOGIN_TIME) VALUES (?,?,?,?,?,0)", 
					new Object[]{
						user.getUserId(),
						user.getType(),
						createTime,
						user.getDbName(),
						user.getSandboxPath()}
			);
			// The 17 placeholders are bound by position from the array, so the array order must
			// follow the column list. Here UINFO_SAFETY_ENHANCE comes before UINFO_CAN_AWARD,
			// while update lists them the other way round, so a new column has to be added in
			// matching positions in both places.
			executor.execSQL("INSERT INTO TB_USER_BASE_INFO(" +
					"USER_ID," +
					"FIRST_NAME," +
					"LAST_NAME," +
					"EMAIL," +
					"PHONE," +
					"UINFO_OPER_ID," +
					"UINFO_TOTAL_STORAGE," +
					"UINFO_USED_STORAGE," +
					"UINFO_OPER_SEX," +
					"UINFO_BIRTHDAY," +
					"UINFO_OPER_ICON," +
					"UINFO_NICKNAME," +
					"UINFO_OPER_PASSWD," +
					"UINFO_INVITE_CODE," +
					"UINFO_SAFETY_ENHANCE," +
					"UINFO_CAN_AWARD," +
					"THIRDPART_ID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{
						user.getUserId(),
						userInfo.getFirstUserName(),
						userInfo.getLastUserName(),
						userInfo.getEmail(),
						userInfo.getPhone(),
						userInfo.getOper_id(),
						userInfo.getTotal_storage(),
						userInfo.getUsed_storage(),
						userInfo.getOper_sex(),
						userInfo.getBirthday(),
						userInfo.getOper_icon(),
						userInfo.getNickname(),
						userInfo.getOper_passwd(),
						userInfo.getInvite_code(),
						userInfo.getSafety(),
						userInfo.getCan_award_space(),
						userInfo.getThirdPartId()
					}
			);
			
			// Each oauth entry is stored with UINFO_ID set to the user id, not to the base-info
			// row id, and that is the key delete, update and the queries use to find it. A null or
			// empty list writes no oauth rows.
			List<OauthInfo> oauthColl = userInfo.getOauthInfos();
			if(oauthColl != null && oauthColl.size() > 0) {
				for(OauthInfo info : oauthColl) {
					executor.execSQL("INSERT INTO " + TABLES.USER_OAUTH_INFO + "(" +
							"UINFO_ID ," +
							"OAUTH_USERID ," +
							"OAUTH_USERNAME ," +
							"OAUTH_PLATFORM ," +
							"OAUTH_EMAIL) VALUES (?,?,?,?,?)", 
							new Object[]{
								user.getUserId() ,
								info.getOauth_userid() ,
								info.getOauth_username() ,
								info.getOauth_platform() ,
								info.getOauth_email()
							}
					);	
				}
				
			}
			// This line is reached only when every insert above returned, so all three tables are
			// written in one transaction or the transaction ends unmarked.
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
		
		// The new base-info row's id is taken as the largest ID in the table, read after the
		// transaction has ended; e.g. with stored ids 1 to 4 and this insert producing 5, maxID
		// becomes 5. The loop reads only the first row, and an empty result leaves maxID at 0.
		IDBCursor cursor = executor.querySQL("SELECT MAX(ID) FROM TB_USER_BASE_INFO", null);
		int maxID = 0;
		while(cursor.moveToNext()) {
			maxID = cursor.getInt(0);
			break;
		}
		cursor.close();
		
		userInfo.setId(maxID);
		
		user.setCreateTime(createTime);
		// The returned key is the TB_USER primary key, not the base-info id just set on userInfo.
		return user.getUserId();
	}

	@Override
	public void delete(User user) throws SQLException {
		ISQLExecutor executor = this.getSQLExecutor();
		// All three deletes use the same user id and share one transaction, so a failure in any of
		// them stops setTransactionSuccessful from being called.
		executor.beginTransaction();
		
		try {
			executor.execSQL("DELETE FROM TB_USER WHERE ID=?", new Object[]{user.getUserId()});	
			executor.execSQL("DELETE FROM TB_USER_BASE_INFO WHERE USER_ID=?", new Object[]{user.getUserId()});
			executor.execSQL("DELETE FROM " + TABLES.USER_OAUTH_INFO + " WHERE UINFO_ID=?", new Object[]{user.getUserId()});
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

	@Override
	public void update(User user) throws SQLException {
		ISQLExecutor executor = this.getSQLExecutor();
		executor.beginTransaction();
		try {
			// Only LAST_LOGIN_TIME changes in TB_USER, so the type, database name, sandbox path
			// and creation time set at insert stay as they were.
			executor.execSQL("UPDATE TB_USER SET LAST_LOGIN_TIME=? WHERE ID=?", 
					new Object[]{
						user.getLastLoginTime() ,
						user.getUserId()
					}
			);
			
			// All sixteen base-info columns are rewritten from this object, so the caller should
			// pass a fully loaded UserBaseInfo, such as the one queryByPrimaryKey returns.
			UserBaseInfo info = user.getUserInfo();
			executor.execSQL("UPDATE TB_USER_BASE_INFO SET " +
					"FIRST_NAME=?," +
					"LAST_NAME=?," +
					"EMAIL=?," +
					"PHONE=?," +
					"UINFO_OPER_ID=?," +
					"UINFO_TOTAL_STORAGE=?," +
					"UINFO_USED_STORAGE=?," +
					"UINFO_OPER_SEX=?," +
					"UINFO_BIRTHDAY=?," +
					"UINFO_OPER_ICON=?," +
					"UINFO_NICKNAME=?," +
					"UINFO_OPER_PASSWD=?," +
					"UINFO_INVITE_CODE=?," +
					"THIRDPART_ID=?," +
					"UINFO_CAN_AWARD=?," +
					"UINFO_SAFETY_ENHANCE=?" +
					" WHERE USER_ID=?", 
					new Object[]{
						info.getFirstUserName(),
						info.getLastUserName(),
						info.getEmail(),
						info.getPhone(),
						info.getOper_id(),
						info.getTotal_storage() ,
						info.getUsed_storage() ,
						info.getOper_sex() ,
						info.getBirthday() ,
						info.getOper_icon() ,
						info.getNickname() ,
						info.getOper_passwd() ,
						info.getInvite_code() ,
						info.getThirdPartId() ,
						info.getCan_award_space() ,
						info.getSafety() ,
						user.getUserId()
					}
			);
			
		
			// The list is copied so that removing matches below leaves the caller's list
			// unchanged. After matching, newList holds entries with no stored row, updateList
			// holds the matched entries, and oldList holds the ids of stored rows with no match.
			// Example: stored A=(qq,1) and B=(wb,2) with new entries (qq,1) and (wx,3) give
			// updateList [(qq,1)], newList [(wx,3)] and oldList [B].
			List<OauthInfo> newList = new ArrayList<OauthInfo>(info.getOauthInfos());
			List<OauthInfo> updateList = new ArrayList<OauthInfo>();
			List<String> oldList = new ArrayList<String>();//保存以前有，但现在没有了的数据
			// When the new list is empty no stored row is matched, so every stored oauth row lands
			// in oldList and is deleted.
			if(newList != null) {
				IDBCursor cursor = executor.querySQL("SELECT * FROM " + TABLES.USER_OAUTH_INFO + " WHERE UINFO_ID=?",new Object[]{user.getUserId()});
				while(cursor.moveToNext()) {
					String id = cursor.getString(cursor.getColumnIndex("ID"));
					String uinfoId = cursor.getString(cursor.getColumnIndex("UINFO_ID"));
					String oauthUserId = cursor.getString(cursor.getColumnIndex("OAUTH_USERID"));
					String platForm = cursor.getString(cursor.getColumnIndex("OAUTH_PLATFORM"));
					boolean flag = false;
					for(int i = 0;i < newList.size();i++) {
						// A match needs both the platform and the oauth user id to be equal.
						// equals is called on the new entry's values, so those two fields must not
						// be null. Because a matched entry is removed from newList, it pairs with
						// at most one stored row, and a second stored row with the same pair goes
						// to oldList.
						if(newList.get(i).getOauth_platform().equals(platForm) && newList.get(i).getOauth_userid().equals(oauthUserId)) {
							updateList.add(newList.remove(i));
							flag = true;
							break;
						}
					}
					if(!flag)oldList.add(id);
				}
				cursor.close();
			}			
			
			// Inserts run first, then updates, then deletes. All three run inside the same
			// transaction as the two UPDATE statements above.
			for(OauthInfo info2 : newList) {
				executor.execSQL("INSERT INTO " + TABLES.USER_OAUTH_INFO + "(" +
						"UINFO_ID ," +
						"OAUTH_USERID ," +
						"OAUTH_USERNAME ," +
						"OAUTH_PLATFORM ," +
						"OAUTH_EMAIL) VALUES (?,?,?,?,?)", 
						new Object[]{
							user.getUserId() ,
							info2.getOauth_userid() ,
							info2.getOauth_username() ,
							info2.getOauth_platform() ,
							info2.getOauth_email()
						}
				);	
			}
			
			// Each entry here carries the caller's new username and email, while its pair comes
			// from a row that already exists.
			for(OauthInfo info2 : updateList) {
				// The WHERE clause uses the oauth pair and UINFO_ID, so only this user's stored row
				// with that pair gets the new name and email.
				executor.execSQL("UPDATE " + TABLES.USER_OAUTH_INFO + " SET OAUTH_USERNAME=?,OAUTH_EMAIL=? WHERE OAUTH_USERID=? and OAUTH_PLATFORM=? and UINFO_ID=?", 
							new Object[]{
								info2.getOauth_username() ,
								info2.getOauth_email() ,
								info2.getOauth_userid() ,
								info2.getOauth_platform() ,
								user.getUserId()
							}
				);						
			}
			
			// Rows are deleted by their own ID column as read from the cursor, so only the
			// unmatched rows of this user are removed.
			for(String str : oldList) {
				executor.execSQL("DELETE FROM " + TABLES.USER_OAUTH_INFO + " WHERE ID=?", 			new Object[]{
									str
								}
				);						
			}
			executor.setTransactionSuccessful();
		}finally {
			executor.endTransaction();
		}
	}

	/**
	 * Returns null when no TB_USER row has this id. Otherwise the User gets its base info and its
	 * oauth list read in separate queries, with each cursor closed before the next one opens.
	 */
	@Override
	public User queryByPrimaryKey(String primaryKey) throws SQLException {
		User user = null;
		ISQLExecutor executor = this.getSQLExecutor();
		IDBCursor cursor = executor.querySQL("SELECT * FROM TB_USER WHERE ID=?", new Object[]{primaryKey});
		if(cursor.moveToNext()) {
			long createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
			long lastLoginTime = cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME"));
			int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
			String dbName = cursor.getString(cursor.getColumnIndex("DB_NAME"));
			String sandboxPath = cursor.getString(cursor.getColumnIndex("SANDBOX_PATH"));
			
			user = new User(type, primaryKey, dbName, sandboxPath);
			user.setCreateTime(createTime);
			user.setLastLoginTime(lastLoginTime);
		}
		
		cursor.close();
		
		if(user != null) {
			UserBaseInfo userInfo = null;
			cursor = executor.querySQL("SELECT * FROM TB_USER_BASE_INFO WHERE USER_ID=?",
					new Object[]{primaryKey});
			// The base info is attached only when a TB_USER_BASE_INFO row exists for the id, and
			// only the first matching row is read.
			if(cursor.moveToNext()) {
				userInfo = new UserBaseInfo();
				this.cursor2BaseInfo(userInfo, cursor);
				user.setUserInfo(userInfo);
			}
			cursor.close();
			
			List<OauthInfo> list = new ArrayList<OauthInfo>();
			IDBCursor userCursor = executor.querySQL("SELECT * FROM " + TABLES.USER_OAUTH_INFO + " WHERE UINFO_ID=?", new Object[]{user.getUserId()});
			while(userCursor.moveToNext()) {
				String oauthUserId = userCursor.getString(userCursor.getColumnIndex("OAUTH_USERID"));
				String oauthUserName = userCursor.getString(userCursor.getColumnIndex("OAUTH_USERNAME"));
				String platForm = userCursor.getString(userCursor.getColumnIndex("OAUTH_PLATFORM"));
				String email = userCursor.getString(userCursor.getColumnIndex("OAUTH_EMAIL"));
				OauthInfo info = new OauthInfo();
				info.setOauth_userid(oauthUserId);
				info.setOauth_username(oauthUserName);
				info.setOauth_platform(platForm);
				info.setOauth_email(email);
				list.add(info);
			}
			// The oauth list is stored even when it is empty, so the loaded User carries an empty
			// list rather than null when it has no oauth rows.
			user.getUserInfo().setOauthInfos(list);
			userCursor.close();
		}
		
		return user;
	}
	
	/**
	 * 通过虚拟id查找用户信息
	 * @param query_phone_imie
	 * @return
	 * @throws SQLException
	 */
	public User queryByShortUserId(String query_phone_imie) throws SQLException{
		User user = null;
		ISQLExecutor executor = this.getSQLExecutor();
		// The pattern "%" followed by the argument matches any id ending with that text; e.g.
		// "1234" matches both "a1234" and "b1234". Only the first row the cursor returns is used.
		IDBCursor cursor = executor.querySQL("SELECT * FROM TB_USER WHERE ID like ?", new Object[]{"%" + query_phone_imie});
		if(cursor.moveToNext()) {
			long createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
			long lastLoginTime = cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME"));
			int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
			String userId = cursor.getString(cursor.getColumnIndex("ID"));
			String dbName = cursor.getString(cursor.getColumnIndex("DB_NAME"));
			String sandboxPath = cursor.getString(cursor.getColumnIndex("SANDBOX_PATH"));
			
			user = new User(type, userId, dbName, sandboxPath);
			user.setCreateTime(createTime);
			user.setLastLoginTime(lastLoginTime);
		}
		
		cursor.close();
		if(user != null) {
			UserBaseInfo userInfo = null;
			// The follow-up lookups use the full id from the matched row, not the suffix that was
			// passed in.
			cursor = executor.querySQL("SELECT * FROM TB_USER_BASE_INFO WHERE USER_ID=?",
					new Object[]{user.getUserId()});
			if(cursor.moveToNext()) {
				userInfo = new UserBaseInfo();
				this.cursor2BaseInfo(userInfo, cursor);
				user.setUserInfo(userInfo);
			}
			cursor.close();
			
			//查询第三方登录信息
			if(userInfo != null) {
				List<OauthInfo> list = new ArrayList<OauthInfo>();
				IDBCursor userCursor = executor.querySQL("SELECT * FROM " + TABLES.USER_OAUTH_INFO + " WHERE UINFO_ID=?", new Object[]{user.getUserId()});
				while(userCursor.moveToNext()) {
					String oauthUserId = userCursor.getString(userCursor.getColumnIndex("OAUTH_USERID"));
					String oauthUserName = userCursor.getString(userCursor.getColumnIndex("OAUTH_USERNAME"));
					String platForm = userCursor.getString(userCursor.getColumnIndex("OAUTH_PLATFORM"));
					String email = userCursor.getString(userCursor.getColumnIndex("OAUTH_EMAIL"));
					OauthInfo info = new OauthInfo();
					info.setOauth_userid(oauthUserId);
					info.setOauth_username(oauthUserName);
					info.setOauth_platform(platForm);
					info.setOauth_email(email);
					list.add(info);
				}
				user.getUserInfo().setOauthInfos(list);
				userCursor.close();
			}
		}
		
		return user;
	}

	@Override
	public List<User> queryAll() throws SQLException {
		// An empty TB_USER table yields an empty list, never null.
		List<User> users = new ArrayList<User>();
		ISQLExecutor executor = this.getSQLExecutor();
		IDBCursor cursor = executor.querySQL("SELECT * FROM TB_USER", null);
		
		while(cursor.moveToNext()) {
			String userId = cursor.getString(cursor.getColumnIndex("ID"));
			long createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
			long lastLoginTime = cursor.getLong(cursor.getColumnIndex("LAST_LOGIN_TIME"));
			int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
			String dbName = cursor.getString(cursor.getColumnIndex("DB_NAME"));
			String sandboxPath = cursor.getString(cursor.getColumnIndex("SANDBOX_PATH"));
			
			User user = new User(type, userId, dbName, sandboxPath);
			user.setCreateTime(createTime);
			user.setLastLoginTime(lastLoginTime);
			users.add(user);
		}
		// The first cursor is closed before any per-user query runs, so only one cursor is open at
		// a time. The total number of queries is 1 + 2N, e.g. 7 for three users.
		cursor.close();
		
		
		if(users.size() != 0) {
			for(int i=0; i<users.size(); i++) {
				User user = users.get(i);
				cursor = executor.querySQL("SELECT * FROM TB_USER_BASE_INFO WHERE USER_ID=?",
						new Object[]{user.getUserId()});
				if(cursor.moveToNext()) {
					UserBaseInfo userInfo = new UserBaseInfo();
					this.cursor2BaseInfo(userInfo, cursor);
					user.setUserInfo(userInfo);
				}
				cursor.close();
				
				// A fresh list is built for each user so that no two users share an oauth list
				// object.
				List<OauthInfo> list = new ArrayList<OauthInfo>();
				IDBCursor userCursor = executor.querySQL("SELECT * FROM " + TABLES.USER_OAUTH_INFO + " WHERE UINFO_ID=?", new Object[]{user.getUserId()});
				while(userCursor.moveToNext()) {
					String oauthUserId = userCursor.getString(userCursor.getColumnIndex("OAUTH_USERID"));
					String oauthUserName = userCursor.getString(userCursor.getColumnIndex("OAUTH_USERNAME"));
					String platForm = userCursor.getString(userCursor.getColumnIndex("OAUTH_PLATFORM"));
					String email = userCursor.getString(userCursor.getColumnIndex("OAUTH_EMAIL"));
					OauthInfo info = new OauthInfo();
					info.setOauth_userid(oauthUserId);
					info.setOauth_username(oauthUserName);
					info.setOauth_platform(platForm);
					info.setOauth_email(email);
					list.add(info);
				}
				user.getUserInfo().setOauthInfos(list);
				userCursor.close();
			}
		}
		
		return users;
	}
	
	/**
	 * 获取用户信息
	 * @param info
	 * @param cursor
	 */
	public void cursor2BaseInfo(UserBaseInfo info, IDBCursor cursor) {
		// Reads only the cursor's current row, so the caller must first call moveToNext and have
		// it return true; this method neither moves nor closes the cursor. Columns are looked up
		// by name, so the column order of SELECT * does not matter.
		int id = cursor.getInt(cursor.getColumnIndex("ID"));
		String firstUserName = cursor.getString(cursor.getColumnIndex("FIRST_NAME"));
		String lastUserName = cursor.getString(cursor.getColumnIndex("LAST_NAME"));
		String email = cursor.getString(cursor.getColumnIndex("EMAIL"));
		String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
		String thirdPartId = cursor.getString(cursor.getColumnIndex("THIRDPART_ID"));
		String oper_id = cursor.getString(cursor.getColumnIndex("UINFO_OPER_ID"));
		long total_storage = cursor.getLong(cursor.getColumnIndex("UINFO_TOTAL_STORAGE"));
		long used_storage = cursor.getLong(cursor.getColumnIndex("UINFO_USED_STORAGE"));
		int oper_sex = cursor.getInt(cursor.getColumnIndex("UINFO_OPER_SEX"));
		String birthday = cursor.getString(cursor.getColumnIndex("UINFO_BIRTHDAY"));
		String oper_icon = cursor.getString(cursor.getColumnIndex("UINFO_OPER_ICON"));
		String nickname = cursor.getString(cursor.getColumnIndex("UINFO_NICKNAME"));
		String oper_passwd = cursor.getString(cursor.getColumnIndex("UINFO_OPER_PASSWD"));
		String invite_code = cursor.getString(cursor.getColumnIndex("UINFO_INVITE_CODE"));
		// The safety and award columns are read as strings, matching the string setters they feed.
		String safety_enhance = cursor.getString(cursor.getColumnIndex("UINFO_SAFETY_ENHANCE"));
		String can_award_space = cursor.getString(cursor.getColumnIndex("UINFO_CAN_AWARD"));
		info.setId(id);
		info.setFirstUserName(firstUserName);
		info.setLastUserName(lastUserName);
		info.setEmail(email);
		info.setPhone(phone);
		info.setThirdPartId(thirdPartId);
		info.setOper_id(oper_id);
		info.setTotal_storage(total_storage);
		info.setUsed_storage(used_storage);
		info.setOper_sex(oper_sex);
		info.setBirthday(birthday);
		info.setOper_icon(oper_icon);
		info.setNickname(nickname);
		info.setOper_passwd(oper_passwd);
		info.setInvite_code(invite_code);
		info.setSafety(safety_enhance);
		info.setCan_award_space(can_award_space);		
	}

}
