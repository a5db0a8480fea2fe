/*
 * Stores and reads share members in TB_SHARE_MEMBER. Rows are keyed by SHARE_MEMBER_ID but are
 * mostly addressed by operator id plus album id. Each write gets the executor from BaseDao, opens
 * a transaction and marks it successful only after its statement returns; endTransaction then runs
 * in finally, so a throwing statement leaves the transaction unmarked. Each read opens a cursor,
 * turns every row into a ShareMember through generateShareMember, and closes the cursor in
 * finally. The batch upsert runs insertOrUpdateQueryDiverseMember for each item inside one shared
 * transaction. deleteForRemoteId only sets a flag, and the list queries skip rows whose flag
 * equals 1.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.ShareMember;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * The String key type is the SHARE_MEMBER_ID value that delete, update and queryByPrimaryKey match
 * on.
 */
public class ShareMemberDao extends BaseDao<ShareMember, String> {

    /**
     * No executor field is kept here; every method fetches the executor that BaseDao holds through
     * getSQLExecutor.
     */
    public ShareMemberDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    @Override
    public String insert(ShareMember sharemember) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The sixteen values are bound in the same order as the column list. IS_DELETED gets
            // the boolean from isDeleted(), and generateShareMember later reads it back as a short
            // compared with 1.
            sqlExecutor.execSQL("INSERT INTO TB_SHARE_MEMBER(SHARE_MEMBER_ID,SHARE_MEMBER_OPER_ID,SHARE_MEMBER_SERIAL_NUMBER,SHARE_MEMBER_OPER_ALIAS,SHARE_MEMBER_OPER_ALIAS_SHOW,SHARE_MEMBER_OPER_SEX,SHARE_MEMBER_OPER_ICON,SHARE_MEMBER_BIRTHDAY,SHARE_MEMBER_NICKNAME,SHARE_MEMBER_RIGHTS,SHARE_MEMBER_CREATE_TIME,SHARE_MEMBER_LAST_UPDATE_TIME,SHARE_MEMBER_JOIN_TYPE,SHARE_MEMBER_STATUS,SHARE_MEMBER_IS_DELETED,SHARE_MEMBER_ALBUMID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                    sharemember.getId(),sharemember.getOper_id(),sharemember.getSerial_number(),sharemember.getOper_alias(),sharemember.getOper_alias_show(),sharemember.getOper_sex(),sharemember.getOper_icon(),sharemember.getBirthday(),sharemember.getNickname(),sharemember.getRights(),sharemember.getCreate_time(),sharemember.getLast_update_time(),sharemember.getJoin_type(),sharemember.getStatus(),sharemember.isDeleted(),sharemember.getAlbumId()});
            // If execSQL throws, this line is skipped and the finally block ends the transaction
            // without it being marked successful.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
        // No key is generated here; the returned id is whatever the entity already carried, so the
        // caller must set it before inserting.
        return sharemember.getId();
    }

