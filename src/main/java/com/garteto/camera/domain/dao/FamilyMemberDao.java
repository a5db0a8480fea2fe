/*
 * Reads and writes rows of TB_FAMILY_MEMBER as FamilyMember objects through the ISQLExecutor held
 * by BaseDao. Every write method follows one pattern: begin a transaction, run one parameterised
 * statement, mark it successful, then end it in a finally block. A statement that throws therefore
 * leaves the transaction ended without being marked successful. Reads run outside any transaction
 * and turn each cursor row into an object with generateFamilyMember. Removing a member from an
 * album only sets FAMILY_MEMBER_IS_DELETED, and the member listings bind 1 to skip rows carrying
 * that flag.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FamilyMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FamilyMemberDao extends BaseDao<FamilyMember, String> {

    public FamilyMemberDao(ISQLExecutor executor) {
        super(executor);
    }

    /**
     * The id comes from the member as given and is returned unchanged, so no key is generated
     * here. Argument order must follow the column list of InsertSQL, which puts the deleted flag
     * before the album id.
     */
    @Override
    public String insert(FamilyMember t) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(InsertSQL, new Object[]{t.getId(), t.getOper_id(), t.getSerial_number(),
                    t.getOper_alias(), t.getOper_alias_show(), t.getOper_sex(), t.getOper_icon(),
                    t.getBirthday(), t.getNickname(), t.getCreate_time(), t.getLast_update_time(),
                    t.getJoin_type(), t.getStatus(), t.isDeleted(), t.getAlbumId()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return t.getId();
    }

    /**
     * Removes the row outright by FAMILY_MEMBER_ID, unlike deleteForRemoteId, which only flags
     * rows.
     */
    @Override
    public void delete(FamilyMember t) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(DeleteSQL, new Object[]{t.getId()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Soft delete: binds true to FAMILY_MEMBER_IS_DELETED on the rows matching both album id and
     * oper id. The row stays, but getAllMemberForFamily, getAllMember and queryMembers skip it
     * from then on. If no row matches, nothing changes.
     */
    public void deleteForRemoteId(String albumId,String operId) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(DeleteRemoveSQL, new Object[]{true,albumId,operId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites every column, oper id and album id included, on the row whose FAMILY_MEMBER_ID
     * equals the member's id. The id is bound last to fill the WHERE placeholder.
     */
    @Override
    public void update(FamilyMember t) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(UpdateSQL, new Object[]{t.getOper_id(), t.getSerial_number(),
                    t.getOper_alias(), t.getOper_alias_show(), t.getOper_sex(), t.getOper_icon(),
                    t.getBirthday(), t.getNickname(), t.getCreate_time(), t.getLast_update_time(),
                    t.getJoin_type(), t.getStatus(), t.isDeleted(), t.getAlbumId(), t.getId()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Sets alias and status only on this member's row in this album, binding alias, status, then
     * the two WHERE keys. memberId is matched against FAMILY_MEMBER_OPER_ID, not the primary key.
     */
    public void modifyFamilyAlias(String aliasString,int status, String memberId ,String albumId) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(ModifyAlias, new Object[]{aliasString, status, memberId,albumId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first matching row mapped to a FamilyMember, or null when no row has this id;
     * the break stops after one row.
     */
    @Override
    public FamilyMember queryByPrimaryKey(String s) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        IDBCursor cursor = db.querySQL(QueryByPrimarySQL, new Object[]{s});
        FamilyMember t = null;
        while (cursor.moveToNext()) {
            t = generateFamilyMember(cursor);
            break;
        }
        cursor.close();
        return t;
    }

    /**
     * Returns every row, soft-deleted ones included, or an empty list for an empty table.
     */
    @Override
    public List<FamilyMember> queryAll() throws SQLException {
        List<FamilyMember> list = new ArrayList<FamilyMember>();
        ISQLExecutor db = getSQLExecutor();

        IDBCursor cursor = db.querySQL(QueryAllSQL, null);
        while (cursor.moveToNext()) {
            list.add(generateFamilyMember(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Lists one album's members whose deleted flag is not 1, oldest FAMILY_MEMBER_CREATE_TIME
     * first.
     */
    public List<FamilyMember> getAllMemberForFamily(String albumId) throws SQLException  {
        List<FamilyMember> list = new ArrayList<FamilyMember>();
        ISQLExecutor db = getSQLExecutor();

        IDBCursor cursor = db.querySQL(GetAllMemberForFamily, new Object[]{1,albumId});
        while (cursor.moveToNext()) {
            list.add(generateFamilyMember(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Upserts a batch inside one transaction, passing the same executor to
     * insertOrUpdateQueryDiverseMember for each member. If any statement throws,
     * setTransactionSuccessful is skipped for the whole batch. An empty list just opens and ends
     * an empty transaction.
     */
    public void insertOrUpdateMember(List<FamilyMember> members) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            for (FamilyMember member : members) {
                insertOrUpdateQueryDiverseMember(member, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The same oper id can have a row in several albums, so this returns whichever row the cursor
     * yields first, or null when there is none.
     */
    public FamilyMember queryByOperId(String operId) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        IDBCursor cursor = db.querySQL(QueryByOperIdSQL, new Object[]{operId});
        FamilyMember t = null;
        while (cursor.moveToNext()) {
            t = generateFamilyMember(cursor);
            break;
        }
        cursor.close();
        return t;
    }

    /**
     * Copies serial number, sex, icon, birthday and nickname onto every row with this oper id,
     * across all albums. Alias, status, album and deleted flag keep their stored values.
     */
    public void updateByOperId(FamilyMember member) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(UpdateByOperIdSQL, new Object[]{
                    member.getSerial_number(),
                    member.getOper_sex(),
                    member.getOper_icon(),
                    member.getBirthday(),
                    member.getNickname(),
                    member.getOper_id()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Like the other ByOperId setters, this changes one column on all rows that share the oper id,
     * whatever their album.
     */
    public void modifyNicknameByOperId(String operId, String nickname) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(ModifyNicknameByOperId, new Object[]{nickname, operId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void modifyIconByOperId(String operId, String icon) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(ModifyIconByOperId, new Object[]{icon, operId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The phone value is stored in FAMILY_MEMBER_SERIAL_NUMBER.
     */
    public void modifyPhoneByOperId(String operId, String phone) throws SQLException {
        ISQLExecutor db = getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL(ModifyPhoneByOperId, new Object[]{phone, operId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Static and handed the executor, so it runs inside the caller's transaction without opening
     * its own. A row exists when oper id and album id both match. In that case every column is
     * overwritten through that pair and FAMILY_MEMBER_ID keeps its stored value. Otherwise a new
     * row is inserted with the member's id. Example: one oper id sent for albums A and B yields
     * two rows.
     */
    public static void insertOrUpdateQueryDiverseMember(FamilyMember t, ISQLExecutor db) throws SQLException {
        boolean exist = false;
        IDBCursor cursor = db.querySQL(QueryByOperIdAlbumIdSQL, new Object[]{t.getOper_id(),t.getAlbumId()});
        if (cursor.moveToNext()) {
            exist = true;
        }
        cursor.close();
        if (!exist) {
            db.execSQL(InsertSQL, new Object[]{t.getId(), t.getOper_id(), t.getSerial_number(),
                    t.getOper_alias(), t.getOper_alias_show(), t.getOper_sex(), t.getOper_icon(),
                    t.getBirthday(), t.getNickname(), t.getCreate_time(), t.getLast_update_time(),
                    t.getJoin_type(), t.getStatus(), t.isDeleted(),t.getAlbumId()});
        } else {
            // The last two arguments fill the WHERE clause, so the album id is bound twice, once
            // as a SET value and once as a key.
            db.execSQL(UpdateByOperIdAlbumIdSQL, new Object[]{t.getOper_id(), t.getSerial_number(),
                    t.getOper_alias(), t.getOper_alias_show(), t.getOper_sex(), t.getOper_icon(),
                    t.getBirthday(), t.getNickname(), t.getCreate_time(), t.getLast_update_time(),
                    t.getJoin_type(), t.getStatus(), t.isDeleted(),t.getAlbumId(), t.getOper_id(),t.getAlbumId()});
        }
    }

    /**
     * Non-deleted rows are collapsed to one per oper id by GROUP BY, so a person in several albums
     * appears once.
     */
    public List<FamilyMember> getAllMember() throws SQLException  {
        List<FamilyMember> list = new ArrayList<FamilyMember>();
        ISQLExecutor db = getSQLExecutor();

        IDBCursor cursor = db.querySQL(GetAllMemberSQL, new Object[]{1});
        while (cursor.moveToNext()) {
            list.add(generateFamilyMember(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Returns non-deleted members, one per oper id, who have no non-deleted row in album
     * compareId. The first two arguments are the deleted-flag values for the outer query and the
     * subquery. Example: someone in albums A and B, queried with A, is left out even though their
     * B row qualifies.
     */
    public List<FamilyMember> queryMembers(String compareId) throws SQLException  {
        List<FamilyMember> list = new ArrayList<FamilyMember>();
        ISQLExecutor db = getSQLExecutor();

        IDBCursor cursor = db.querySQL(QueryMember,new Object[]{1,1,compareId});
        while (cursor.moveToNext()) {
            list.add(generateFamilyMember(cursor));
        }
        cursor.close();
        return list;
    }

    /**
     * Builds a FamilyMember from the cursor's current row by column name, so the caller must
     * already have moved the cursor onto a row. The deleted flag is true only when the stored
     * value is exactly 1, matching the 1 the listing queries bind.
     */
    public static FamilyMember generateFamilyMember(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_ID"));
        String oper_id = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ID"));
        String serial_number = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_SERIAL_NUMBER"));
        String oper_alias = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ALIAS"));
        String oper_alias_show = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ALIAS_SHOW"));
        int oper_sex = cursor.getInt(cursor.getColumnIndex("FAMILY_MEMBER_OPER_SEX"));
        String oper_icon = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_OPER_ICON"));
        String birthday = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_BIRTHDAY"));
        String nickname = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_NICKNAME"));
        long create_time = cursor.getLong(cursor.getColumnIndex("FAMILY_MEMBER_CREATE_TIME"));
        long last_update_time = cursor.getLong(cursor.getColumnIndex("FAMILY_MEMBER_LAST_UPDATE_TIME"));
        int join_type = cursor.getInt(cursor.getColumnIndex("FAMILY_MEMBER_JOIN_TYPE"));
        int status = cursor.getInt(cursor.getColumnIndex("FAMILY_MEMBER_STATUS"));
        String albumId = cursor.getString(cursor.getColumnIndex("FAMILY_MEMBER_ALBUMID"));
        boolean isDeleted = cursor.getShort(cursor.getColumnIndex("FAMILY_MEMBER_IS_DELETED")) == 1 ? true : false;

        FamilyMember t = new FamilyMember();
        t.setId(id);
        t.setOper_id(oper_id);
        t.setSerial_number(serial_number);
        t.setOper_alias(oper_alias);
        t.setOper_alias_show(oper_alias_show);
        t.setOper_sex(oper_sex);
        t.setOper_icon(oper_icon);
        t.setBirthday(birthday);
        t.setNickname(nickname);
        t.setCreate_time(create_time);
        t.setLast_update_time(last_update_time);
        t.setJoin_type(join_type);
        t.setStatus(status);
        t.setAlbumId(albumId);
        t.setDeleted(isDeleted);
        return t;
    }

    /**
     * Fifteen placeholders in column order; callers bind the deleted flag before the album id.
     */
    private static final String InsertSQL = "INSERT INTO TB_FAMILY_MEMBER"
            + "(FAMILY_MEMBER_ID,FAMILY_MEMBER_OPER_ID,FAMILY_MEMBER_SERIAL_NUMBER," +
            "FAMILY_MEMBER_OPER_ALIAS,FAMILY_MEMBER_OPER_ALIAS_SHOW,FAMILY_MEMBER_OPER_SEX," +
            "FAMILY_MEMBER_OPER_ICON,FAMILY_MEMBER_BIRTHDAY,FAMILY_MEMBER_NICKNAME,FAMILY_MEMBER_CREATE_TIME," +
            "FAMILY_MEMBER_LAST_UPDATE_TIME,FAMILY_MEMBER_JOIN_TYPE,FAMILY_MEMBER_STATUS,FAMILY_MEMBER_IS_DELETED,FAMILY_MEMBER_ALBUMID) " +
            "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private static final String UpdateSQL = "UPDATE TB_FAMILY_MEMBER SET " +
            "FAMILY_MEMBER_OPER_ID=?,FAMILY_MEMBER_SERIAL_NUMBER=?,FAMILY_MEMBER_OPER_ALIAS=?,FAMILY_MEMBER_OPER_ALIAS_SHOW=?," +
            "FAMILY_MEMBER_OPER_SEX=?,FAMILY_MEMBER_OPER_ICON=?,FAMILY_MEMBER_BIRTHDAY=?,FAMILY_MEMBER_NICKNAME=?," +
            "FAMILY_MEMBER_CREATE_TIME=?,FAMILY_MEMBER_LAST_UPDATE_TIME=?,FAMILY_MEMBER_JOIN_TYPE=?,FAMILY_MEMBER_STATUS=?,FAMILY_MEMBER_IS_DELETED=?,FAMILY_MEMBER_ALBUMID=? " +
            "WHERE FAMILY_MEMBER_ID = ?";

    private static final String DeleteSQL = "DELETE FROM TB_FAMILY_MEMBER WHERE FAMILY_MEMBER_ID=?";

    /**
     * An UPDATE rather than a DELETE, with the flag bound as the first parameter.
     */
    private static final String DeleteRemoveSQL = "UPDATE TB_FAMILY_MEMBER SET " +
            "FAMILY_MEMBER_IS_DELETED=? " +
            "WHERE FAMILY_MEMBER_ALBUMID=? and FAMILY_MEMBER_OPER_ID=? ";

    private static final String QueryAllSQL = "SELECT * FROM TB_FAMILY_MEMBER";
    private static final String GetAllMemberForFamily =  "SELECT * FROM TB_FAMILY_MEMBER WHERE FAMILY_MEMBER_IS_DELETED != ? and FAMILY_MEMBER_ALBUMID =?  ORDER BY FAMILY_MEMBER_CREATE_TIME ASC";
    private static final String QueryByPrimarySQL = "SELECT * FROM TB_FAMILY_MEMBER WHERE FAMILY_MEMBER_ID = ?";

    private static final String ModifyAlias = "UPDATE TB_FAMILY_MEMBER SET FAMILY_MEMBER_OPER_ALIAS=?,FAMILY_MEMBER_STATUS=? " +
            "WHERE FAMILY_MEMBER_OPER_ID = ? and FAMILY_MEMBER_ALBUMID=?";

    private static final String QueryByOperIdSQL = "SELECT * FROM TB_FAMILY_MEMBER WHERE FAMILY_MEMBER_OPER_ID = ?";
    private static final String UpdateByOperIdSQL = "UPDATE TB_FAMILY_MEMBER SET " +
            "FAMILY_MEMBER_SERIAL_NUMBER=?,FAMILY_MEMBER_OPER_SEX=?,FAMILY_MEMBER_OPER_ICON=?," +
            "FAMILY_MEMBER_BIRTHDAY=?,FAMILY_MEMBER_NICKNAME=? " +
            "WHERE FAMILY_MEMBER_OPER_ID = ?";

    private static final String ModifyNicknameByOperId = "UPDATE TB_FAMILY_MEMBER SET FAMILY_MEMBER_NICKNAME=? " +
            "WHERE FAMILY_MEMBER_OPER_ID = ?";

    private static final String ModifyIconByOperId = "UPDATE TB_FAMILY_MEMBER SET FAMILY_MEMBER_OPER_ICON=? " +
            "WHERE FAMILY_MEMBER_OPER_ID = ?";

    private static final String ModifyPhoneByOperId = "UPDATE TB_FAMILY_MEMBER SET FAMILY_MEMBER_SERIAL_NUMBER=? " +
            "WHERE FAMILY_MEMBER_OPER_ID = ?";

    private static final String QueryByOperIdAlbumIdSQL = "SELECT * FROM TB_FAMILY_MEMBER WHERE FAMILY_MEMBER_OPER_ID = ? and FAMILY_MEMBER_ALBUMID = ? ";

    private static final String UpdateByOperIdAlbumIdSQL = "UPDATE TB_FAMILY_MEMBER SET " +
            "FAMILY_MEMBER_OPER_ID=?,FAMILY_MEMBER_SERIAL_NUMBER=?,FAMILY_MEMBER_OPER_ALIAS=?,FAMILY_MEMBER_OPER_ALIAS_SHOW=?," +
            "FAMILY_MEMBER_OPER_SEX=?,FAMILY_MEMBER_OPER_ICON=?,FAMILY_MEMBER_BIRTHDAY=?,FAMILY_MEMBER_NICKNAME=?," +
            "FAMILY_MEMBER_CREATE_TIME=?,FAMILY_MEMBER_LAST_UPDATE_TIME=?,FAMILY_MEMBER_JOIN_TYPE=?,FAMILY_MEMBER_STATUS=?,FAMILY_MEMBER_IS_DELETED=?,FAMILY_MEMBER_ALBUMID=? " +
            "WHERE FAMILY_MEMBER_OPER_ID = ? and FAMILY_MEMBER_ALBUMID = ? ";

    private static final String GetAllMemberSQL = "SELECT * FROM TB_FAMILY_MEMBER" +
            " WHERE FAMILY_MEMBER_IS_DELETED !=? " +
            " GROUP BY FAMILY_MEMBER_OPER_ID";

    /**
     * The subquery collects the oper ids present in one album, and the outer query keeps every
     * other oper id.
     */
    private static final String QueryMember = "SELECT * FROM TB_FAMILY_MEMBER" +
            " WHERE FAMILY_MEMBER_IS_DELETED !=? AND FAMILY_MEMBER_OPER_ID not " +
            "in (SELECT FAMILY_MEMBER_OPER_ID FROM TB_FAMILY_MEMBER WHERE FAMILY_MEMBER_IS_DELETED != ? and FAMILY_MEMBER_ALBUMID =? )" +
            " GROUP BY FAMILY_MEMBER_OPER_ID";

}
