/*
 * Reads and writes rows of TB_FRIEND_MEMBER through the ISQLExecutor held by BaseDao, turning each
 * result row into a FriendMember with generateFriendMember. Each write method begins its own
 * transaction and marks it successful only after execSQL returns. It ends the transaction in a
 * finally block, so a thrown SQLException skips the success mark. Reads run outside any
 * transaction: they step a cursor, map the rows and close the cursor. Rows are addressed by
 * FRIEND_MEMBER_ID, by oper id alone (across every album), or by the pair of oper id and album id.
 * getAllMemberForFriend, getAllMember, getAllOwnerMember and queryMembers skip rows whose
 * IS_DELETED equals 1.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FriendMember;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * The key type is String, matching the FRIEND_MEMBER_ID column that queryByPrimaryKey, update and
 * delete match on.
 */
public class FriendMemberDao extends BaseDao<FriendMember, String> {

	/**
	 * The executor goes to BaseDao, and every method here gets it back through getSQLExecutor
	 * rather than holding its own copy.
	 */
	public FriendMemberDao(ISQLExecutor executor) {
		super(executor);
	}

	/**
	 * The fifteen column names and the fifteen values in args must stay in the same order, because
	 * placeholders bind by position. The returned key is the id already set on the entity; nothing
	 * generated by the database is read back, so the caller must assign the id before inserting.
	 */
	@Override
	public String insert(FriendMember entity) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		// The finally block always calls endTransaction, but setTransactionSuccessful is reached
		// only when execSQL returns without throwing.
		executor.beginTransaction();
		try {
			String sql = "INSERT INTO TB_FRIEND_MEMBER(FRIEND_MEMBER_ID,FRIEND_MEMBER_OPER_ID,FRIEND_MEMBER_SERIAL_NUMBER,FRIEND_MEMBER_OPER_ALIAS,FRIEND_MEMBER_OPER_ALIAS_SHOW,FRIEND_MEMBER_OPER_SEX,FRIEND_MEMBER_OPER_ICON,FRIEND_MEMBER_BIRTHDAY,FRIEND_MEMBER_NICKNAME,FRIEND_MEMBER_CREATE_TIME,FRIEND_MEMBER_LAST_UPDATE_TIME,FRIEND_MEMBER_JOIN_TYPE,FRIEND_MEMBER_STATUS,FRIEND_MEMBER_IS_DELETED,FRIEND_MEMBER_ALBUMID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] args = new Object[] { entity.getId(),
					entity.getOper_id(),
					entity.getSerial_number(),
					entity.getOper_alias(),
					entity.getOper_alias_show(),
					entity.getOper_sex(),
					entity.getOper_icon(),
					entity.getBirthday(),
					entity.getNickname(),
					entity.getCreate_time(),
					entity.getLast_update_time(),
					entity.getJoin_type(),
					entity.getStatus(),
					entity.isDeleted(),
					entity.getAlbumId()
			};
			executor.execSQL(sql, args);
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}

		return entity.getId();
	}

	/**
	 * Removes the row outright, matching on the entity's id alone. deleteForRemoteId instead keeps
	 * the row and only sets its deleted flag.
	 */
	@Override
	public void delete(FriendMember entity) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			String sql = "DELETE FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_ID=?";
			executor.execSQL(sql, new Object[] { entity.getId() });
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

	// Soft delete: only marks the member as deleted.
	public void deleteForRemoteId(String albumid, String operId) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			// Every row with this album id and oper id is flagged, and FRIEND_MEMBER_ID is left
			// unchanged. queryAll, queryByPrimaryKey and queryByOperId still return such rows,
			// because they do not filter on the flag.
			String sql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_IS_DELETED=? WHERE FRIEND_MEMBER_ALBUMID=? and FRIEND_MEMBER_OPER_ID=? ";
			executor.execSQL(sql,
					new Object[] { true, albumid, operId });
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

	/**
	 * Every column but the id is overwritten from the entity, so any field left unset on it
	 * replaces the stored value.
	 */
	@Override
	public void update(FriendMember entity) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			String sql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_OPER_ID=?,FRIEND_MEMBER_SERIAL_NUMBER=?,FRIEND_MEMBER_OPER_ALIAS=?,FRIEND_MEMBER_OPER_ALIAS_SHOW=?,FRIEND_MEMBER_OPER_SEX=?,FRIEND_MEMBER_OPER_ICON=?,FRIEND_MEMBER_BIRTHDAY=?,FRIEND_MEMBER_NICKNAME=?,FRIEND_MEMBER_CREATE_TIME=?,FRIEND_MEMBER_LAST_UPDATE_TIME=?,FRIEND_MEMBER_JOIN_TYPE=?,FRIEND_MEMBER_STATUS=?,FRIEND_MEMBER_IS_DELETED=?,FRIEND_MEMBER_ALBUMID=? WHERE FRIEND_MEMBER_ID = ?";
			Object[] args = new Object[] { entity.getOper_id(),
					entity.getSerial_number(),
					entity.getOper_alias(),
					entity.getOper_alias_show(),
					entity.getOper_sex(),
					entity.getOper_icon(),
					entity.getBirthday(),
					entity.getNickname(),
					entity.getCreate_time(),
					entity.getLast_update_time(),
					entity.getJoin_type(),
					entity.getStatus(),
					entity.isDeleted(),
					entity.getAlbumId(),
					entity.getId()
			};
			executor.execSQL(sql, args);
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

	/**
	 * Changes only the alias and status for one operator within one album;
	 * FRIEND_MEMBER_OPER_ALIAS_SHOW and the operator's rows in other albums keep their values.
	 */
	public void modifyFriendAlias(String alias, int status, String friendId, String albumId) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			String sql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_OPER_ALIAS=?,FRIEND_MEMBER_STATUS=? WHERE FRIEND_MEMBER_OPER_ID = ? and FRIEND_MEMBER_ALBUMID=?";
			Object[] args = new Object[] { alias, status, friendId, albumId};
			executor.execSQL(sql, args);
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

	/**
	 * Returns null when no row has this id, and returns the row even if its deleted flag is set.
	 */
	@Override
	public FriendMember queryByPrimaryKey(String Id) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		String sql = "SELECT * FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_ID = ?";
		String[] args = new String[] { Id };
		IDBCursor cursor = executor.querySQL(sql, args);
		FriendMember entity = null;
		if (cursor.moveToNext()) {
			entity = generateFriendMember(cursor);
		}
		cursor.close();
		return entity;
	}

	@Override
	public List<FriendMember> queryAll() throws SQLException {
		List<FriendMember> entityList = new ArrayList<FriendMember>();
		ISQLExecutor executor = getSQLExecutor();
		String sql = "SELECT * FROM TB_FRIEND_MEMBER";
		String[] args = null;
		IDBCursor cursor = executor.querySQL(sql, args);
		while (cursor.moveToNext()) {
			FriendMember entity = generateFriendMember(cursor);
			entityList.add(entity);
		}
		cursor.close();
		return entityList;
	}

    public List<FriendMember> getAllMemberForFriend(String albumid) throws SQLException{
        List<FriendMember> entityList = new ArrayList<FriendMember>();
        ISQLExecutor executor = getSQLExecutor();
        // Passing 1 for the first placeholder drops flagged rows; under SQL comparison rules a
        // NULL flag also fails != and drops the row. Ascending create time means stored times 300,
        // 100 and 200 come back in the order 100, 200, 300.
        String sql = "SELECT * FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_IS_DELETED != ? and FRIEND_MEMBER_ALBUMID =?  ORDER BY FRIEND_MEMBER_CREATE_TIME ASC";
        Object[] args = new Object[]{1,albumid};
        IDBCursor cursor = executor.querySQL(sql, args);
        while (cursor.moveToNext()) {
            FriendMember entity = generateFriendMember(cursor);
            entityList.add(entity);
        }
        cursor.close();
        return entityList;
    }


	/**
	 * All members share one transaction: if any member throws, setTransactionSuccessful is never
	 * reached for the whole batch. An empty list begins and ends a transaction with no statements.
	 */
	public void insertOrUpdateMember(List<FriendMember> members) throws SQLException{
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			for (FriendMember friend : members) {
				// The helper uses the executor it is given and opens no transaction of its own, so
				// its select, insert or update runs inside the one begun above.
				insertOrUpdateQueryDiverseMember(friend, executor);
			}
			executor.setTransactionSuccessful();
		} finally {
			executor.endTransaction();
		}
	}

    /**
     * Only the first matching row is mapped, and a soft-deleted row is returned like any other;
     * null means there is no row for the pair.
     */
    public FriendMember queryByOperId(String operId, String albumId) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        String sql = "SELECT * FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_OPER_ID = ? and FRIEND_MEMBER_ALBUMID = ?  ";
        String[] args = new String[] { operId, albumId };
        IDBCursor cursor = executor.querySQL(sql, args);
        FriendMember entity = null;
        if (cursor.moveToNext()) {
            entity = generateFriendMember(cursor);
        }
        cursor.close();
        return entity;
    }

    /**
     * The WHERE clause matches on oper id only, so these five profile columns change on the
     * operator's rows in every album. Alias, status, join type and the deleted flag stay
     * untouched.
     */
    public void updateByOperId(FriendMember entity) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            String sql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_SERIAL_NUMBER=?,FRIEND_MEMBER_OPER_SEX=?,FRIEND_MEMBER_OPER_ICON=?,FRIEND_MEMBER_BIRTHDAY=?,FRIEND_MEMBER_NICKNAME=? WHERE FRIEND_MEMBER_OPER_ID = ?";
            Object[] args = new Object[] {
                    entity.getSerial_number(),
                    entity.getOper_sex(),
                    entity.getOper_icon(),
                    entity.getBirthday(),
                    entity.getNickname(),
                    entity.getOper_id()
            };
            executor.execSQL(sql, args);
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }
    }

    /**
     * Like updateByOperId, this touches every album's row for the operator, not just one.
     */
    public void modifyNicknameByOperId(String operId, String nickName) throws SQLException {
        ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
        try {
            String sql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_NICKNAME=? WHERE FRIEND_MEMBER_OPER_ID = ?";
            Object[] args = new Object[] {
                    nickName,
                    operId
            };
            executor.execSQL(sql, args);
			executor.setTransactionSuccessful();
        }finally {
			executor.endTransaction();
		}
	}

	/**
	 * Matches on oper id alone, so the new icon applies to the operator's rows in every album.
	 */
	public void modifyIconByOperId(String operId, String headIconId) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			String sql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_OPER_ICON=? WHERE FRIEND_MEMBER_OPER_ID = ?";
			Object[] args = new Object[] {
					headIconId,
					operId
			};
			executor.execSQL(sql, args);
			executor.setTransactionSuccessful();
		}finally {
			executor.endTransaction();
		}
	}

	/**
	 * The phone number is stored in FRIEND_MEMBER_SERIAL_NUMBER, the same column that insert and
	 * updateByOperId fill from getSerial_number.
	 */
	public void modifyPhoneByOperId(String operId, String phoneNum) throws SQLException {
		ISQLExecutor executor = getSQLExecutor();
		executor.beginTransaction();
		try {
			String sql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_SERIAL_NUMBER=? WHERE FRIEND_MEMBER_OPER_ID = ?";
			Object[] args = new Object[] {
					phoneNum,
					operId
			};
			executor.execSQL(sql, args);
			executor.setTransactionSuccessful();
		}finally {
			executor.endTransaction();
		}
	}

    // Inserts the member, or updates the row with the same oper id and album id.
    public static void insertOrUpdateQueryDiverseMember(FriendMember friend, ISQLExecutor executor) throws SQLException{
        // Existence is decided by the oper id and album id pair, not by FRIEND_MEMBER_ID, and the
        // cursor is closed before either write runs.
        String sql = "SELECT * FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_OPER_ID = ? and FRIEND_MEMBER_ALBUMID = ? ";
        String[] args = new String[]{friend.getOper_id(),friend.getAlbumId()};
        IDBCursor cursor = executor.querySQL(sql,args);
        boolean isExist = false;
        if (cursor.moveToNext()){
            isExist = true;
        }
        cursor.close();
        // Only the insert branch writes friend.getId(). When the pair already exists, the stored
        // id is kept and a different id on the incoming object is ignored.
        if (!isExist) {
			String insertsql = "INSERT INTO TB_FRIEND_MEMBER(FRIEND_MEMBER_ID,FRIEND_MEMBER_OPER_ID,FRIEND_MEMBER_SERIAL_NUMBER,FRIEND_MEMBER_OPER_ALIAS,FRIEND_MEMBER_OPER_ALIAS_SHOW,FRIEND_MEMBER_OPER_SEX,FRIEND_MEMBER_OPER_ICON,FRIEND_MEMBER_BIRTHDAY,FRIEND_MEMBER_NICKNAME,FRIEND_MEMBER_CREATE_TIME,FRIEND_MEMBER_LAST_UPDATE_TIME,FRIEND_MEMBER_JOIN_TYPE,FRIEND_MEMBER_STATUS,FRIEND_MEMBER_IS_DELETED,FRIEND_MEMBER_ALBUMID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] insertargs = new Object[]{friend.getId(),
					friend.getOper_id(),
					friend.getSerial_number(),
					friend.getOper_alias(),
					friend.getOper_alias_show(),
					friend.getOper_sex(),
					friend.getOper_icon(),
					friend.getBirthday(),
					friend.getNickname(),
					friend.getCreate_time(),
					friend.getLast_update_time(),
					friend.getJoin_type(),
					friend.getStatus(),
					friend.isDeleted(),
					friend.getAlbumId()
			};
			executor.execSQL(insertsql, insertargs);
		} else {
			// Oper id and album id appear both in SET and in WHERE with the same values, so the
			// pair that identifies the row never changes here.
			String updatesql = "UPDATE TB_FRIEND_MEMBER SET FRIEND_MEMBER_OPER_ID=?,FRIEND_MEMBER_SERIAL_NUMBER=?,FRIEND_MEMBER_OPER_ALIAS=?,FRIEND_MEMBER_OPER_ALIAS_SHOW=?,FRIEND_MEMBER_OPER_SEX=?,FRIEND_MEMBER_OPER_ICON=?,FRIEND_MEMBER_BIRTHDAY=?,FRIEND_MEMBER_NICKNAME=?,FRIEND_MEMBER_CREATE_TIME=?,FRIEND_MEMBER_LAST_UPDATE_TIME=?,FRIEND_MEMBER_JOIN_TYPE=?,FRIEND_MEMBER_STATUS=?,FRIEND_MEMBER_IS_DELETED=?,FRIEND_MEMBER_ALBUMID=? WHERE FRIEND_MEMBER_OPER_ID = ? and FRIEND_MEMBER_ALBUMID = ? ";
			Object[] updateargs = new Object[]{friend.getOper_id(),
					friend.getSerial_number(),
					friend.getOper_alias(),
					friend.getOper_alias_show(),
					friend.getOper_sex(),
					friend.getOper_icon(),
					friend.getBirthday(),
					friend.getNickname(),
					friend.getCreate_time(),
					friend.getLast_update_time(),
					friend.getJoin_type(),
					friend.getStatus(),
					friend.isDeleted(),
					friend.getAlbumId(),
					friend.getOper_id(),
					friend.getAlbumId()
			};
			executor.execSQL(updatesql, updateargs);
		}
    }

    public List<FriendMember> getAllMember() throws SQLException{
        List<FriendMember> entityList = new ArrayList<FriendMember>();
        ISQLExecutor executor = getSQLExecutor();
        // Grouping by oper id collapses an operator's rows from several albums into one entry, so
        // rows in albums X and Y give one result. Which grouped row supplies the other columns is
        // left to the database.
        String sql = "SELECT * FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_IS_DELETED !=?  GROUP BY FRIEND_MEMBER_OPER_ID";
        Object[] args = new Object[]{1};
        IDBCursor cursor = executor.querySQL(sql, args);
        while (cursor.moveToNext()) {
            FriendMember entity = generateFriendMember(cursor);
            entityList.add(entity);
        }
        cursor.close();
        return entityList;
    }

    // Members that own at least one friend media photo.
    public List<FriendMember> getAllOwnerMember() throws SQLException{
        List<FriendMember> entityList = new ArrayList<FriendMember>();
        ISQLExecutor executor = getSQLExecutor();
        // The distinct subquery lists each photo owner once, and the inner join keeps only members
        // whose oper id appears there. GROUP BY then merges an owner's per-album rows, so an owner
        // with five photos and rows in two albums yields one entry.
        String sql = "SELECT usr.* FROM TB_FRIEND_MEMBER usr inner join (select distinct FRIEND_MEDIA_PHOTO_OWNER from TB_FRIEND_MEDIA) mda on mda.FRIEND_MEDIA_PHOTO_OWNER = usr.FRIEND_MEMBER_OPER_ID WHERE usr.FRIEND_MEMBER_IS_DELETED !=?  GROUP BY usr.FRIEND_MEMBER_OPER_ID";
        Object[] args = new Object[]{1};
        IDBCursor cursor = executor.querySQL(sql, args);
        while (cursor.moveToNext()) {
            FriendMember entity = generateFriendMember(cursor);
            entityList.add(entity);
        }
        cursor.close();
        return entityList;
    }

	// Members not yet in the given album.
	public List<FriendMember> queryMembers(String albumid) throws SQLException {
		List<FriendMember> entityList = new ArrayList<>();
		ISQLExecutor executor = getSQLExecutor();
		// The outer query keeps operators with any non-deleted row and rejects those with a
		// non-deleted row in this album. With A in albums X and Y and B only in Y, queryMembers(X)
		// returns just B. By SQL NOT IN rules, a NULL oper id among the album's rows makes the
		// result empty.
		String sql = "SELECT * FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_IS_DELETED !=? AND FRIEND_MEMBER_OPER_ID not in (SELECT FRIEND_MEMBER_OPER_ID FROM TB_FRIEND_MEMBER WHERE FRIEND_MEMBER_IS_DELETED != ? and FRIEND_MEMBER_ALBUMID =? ) GROUP BY FRIEND_MEMBER_OPER_ID";
		// The two 1s fill the outer and inner deleted-flag placeholders in that order, and albumid
		// fills the last one.
		Object[] args = new Object[]{1, 1, albumid};
		IDBCursor cursor = executor.querySQL(sql, args);
		while (cursor.moveToNext()) {
            FriendMember entity = generateFriendMember(cursor);
            entityList.add(entity);
		}
		cursor.close();
		return entityList;
	}

	/**
	 * Maps the row the cursor is currently on, so the caller must already have called moveToNext.
	 * Columns are looked up by name, which lets it read both plain SELECT * rows and the usr.*
	 * rows of the join.
	 */
	public static FriendMember generateFriendMember(IDBCursor cursor) {
		String id = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_ID"));
        String oper_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_OPER_ID"));
        String serial_number = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_SERIAL_NUMBER"));
        String oper_alias = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_OPER_ALIAS"));
        String oper_alias_show = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_OPER_ALIAS_SHOW"));
        int oper_sex = cursor.getInt(cursor.getColumnIndex("FRIEND_MEMBER_OPER_SEX"));
        String oper_icon = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_OPER_ICON"));
        String birthday = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_BIRTHDAY"));
        String nickname = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_NICKNAME"));
		long create_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEMBER_CREATE_TIME"));
		long last_update_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEMBER_LAST_UPDATE_TIME"));
		int join_type = cursor.getInt(cursor.getColumnIndex("FRIEND_MEMBER_JOIN_TYPE"));
		int status = cursor.getInt(cursor.getColumnIndex("FRIEND_MEMBER_STATUS"));
		String albumid = cursor.getString(cursor.getColumnIndex("FRIEND_MEMBER_ALBUMID"));
		// Only a stored 1 gives true; 0 and any other value give false.
		boolean isDeleted = cursor.getShort(cursor
				.getColumnIndex("FRIEND_MEMBER_IS_DELETED")) == 1 ? true : false;

		FriendMember entity = new FriendMember();
		entity.setId(id);
		entity.setOper_id(oper_id);
		entity.setSerial_number(serial_number);
		entity.setOper_alias(oper_alias);
		entity.setOper_alias_show(oper_alias_show);
		entity.setOper_sex(oper_sex);
		entity.setOper_icon(oper_icon);
		entity.setBirthday(birthday);
		entity.setNickname(nickname);
		entity.setCreate_time(create_time);
		entity.setLast_update_time(last_update_time);
		entity.setJoin_type(join_type);
		entity.setStatus(status);
		entity.setAlbumId(albumid);
		entity.setDeleted(isDeleted);
		return entity;
	}

}