    @Override
    public void delete(ShareMember sharemember) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Only the id of the argument is used; its other fields have no effect on which row
            // goes.
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_ID=?", new Object[]{sharemember.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    public void deleteForRemoteId(String shareid,String oper_id) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Soft delete for one operator in one album: the row stays in the table with its flag
            // set. queryByOperId and the upsert helper do not filter on the flag and still see it,
            // while the list queries that compare the flag with 1 leave it out.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_IS_DELETED"+"="+"? WHERE SHARE_MEMBER_ALBUMID"+"="+"?"+" and "+"SHARE_MEMBER_OPER_ID"+"="+"? ", new Object[]{true,shareid,oper_id});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    public void deleteByAlbumId(String shareid) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Removes every row of the album outright, including rows already soft-deleted by
            // deleteForRemoteId.
            sqlExecutor.execSQL("delete FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_ALBUMID"+"="+"?"+"  ",  new Object[]{shareid});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    @Override
    public void update(ShareMember sharemember) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Every column except the id is overwritten, including album id, create time and the
            // deleted flag. A partly filled entity therefore replaces the stored values with
            // whatever defaults it holds.
            sqlExecutor.execSQL(
                    "UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_OPER_ID=?,SHARE_MEMBER_SERIAL_NUMBER=?,SHARE_MEMBER_OPER_ALIAS=?,SHARE_MEMBER_OPER_ALIAS_SHOW=?,SHARE_MEMBER_OPER_SEX=?,SHARE_MEMBER_OPER_ICON=?,SHARE_MEMBER_BIRTHDAY=?,SHARE_MEMBER_NICKNAME=?,SHARE_MEMBER_RIGHTS=?,SHARE_MEMBER_CREATE_TIME=?,SHARE_MEMBER_LAST_UPDATE_TIME=?,SHARE_MEMBER_JOIN_TYPE=?,SHARE_MEMBER_STATUS=?,SHARE_MEMBER_IS_DELETED=?,SHARE_MEMBER_ALBUMID=? WHERE SHARE_MEMBER_ID = ?"
                    , new Object[]{sharemember.getOper_id(),sharemember.getSerial_number(),sharemember.getOper_alias(),sharemember.getOper_alias_show(),sharemember.getOper_sex(),sharemember.getOper_icon(),sharemember.getBirthday(),sharemember.getNickname(),sharemember.getRights(),sharemember.getCreate_time(),sharemember.getLast_update_time(),sharemember.getJoin_type(),sharemember.getStatus(),sharemember.isDeleted(),sharemember.getAlbumId(),sharemember.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    public void modifyShareAlias(String oper_alias,int status,String oper_id,String albumId) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Changes only alias and status, and only in the given album, so the same operator's
            // rows in other albums keep their own alias.
            sqlExecutor.execSQL(
                    "UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_OPER_ALIAS=?,SHARE_MEMBER_STATUS=? WHERE SHARE_MEMBER_OPER_ID = ? and SHARE_MEMBER_ALBUMID=?"
                    , new Object[]{oper_alias,status,oper_id,albumId});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    @Override
    public ShareMember queryByPrimaryKey(String id) throws SQLException {
        ShareMember sharemember = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // Takes the first matching row only; null is returned when nothing matches.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_ID = ?", new Object[]{id});
            if (cursor.moveToNext()) {
                sharemember = generateShareMember(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sharemember;
    }

    @Override
    public List<ShareMember> queryAll() throws SQLException {
        IDBCursor cursor = null;
        List<ShareMember> sharememberList = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try {
            // No placeholders, so no argument array is passed; every row is returned, soft-deleted
            // ones included.
            cursor = sqlExecutor
                    .querySQL("SELECT * FROM TB_SHARE_MEMBER", null);
            while (cursor.moveToNext()) {
                sharememberList.add(generateShareMember(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sharememberList;
    }
    public List<ShareMember> getAllMemberForShare(String albumId) throws SQLException {
        List<ShareMember> shareMemberList = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // The bound 1 excludes soft-deleted rows, and the oldest members by create time come
            // first.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =?  ORDER BY SHARE_MEMBER_CREATE_TIME ASC", new Object[] { 1 ,albumId});
            while (cursor.moveToNext()) {
                shareMemberList.add(generateShareMember(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMemberList;
    }
    public List<ShareMember> getMemberForAlbumPhoto(String albumId) throws SQLException {
        List<ShareMember> shareMemberList = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =?  ORDER BY SHARE_MEMBER_CREATE_TIME ASC", new Object[] { 1 ,albumId});
            // only the first four members are returned
            int count = 4;
            while (cursor.moveToNext()) {
                if(count>0){
                    shareMemberList.add(generateShareMember(cursor));
                    count--;
                }
                else{
                    break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMemberList;
    }

    public void insertOrUpdateMember(List<ShareMember> mjList) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // All items share the transaction opened above. If one throws, the loop stops,
            // setTransactionSuccessful is skipped, and the statements already run for earlier
            // items end with the transaction unmarked.
            for (ShareMember mj : mjList) {
                insertOrUpdateQueryDiverseMember(mj, sqlExecutor);
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * The parameters come as albumId then oper_id but are bound in reverse to match the
     * placeholders. The deleted flag is not checked, so a soft-deleted member is still found.
     */
    public ShareMember queryByOperId(String albumId,String oper_id) throws SQLException {
        ShareMember findsharemember = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor
                    .querySQL("SELECT * FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_OPER_ID = ? and SHARE_MEMBER_ALBUMID = ?  ",
                            new Object[] { oper_id,albumId });
            if (cursor.moveToNext()) {
                findsharemember = generateShareMember(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return findsharemember;
    }

    public void updateByOperId(ShareMember member) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Matches by operator id alone, so these profile fields are rewritten on that
            // operator's row in every album. Alias, rights, status and the flag are left as they
            // are.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_SERIAL_NUMBER=?,SHARE_MEMBER_OPER_SEX=?,SHARE_MEMBER_OPER_ICON=?,SHARE_MEMBER_BIRTHDAY=?,SHARE_MEMBER_NICKNAME=? WHERE SHARE_MEMBER_OPER_ID = ?" , new Object[]{
                    member.getSerial_number(),
                    member.getOper_sex(),
                    member.getOper_icon(),
                    member.getBirthday(),
                    member.getNickname(),
                    member.getOper_id()
            });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    public void modifyNicknameByOperId(String oper_id,String nickname) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Like the other ByOperId updates, this touches every album's row for the operator.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_NICKNAME=? WHERE SHARE_MEMBER_OPER_ID = ?" , new Object[]{
                    nickname,
                    oper_id
            });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
    public void modifyIconByOperId(String oper_id,String icon) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // Applies the icon to every row of the operator, in all albums.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_OPER_ICON=? WHERE SHARE_MEMBER_OPER_ID = ?" , new Object[]{
                    icon,
                    oper_id
            });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
    public void modifyPhoneByOperId(String oper_id,String phone) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The phone value is stored in the SHARE_MEMBER_SERIAL_NUMBER column, for every album
            // row of the operator.
            sqlExecutor.execSQL("UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_SERIAL_NUMBER=? WHERE SHARE_MEMBER_OPER_ID = ?" , new Object[]{
                    phone,
                    oper_id
            });
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Static and without a transaction of its own; it runs inside whatever transaction the caller
     * holds, as insertOrUpdateMember does. A row counts as existing when operator id and album id
     * match, whatever its SHARE_MEMBER_ID is.
     */
    public static void insertOrUpdateQueryDiverseMember(ShareMember mj,ISQLExecutor sqlExecutor) throws SQLException {
        IDBCursor cursor = null;
        boolean isExisted = false;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_OPER_ID = ? and SHARE_MEMBER_ALBUMID = ? "
                    , new Object[]{
                            mj.getOper_id(),
                            mj.getAlbumId()
                    });
            // Only the presence of a row matters, so the cursor is closed right after the first
            // step. It is nulled so the finally block does not close it a second time, and it is
            // not left open while the write runs.
            isExisted = cursor.moveToNext();
            cursor.close();
            cursor = null;
            if (!isExisted) {
                // The insert branch takes mj.getId() as the new key.
                sqlExecutor.execSQL("INSERT INTO TB_SHARE_MEMBER(SHARE_MEMBER_ID,SHARE_MEMBER_OPER_ID,SHARE_MEMBER_SERIAL_NUMBER,SHARE_MEMBER_OPER_ALIAS,SHARE_MEMBER_OPER_ALIAS_SHOW,SHARE_MEMBER_OPER_SEX,SHARE_MEMBER_OPER_ICON,SHARE_MEMBER_BIRTHDAY,SHARE_MEMBER_NICKNAME,SHARE_MEMBER_RIGHTS,SHARE_MEMBER_CREATE_TIME,SHARE_MEMBER_LAST_UPDATE_TIME,SHARE_MEMBER_JOIN_TYPE,SHARE_MEMBER_STATUS,SHARE_MEMBER_IS_DELETED,SHARE_MEMBER_ALBUMID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
                        mj.getId(),mj.getOper_id(),mj.getSerial_number(),mj.getOper_alias(),mj.getOper_alias_show(),mj.getOper_sex(),mj.getOper_icon(),mj.getBirthday(),mj.getNickname(),mj.getRights(),mj.getCreate_time(),mj.getLast_update_time(),mj.getJoin_type(),mj.getStatus(),mj.isDeleted(),mj.getAlbumId()});
            } else {
                // SHARE_MEMBER_ID is not in the SET list, so an existing row keeps its old id even
                // when mj carries another. The last two values repeat operator id and album id for
                // the WHERE clause.
                sqlExecutor.execSQL("UPDATE TB_SHARE_MEMBER SET SHARE_MEMBER_OPER_ID=?,SHARE_MEMBER_SERIAL_NUMBER=?,SHARE_MEMBER_OPER_ALIAS=?,SHARE_MEMBER_OPER_ALIAS_SHOW=?,SHARE_MEMBER_OPER_SEX=?,SHARE_MEMBER_OPER_ICON=?,SHARE_MEMBER_BIRTHDAY=?,SHARE_MEMBER_NICKNAME=?,SHARE_MEMBER_RIGHTS=?,SHARE_MEMBER_CREATE_TIME=?,SHARE_MEMBER_LAST_UPDATE_TIME=?,SHARE_MEMBER_JOIN_TYPE=?,SHARE_MEMBER_STATUS=?,SHARE_MEMBER_IS_DELETED=?,SHARE_MEMBER_ALBUMID=? WHERE SHARE_MEMBER_OPER_ID = ? and SHARE_MEMBER_ALBUMID = ? "
                        , new Object[]{mj.getOper_id(),mj.getSerial_number(),mj.getOper_alias(),mj.getOper_alias_show(),mj.getOper_sex(),mj.getOper_icon(),mj.getBirthday(),mj.getNickname(),mj.getRights(),mj.getCreate_time(),mj.getLast_update_time(),mj.getJoin_type(),mj.getStatus(),mj.isDeleted(),mj.getAlbumId(),mj.getOper_id(),mj.getAlbumId()});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<ShareMember> getAllMember() throws SQLException {
        List<ShareMember> shareMemberList = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // GROUP BY collapses each operator's rows across albums into one result row. This
            // query does not decide which album's row stands for the group.
            cursor = sqlExecutor
                    .querySQL("SELECT * FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_IS_DELETED !=?  GROUP BY SHARE_MEMBER_OPER_ID",
                            new Object[] { 1 });
            while (cursor.moveToNext()) {
                shareMemberList.add(generateShareMember(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMemberList;
    }
    public List<ShareMember> getAllOwnerMember(String albumId) throws SQLException {
        boolean isForAlbumFilter = false;
        // A null or empty albumId means no album filter, so owners from every album are returned.
        if(albumId!=null&&!albumId.isEmpty()){
            isForAlbumFilter=true;
        }
        List<ShareMember> shareMemberList = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // The inner join keeps only members who own at least one row in TB_SHARE_MEDIA for the
            // same album. The distinct subquery yields one pair per owner and album, so a member
            // is not repeated once per media item before grouping.
            sb.append("SELECT usr.* FROM TB_SHARE_MEMBER usr inner join (select distinct SHARE_MEDIA_PHOTO_OWNER,SHARE_MEDIA_SHAREALBUMID from TB_SHARE_MEDIA) mda on mda.SHARE_MEDIA_PHOTO_OWNER = usr.SHARE_MEMBER_OPER_ID and mda.SHARE_MEDIA_SHAREALBUMID = usr.SHARE_MEMBER_ALBUMID WHERE usr.SHARE_MEMBER_IS_DELETED !=? ");
            if(isForAlbumFilter){
                // The unqualified column can only mean usr's, since the joined subquery exposes
                // just the two media columns.
                sb.append(" and SHARE_MEMBER_ALBUMID=?");
            }
            sb.append(" GROUP BY usr.").append("SHARE_MEMBER_OPER_ID");
            // The arguments must line up with the placeholders built above. For albumId "a1" this
            // yields {1, "a1"}; for null or "" it yields {1}, matching the single flag
            // placeholder.
            Object[] args = isForAlbumFilter ? new Object[]{1, albumId} : new Object[]{1};
            cursor = sqlExecutor
                    .querySQL(sb.toString(), args);
            while (cursor.moveToNext()) {
                shareMemberList.add(generateShareMember(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMemberList;
    }

    public List<ShareMember> queryMembers(String albumId) throws SQLException {
        List<ShareMember> shareMemberList = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // Returns operators who have a non-deleted row somewhere but no non-deleted row in the
            // given album, one row each. For example, if X is in albums A and B and Y only in B,
            // queryMembers("A") returns Y alone.
            cursor = sqlExecutor
                    .querySQL("SELECT * FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_IS_DELETED !=? AND SHARE_MEMBER_OPER_ID not in (SELECT SHARE_MEMBER_OPER_ID FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ) GROUP BY SHARE_MEMBER_OPER_ID",
                            new Object[] {1, 1,albumId});
            while (cursor.moveToNext()) {
                shareMemberList.add(generateShareMember(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return shareMemberList;
    }

    /**
     * Columns are looked up by name, so this works for both SELECT * and usr.* results whatever
     * the column order. The cursor must already be positioned on a row.
     */
    public static ShareMember generateShareMember(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_ID"));
        String oper_id = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ID"));
        String serial_number = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_SERIAL_NUMBER"));
        String oper_alias = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ALIAS"));
        String oper_alias_show = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ALIAS_SHOW"));
        // Sex, rights, join type and status are read as ints and the two times as longs, matching
        // the setter types used below.
        int oper_sex = cursor.getInt(cursor.getColumnIndex("SHARE_MEMBER_OPER_SEX"));
        String oper_icon = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_OPER_ICON"));
        String oper_birthday = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_BIRTHDAY"));
        String nickname = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_NICKNAME"));
        int rights = cursor.getInt(cursor.getColumnIndex("SHARE_MEMBER_RIGHTS"));
        long create_time = cursor.getLong(cursor.getColumnIndex("SHARE_MEMBER_CREATE_TIME"));
        long last_update_time = cursor.getLong(cursor.getColumnIndex("SHARE_MEMBER_LAST_UPDATE_TIME"));
        int join_type = cursor.getInt(cursor.getColumnIndex("SHARE_MEMBER_JOIN_TYPE"));
        int status = cursor.getInt(cursor.getColumnIndex("SHARE_MEMBER_STATUS"));
        String albumId = cursor.getString(cursor.getColumnIndex("SHARE_MEMBER_ALBUMID"));
        // The flag is read as a short, and any stored value other than 1 becomes false.
        boolean delete = cursor.getShort(cursor.getColumnIndex("SHARE_MEMBER_IS_DELETED")) == 1 ? true : false;
        ShareMember member = new ShareMember();
        member.setId(id);
        member.setOper_id(oper_id);
        member.setSerial_number(serial_number);
        member.setOper_alias(oper_alias);
        member.setOper_alias_show(oper_alias_show);
        member.setOper_sex(oper_sex);
        member.setOper_icon(oper_icon);
        member.setBirthday(oper_birthday);
        member.setNickname(nickname);
        member.setCreate_time(create_time);
        member.setLast_update_time(last_update_time);
        member.setJoin_type(join_type);
        member.setStatus(status);
        member.setAlbumId(albumId);
        member.setDeleted(delete);
        member.setRights(rights);
        return member;
    }
}
