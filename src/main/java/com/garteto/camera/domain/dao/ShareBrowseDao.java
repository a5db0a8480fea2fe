/*
 * Persists ShareBrowse visit records in TB_SHARE_BROWSE through the ISQLExecutor held by BaseDao.
 * Single-row insert, update and delete each run in their own transaction, while insertListBrowse
 * writes a whole batch in one transaction and merges rows by remote id. Queries turn cursor rows
 * into ShareBrowse objects with generateShareBrowse. The member-aware queries also build a
 * ShareMember from the same joined row through ShareMemberDao and attach it.
 * queryAllNotSyncShareBrowse returns the records still marked NOT_SYNC together with their photo's
 * remote id.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.ShareBrowse;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

public class ShareBrowseDao extends BaseDao<ShareBrowse, String> {

    public ShareBrowseDao(ISQLExecutor sqlExector) {
        super(sqlExector);
    }

    @Override
    public String insert(ShareBrowse obj) throws SQLException {
        ISQLExecutor sqlExector = this.getSQLExecutor();
        // The steps run in order: begin, mark success, end. If execSQL throws,
        // setTransactionSuccessful is skipped but endTransaction still runs in finally. delete and
        // update below follow the same pattern.
        sqlExector.beginTransaction();
        try {
            sqlExector.execSQL("INSERT INTO TB_SHARE_BROWSE(" +
                            "SHARE_BROWSE_ID," +
                            "SHARE_BROWSE_REMOTE_ID ," +
                            "SHARE_BROWSE_PHOTO_ID," +
                            "SHARE_BROWSE_OPER_ID," +
                            "SHARE_BROWSE_AlBUM_REMOTE_ID," +
                            "SHARE_BROWSE_VISIT_TIME," +
                            "SHARE_BROWSE_SYNCSTATUS" +
                            ") VALUES (?,?,?,?,?,?,?)",
                    new Object[] {obj.getId(), obj.getRemoteId(), obj.getPhotoId(), obj.getOperId(), obj.getAlbumRemoteId(), obj.getTime(), obj.getSyncStatus()});
            sqlExector.setTransactionSuccessful();
        } finally {
            sqlExector.endTransaction();
        }
        // The returned key is the id the caller supplied on the object, not a value read back from
        // the database.
        return obj.getId();
    }

    @Override
    public void delete(ShareBrowse obj) throws SQLException {
        ISQLExecutor sqlExector = this.getSQLExecutor();
        sqlExector.beginTransaction();
        try {
            // Rows are matched only by the local SHARE_BROWSE_ID; the remote id plays no part
            // here.
            sqlExector.execSQL("DELETE FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_ID=?",
                    new Object[] { obj.getId() });
            sqlExector.setTransactionSuccessful();
        } finally {
            sqlExector.endTransaction();
        }
    }

    @Override
    public void update(ShareBrowse shareBrowse) throws SQLException {
        ISQLExecutor sqlExector = this.getSQLExecutor();
        sqlExector.beginTransaction();
        try {
            // Every column except the key is overwritten from the object, so any field left null
            // on it becomes null in the row.
            sqlExector.execSQL("UPDATE TB_SHARE_BROWSE SET " +
                            "SHARE_BROWSE_REMOTE_ID=?,"+
                            "SHARE_BROWSE_PHOTO_ID=?,"+
                            "SHARE_BROWSE_OPER_ID=?,"+
                            "SHARE_BROWSE_AlBUM_REMOTE_ID=?,"+
                            "SHARE_BROWSE_VISIT_TIME=?,"+
                            "SHARE_BROWSE_SYNCSTATUS=?"+
                            " WHERE SHARE_BROWSE_ID = ?",
                    new Object[]{shareBrowse.getRemoteId(),shareBrowse.getPhotoId(),shareBrowse.getOperId(),shareBrowse.getAlbumRemoteId(),shareBrowse.getTime(),shareBrowse.getSyncStatus(),shareBrowse.getId()});
            sqlExector.setTransactionSuccessful();
        } finally {
            sqlExector.endTransaction();
        }
    }

    @Override
    public ShareBrowse queryByPrimaryKey(String pk) throws SQLException {
        IDBCursor dbCursor = null;
        ISQLExecutor executor = getSQLExecutor();
        ShareBrowse shareAlbum = null;
        try {
            // Only the first matching row is read, and when nothing matches the method returns
            // null.
            dbCursor = executor.querySQL("SELECT * FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_ID = ?",
                    new Object[] { pk });
            if (dbCursor.moveToNext()) {
                shareAlbum = generateShareBrowse(dbCursor);
            }
        } finally {
            if (dbCursor != null)
                dbCursor.close();
        }
        return shareAlbum;
    }

    @Override
    public List<ShareBrowse> queryAll() throws SQLException {
        IDBCursor cursor = null;
        ISQLExecutor sqlExector = getSQLExecutor();
        List<ShareBrowse> result = new ArrayList<>();

        try {
            // The query has no ORDER BY, so the list follows whatever order the cursor yields.
            cursor = sqlExector.querySQL("SELECT * FROM TB_SHARE_BROWSE", null);
            while (cursor.moveToNext()) {
                result.add(generateShareBrowse(cursor));
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads only TB_SHARE_BROWSE columns by name, so it also works on joined cursors where extra
     * columns are ignored. The photo remote id and the browse member are left unset for callers to
     * fill.
     */
    public static ShareBrowse generateShareBrowse(IDBCursor cursor) {
        int index = -1;
        index = cursor.getColumnIndex("SHARE_BROWSE_ID");
        String id = cursor.getString(index);
        index = cursor.getColumnIndex("SHARE_BROWSE_REMOTE_ID");
        String remote_id = cursor.getString(index);
        index = cursor.getColumnIndex("SHARE_BROWSE_PHOTO_ID");
        String share_photo_id = cursor.getString(index);
        index = cursor.getColumnIndex("SHARE_BROWSE_OPER_ID");
        String share_oper_id = cursor.getString(index);
        index = cursor.getColumnIndex("SHARE_BROWSE_AlBUM_REMOTE_ID");
        String share_album_remote_id = cursor.getString(index);
        index = cursor.getColumnIndex("SHARE_BROWSE_VISIT_TIME");
        long visit_time = cursor.getLong(index);
        index = cursor.getColumnIndex("SHARE_BROWSE_SYNCSTATUS");
        int status = cursor.getInt(index);

        ShareBrowse browse = new ShareBrowse();
        browse.setId(id);
        browse.setRemoteId(remote_id);
        browse.setPhotoId(share_photo_id);
        browse.setOperId(share_oper_id);
        browse.setAlbumRemoteId(share_album_remote_id);
        browse.setTime(visit_time);
        browse.setSyncStatus(status);

        return browse;
    }

    public void insertListBrowse(List<ShareBrowse> listBrowses) throws SQLException {
        ISQLExecutor sqlExector = this.getSQLExecutor();
        sqlExector.beginTransaction();
        try {
            for (ShareBrowse browse : listBrowses) {
                // For each browse, the id column takes the id of an existing row with the same
                // remote id, or browse.getId() when there is none. For example, if remote id R is
                // already stored under id A, the row with id A is replaced rather than a second
                // row being added for R. The photo id is looked up in TB_SHARE_MEDIA by the
                // photo's remote id and is null when no media row has it.
                sqlExector.execSQL("INSERT OR REPLACE INTO TB_SHARE_BROWSE(" +
                                "SHARE_BROWSE_ID," +
                                "SHARE_BROWSE_REMOTE_ID ," +
                                "SHARE_BROWSE_PHOTO_ID," +
                                "SHARE_BROWSE_OPER_ID," +
                                "SHARE_BROWSE_AlBUM_REMOTE_ID," +
                                "SHARE_BROWSE_VISIT_TIME," +
                                "SHARE_BROWSE_SYNCSTATUS" +
                                ") VALUES (COALESCE((SELECT SHARE_BROWSE_ID FROM TB_SHARE_BROWSE" +
                                " WHERE SHARE_BROWSE_REMOTE_ID = ?),?),?,(SELECT SHARE_MEDIA_ID" +
                                " FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_REMOTE_ID = ?),?,?,?,?)",
                        new Object[]{browse.getRemoteId(), browse.getId(), browse.getRemoteId(), browse.getPhotoRemoteId(), browse.getOperId(),
                                browse.getAlbumRemoteId(), browse.getTime(), browse.getSyncStatus()});
            }

            // Success is marked only after every row has been written, so a single failing row
            // leaves the whole batch unmarked.
            sqlExector.setTransactionSuccessful();
        } finally {
            sqlExector.endTransaction();
        }
    }

    public List<ShareBrowse> queryAllShareBrowse(String photo_id) throws SQLException {
        List<ShareBrowse> results = new ArrayList<>();
        IDBCursor cursor = null;
        ISQLExecutor executor = getSQLExecutor();
        try {
            // The inner subquery sorts by visit time ascending, GROUP BY keeps one row per
            // operator, and the outer ORDER BY lists operators newest visit first. The member join
            // must match both the operator and the album.
            cursor = executor.querySQL( "SELECT * FROM (SELECT * FROM TB_SHARE_BROWSE ORDER BY SHARE_BROWSE_VISIT_TIME ASC )"
                            + " left join TB_SHARE_MEMBER on SHARE_BROWSE_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and SHARE_BROWSE_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID "
                            + "WHERE SHARE_BROWSE_PHOTO_ID=? "
                            + " GROUP BY SHARE_BROWSE_OPER_ID"
                            + " ORDER BY SHARE_BROWSE_VISIT_TIME DESC ",
                    new Object[] { photo_id });
            while (cursor.moveToNext()) {
                ShareBrowse share_brows = generateShareBrowse(cursor);
                // The member is read from the same joined row. Its oper id is copied from the
                // browse because, when no member matches, the left-joined member columns are null.
                ShareMember share_brows_member = ShareMemberDao.generateShareMember(cursor);
                share_brows_member.setOper_id(share_brows.getOperId());
                share_brows.setBrowseMember(share_brows_member);
                results.add(share_brows);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return results;
    }

    public List<ShareBrowse> queryAllNotSyncShareBrowse() throws SQLException {
        List<ShareBrowse> results = new ArrayList<>();
        IDBCursor cursor = null;
        ISQLExecutor executor = getSQLExecutor();
        try {
            // Only unsynced records whose photo has a non-null, non-empty remote id in
            // TB_SHARE_MEDIA are returned. A browse with no matching media row is excluded because
            // its joined remote id is null.
            cursor = executor.querySQL("SELECT * FROM TB_SHARE_BROWSE" +
                            " left join TB_SHARE_MEDIA on TB_SHARE_MEDIA.SHARE_MEDIA_ID" +
                            " = TB_SHARE_BROWSE.SHARE_BROWSE_PHOTO_ID" +
                            " WHERE SHARE_BROWSE_SYNCSTATUS = ? and " +
                            "SHARE_MEDIA_REMOTE_ID is not null " +
                            " and SHARE_MEDIA_REMOTE_ID <>'' ",
                    new Object[]{SyncStatus.NOT_SYNC});
            while (cursor.moveToNext()) {
                ShareBrowse share_brows = generateShareBrowse(cursor);
                // The photo's remote id comes from the joined media row, since generateShareBrowse
                // fills only the local photo id.
                String photo_id = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_REMOTE_ID"));
                share_brows.setPhotoRemoteId(photo_id);
                results.add(share_brows);
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return results;
    }

    public List<ShareBrowse> queryShareBrowsesByRemoteId(List<ShareBrowse> childShareBrowse) throws SQLException {
        // builds "(?,?,...)" with one placeholder per remote id
        StringBuffer strBrowse = new StringBuffer();
        // remoteIds holds one bound value per placeholder, in list order. For example, three
        // browses give (?,?,?) and an array of their three remote ids.
        Object[] remoteIds = new Object[childShareBrowse.size()];
        strBrowse.append("(");
        for (int i = 0; i < childShareBrowse.size(); i++) {
            strBrowse.append("?");
            remoteIds[i] = childShareBrowse.get(i).getRemoteId();
            if (i != childShareBrowse.size() - 1)
                strBrowse.append(",");
        }
        strBrowse.append(")");
        List<ShareBrowse> results = new ArrayList<>();
        IDBCursor cursor = null;
        ISQLExecutor executor = getSQLExecutor();
        try {
            // Unlike queryAllShareBrowse, there is no GROUP BY or outer ORDER BY here, so every
            // matching row is returned, including several for one operator.
            cursor = executor.querySQL( "SELECT * FROM (SELECT * FROM TB_SHARE_BROWSE ORDER BY SHARE_BROWSE_VISIT_TIME ASC )"
                    + " left join TB_SHARE_MEMBER on SHARE_BROWSE_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and SHARE_BROWSE_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID "
                    + "WHERE SHARE_BROWSE_REMOTE_ID in " + strBrowse.toString(), remoteIds);
            while (cursor.moveToNext()) {
                ShareBrowse share_brows = generateShareBrowse(cursor);
                ShareMember share_brows_member = ShareMemberDao.generateShareMember(cursor);
                // The member is built the same way as in queryAllShareBrowse, with the oper id
                // copied from the browse.
                share_brows_member.setOper_id(share_brows.getOperId());
                share_brows.setBrowseMember(share_brows_member);
                results.add(share_brows);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return results;
    }
}
