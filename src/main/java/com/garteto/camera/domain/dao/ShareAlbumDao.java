/*
 * Stores shared albums in TB_SHARE_ALBUM and rebuilds them for callers, attaching the creator's
 * member row, media and member counts, and a thumbnail media item taken from TB_SHARE_MEMBER and
 * TB_SHARE_MEDIA. Each album has a local key, SHARE_ALBUM_ID, and a remote id. Member and media
 * rows point at the remote id, so every join, count and cascade delete matches on the remote id.
 * Write methods wrap their statements in beginTransaction, setTransactionSuccessful and
 * endTransaction on the executor that BaseDao supplies. The batch sync methods pass that executor
 * into static helpers of ShareMemberDao and ShareMediaDao, so all their writes share one
 * transaction. Every read maps rows through generateShareAlbum, and most reads leave out rows
 * whose IS_DELETED flag is 1.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.ShareAlbum;
import com.garteto.camera.domain.ShareMedia;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SyncStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import java.sql.SQLException;

/**
 * DAO keyed by the album's local String id. The executor comes from BaseDao through
 * getSQLExecutor, and every method fetches it fresh rather than holding it in a field.
 */
public class ShareAlbumDao extends BaseDao<ShareAlbum, String> {

    /**
     * The executor is handed to BaseDao, and every method below reaches it only through
     * getSQLExecutor().
     */
    public ShareAlbumDao(ISQLExecutor executor) {
        super(executor);
    }

    /**
     * Inserts one album row and returns the id the caller already set on the entry. The key is not
     * generated here, so two inserts with the same id both reach the database, and the schema
     * decides what happens to the second.
     */
    @Override
    public String insert(ShareAlbum entry) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The column list and the value array must stay in the same order, sixteen each.
            // Adding a column means adding a placeholder and a value at the matching position, or
            // every later value binds to the wrong column.
            sqlExecutor.execSQL("INSERT INTO TB_SHARE_ALBUM(SHARE_ALBUM_ID,SHARE_ALBUM_STATUS,SHARE_ALBUM_TYPE,"
                            + "SHARE_ALBUM_CREATE_TIME,SHARE_ALBUM_LAST_UPDATE_TIME,SHARE_ALBUM_SYNC_TOKEN,SHARE_ALBUM_TITLE,"
                            + "SHARE_ALBUM_RIGHTS,SHARE_ALBUM_MODE,SHARE_ALBUM_REMOTE_ID,SHARE_ALBUM_IS_DELETED,"
                            + "SHARE_ALBUM_IS_COMPLETED_INITLOAD_PHOTO,SHARE_ALBUM_IS_COMPLETED_INITLOAD_ALBUM,"
                            + "SHARE_ALBUM_CREATORID,SHARE_ALBUM_DESC,SHARE_ALBUM_UNREAD_COUNT)"
                            + " VALUES "
                            + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{entry.getId(), entry.getStatus(), entry.getType(), entry.getCreateTime(), entry.getLastUpdateTime()
                            , entry.getSyncToken(), entry.getTitle(), entry.getRights(),
                            entry.getMode(), entry.getRemoteId(),entry.isDeleted(),entry.isCompletedInitLoadPhoto(),entry.isCompletedInitLoadAlbum()
                            ,entry.getCreatorId(),entry.getDescription(),entry.getUnReadCount()});
            // This line is reached only when execSQL returns without throwing. On an exception the
            // transaction is ended below without being marked successful.
            sqlExecutor.setTransactionSuccessful();
            return entry.getId();
        } finally {
            // The finally block closes the transaction on every path, including when a
            // SQLException propagates to the caller.
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Removes only the album row matched by its local id. Praise, browse, comment, member and
     * media rows that point at its remote id stay in place; deleteForRemoteId removes those as
     * well.
     */
    @Override
    public void delete(ShareAlbum entry) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_ALBUM WHERE SHARE_ALBUM_ID=?",
                    new Object[]{entry.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Cascade delete for one album, keyed by remote id. All six tables are cleared inside one
     * transaction, so the album and its related rows are only reported successful together.
     */
    public void deleteForRemoteId(String remoteId) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // The praise, browse and comment tables use columns spelled with "AlBUM" in their
            // names, and these strings must match the schema exactly.
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_PRAISE WHERE SHARE_PRAISE_AlBUM_REMOTE_ID=?",
               new Object[]{remoteId});
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_AlBUM_REMOTE_ID=?",
                    new Object[]{remoteId});
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_AlBUM_REMOTE_ID=?",
                    new Object[]{remoteId});
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_ALBUM WHERE SHARE_ALBUM_REMOTE_ID=?",
                    new Object[]{remoteId});
            // In the member and media tables the album's remote id lives in SHARE_MEMBER_ALBUMID
            // and SHARE_MEDIA_SHAREALBUMID, not in a column named for remote ids.
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_ALBUMID=?  ",
                    new Object[]{remoteId});
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_SHAREALBUMID=?  ",
                    new Object[]{remoteId});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Same cascade as the single-id overload, repeated for each album's remote id within one
     * shared transaction. With an empty list no statement runs and the transaction is still marked
     * successful.
     */
    public void deleteForRemoteId(List<ShareAlbum> albums) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // A failure on any album escapes the loop before setTransactionSuccessful, so the
            // batch is not marked successful for albums processed earlier either.
            for (ShareAlbum album : albums){
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_PRAISE WHERE SHARE_PRAISE_AlBUM_REMOTE_ID=?",
                        new Object[]{album.getRemoteId()});
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_BROWSE WHERE SHARE_BROWSE_AlBUM_REMOTE_ID=?",
                        new Object[]{album.getRemoteId()});
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_AlBUM_REMOTE_ID=?",
                        new Object[]{album.getRemoteId()});
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_ALBUM WHERE SHARE_ALBUM_REMOTE_ID=?",
                        new Object[]{album.getRemoteId()});
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEMBER WHERE SHARE_MEMBER_ALBUMID=?  ",
                        new Object[]{album.getRemoteId()});
                sqlExecutor.execSQL("DELETE FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_SHAREALBUMID=?  ",
                        new Object[]{album.getRemoteId()});
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Rewrites the editable columns of the row matched by local id. Create time and unread count
     * are not written, so those stored values survive an update with whatever the entry holds.
     */
    @Override
    public void update(ShareAlbum entry) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_SHARE_ALBUM SET "
                            + "SHARE_ALBUM_TYPE=?,SHARE_ALBUM_TITLE=?,SHARE_ALBUM_RIGHTS=?,"
                            + "SHARE_ALBUM_MODE=?,SHARE_ALBUM_DESC=?,"
                            + "SHARE_ALBUM_LAST_UPDATE_TIME=?,SHARE_ALBUM_STATUS=?,"
                            + "SHARE_ALBUM_REMOTE_ID=?,SHARE_ALBUM_SYNC_TOKEN=?,SHARE_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=?,"
                            + "SHARE_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=?,SHARE_ALBUM_CREATORID=?,"
                            + "SHARE_ALBUM_IS_DELETED=?"
                            + " WHERE "
                            + "SHARE_ALBUM_ID = ?",
                    new Object[]{entry.getType(), entry.getTitle(), entry.getRights(), entry.getMode(), entry.getDescription(),
                            entry.getLastUpdateTime(), entry.getStatus(), entry.getRemoteId(), entry.getSyncToken(),entry.isCompletedInitLoadPhoto(),
                            entry.isCompletedInitLoadAlbum(),entry.getCreatorId(),entry.isDeleted(),entry.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }

    }


    /**
     * Clears the unread counter to 0 for one album. The key is the local SHARE_ALBUM_ID, unlike
     * the init-load updaters, which match on the remote id.
     */
    public void updateReaded(String id) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_SHARE_ALBUM SET "
                            + "SHARE_ALBUM_UNREAD_COUNT=?"
                            + " WHERE "
                            + "SHARE_ALBUM_ID = ?",
                    new Object[]{0, id});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Loads one album by local id with its creator member, counts and newest thumbnail. Returns
     * null when no album row matches.
     */
    @Override
    public ShareAlbum queryByPrimaryKey(String primaryKey) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // The left join keeps the album row even when no member row matches both the creator
            // id and this album's remote id. In that case the member columns in the row are empty.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM left join TB_SHARE_MEMBER on "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " WHERE SHARE_ALBUM_ID = ?", new Object[]{primaryKey});
            // The loop body returns on the first row, so the while acts as an if. At most one
            // album is built even if the join produced several rows.
            while (cursor.moveToNext()) {
                ShareAlbum result = generateShareAlbum(cursor);
                // The creator member is built from the same joined row. Its oper id is then
                // overwritten with the album's creator id, so it carries the creator id even when
                // the join matched no member row.
                ShareMember member = ShareMemberDao.generateShareMember(cursor);
                member.setOper_id(result.getCreatorId());
                result.setCreaterMember(member);
                // The first cursor is closed before the follow-up queries reuse the variable. It
                // is set to null so the finally block does not close it a second time.
                cursor.close();
                cursor = null;
                if(result!=null){
                    // Counts media of this album whose deleted flag is not 1, including items with
                    // no remote id yet.
                    cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                                    + "SHARE_MEDIA_IS_DELETED != ? and "
                                    + "SHARE_MEDIA_SHAREALBUMID=?",
                            new Object[]{1, result.getRemoteId()});
                    while (cursor.moveToNext()) {
                        result.setMediaCount(cursor.getInt(0));
                    }
                    cursor.close();
                    cursor = null;
                    // Counts member rows of the album whose deleted flag is not 1.
                    cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEMBER WHERE "
                                    + "SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ",
                            new Object[]{1, result.getRemoteId()});
                    while (cursor.moveToNext()) {
                        result.setMemberCount(cursor.getInt(0));
                    }
                    cursor.close();
                    cursor = null;
                    // Picks the single most recently created non-deleted media row as the
                    // thumbnail. If the album has none, the thumbnail is left unset.
                    cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE "
                                    + "SHARE_MEDIA_IS_DELETED != ? and "
                                    + "SHARE_MEDIA_SHAREALBUMID=? ORDER BY SHARE_MEDIA_CREATE_TIME DESC limit 1 offset 0 ",
                            new Object[]{1, result.getRemoteId()});
                    if (cursor.moveToNext()) {
                        result.setThumbilMedia(ShareMediaDao.generateMedia(cursor));
                    }
                    cursor.close();
                    cursor = null;
                    return result;
                }
                return result;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the first query returns no row.
        return null;
    }

    /**
     * Like queryByPrimaryKey, but matched by remote id, and it also splits the count of uploaded
     * media by type. Returns null when no album has this remote id.
     */
    public ShareAlbum queryByRemoteId(String remote_id) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM left join TB_SHARE_MEMBER on "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " WHERE SHARE_ALBUM_REMOTE_ID = ?", new Object[]{remote_id});
            while (cursor.moveToNext()) {
                ShareAlbum result = generateShareAlbum(cursor);
                ShareMember member = ShareMemberDao.generateShareMember(cursor);
                member.setOper_id(result.getCreatorId());
                result.setCreaterMember(member);
                cursor.close();
                cursor = null;
                if(result== null){
                    return result;
                }
                // This count covers every non-deleted media row of the album, whether or not it
                // has a remote id, and feeds setMediaCount.
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, result.getRemoteId()});
                while (cursor.moveToNext()) {
                    result.setMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;

                int phono_count=0;
                int video_count=0;
                int all_count=0;
                // Groups only media that have a non-empty remote id, giving one row per media type
                // with that type's count in column 0 and the type in column 1.
                cursor = sqlExecutor.querySQL("SELECT count(SHARE_MEDIA_TYPE),SHARE_MEDIA_TYPE"
                                + " FROM TB_SHARE_MEDIA WHERE SHARE_MEDIA_REMOTE_ID != '' and SHARE_MEDIA_REMOTE_ID is not null and "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=? group by SHARE_MEDIA_TYPE",
                        new Object[]{1, result.getRemoteId()});
                // Each grouped row adds to the total, and types 10 and 20 also add to their own
                // counters. Rows (5,10), (2,20), (1,30) give total 8, photos 5 and videos 2. Type
                // 30 counts only toward the total.
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    int type = cursor.getInt(1);
                    all_count=all_count+count;
                    // 10: photo, 20: video
                    if(type == 10){
                        phono_count=phono_count+count;
                    }
                    else if(type == 20){
                        video_count=video_count+count;
                    }
                }
                // All three remote counts are set even when no row came back, in which case each
                // is 0.
                result.setRemoteMediaCount(all_count);
                result.setRemotePhotoCount(phono_count);
                result.setRemoteVideoCount(video_count);
                cursor.close();
                cursor = null;

                // The member count here is not limited to members that have a remote id.
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEMBER WHERE "
                                + "SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ",
                        new Object[]{1, result.getRemoteId()});
                while (cursor.moveToNext()) {
                    result.setMemberCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                // The thumbnail is the newest non-deleted media by create time, whether or not it
                // has been uploaded.
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=? ORDER BY SHARE_MEDIA_CREATE_TIME DESC limit 1 offset 0 ",
                        new Object[]{1, result.getRemoteId()});
                if (cursor.moveToNext()) {
                    result.setThumbilMedia(ShareMediaDao.generateMedia(cursor));
                }
                cursor.close();
                cursor = null;
                return result;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Album loaded by remote id, with its media count and thumbnail limited to media whose
     * SHARE_MEDIA_PHOTO_OWNER equals member_id. The member count still covers every member of the
     * album. Returns null when no album matches.
     */
    public ShareAlbum getShareAlbumByRemoteIdForPersonalInfo(String remote_id,String member_id) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM left join TB_SHARE_MEMBER on "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " WHERE SHARE_ALBUM_REMOTE_ID = ?", new Object[]{remote_id});
            while (cursor.moveToNext()) {
                ShareAlbum result = generateShareAlbum(cursor);
                ShareMember member = ShareMemberDao.generateShareMember(cursor);
                member.setOper_id(result.getCreatorId());
                result.setCreaterMember(member);
                cursor.close();
                cursor = null;
                if(result!=null){
                    // Only non-deleted media owned by member_id are counted. An album holding 10
                    // items, 3 of them from this member, reports a media count of 3.
                    cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                                    + "SHARE_MEDIA_IS_DELETED != ? and "
                                    + "SHARE_MEDIA_PHOTO_OWNER = ? and "
                                    + "SHARE_MEDIA_SHAREALBUMID=?",
                            new Object[]{1, member_id,result.getRemoteId()});
                    while (cursor.moveToNext()) {
                        result.setMediaCount(cursor.getInt(0));
                    }
                    cursor.close();
                    cursor = null;
                    // This member count is not filtered by member_id.
                    cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEMBER WHERE "
                                    + "SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ",
                            new Object[]{1, result.getRemoteId()});
                    while (cursor.moveToNext()) {
                        result.setMemberCount(cursor.getInt(0));
                    }
                    cursor.close();
                    cursor = null;
                    // The thumbnail is the newest media by create time among those owned by
                    // member_id. If that member has none, no thumbnail is set.
                    cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE "
                                    + "SHARE_MEDIA_IS_DELETED != ? and "
                                    + "SHARE_MEDIA_PHOTO_OWNER = ? and "
                                    + "SHARE_MEDIA_SHAREALBUMID=? ORDER BY SHARE_MEDIA_CREATE_TIME DESC limit 1 offset 0 ",
                            new Object[]{1, member_id,result.getRemoteId()});
                    if (cursor.moveToNext()) {
                        result.setThumbilMedia(ShareMediaDao.generateMedia(cursor));
                    }
                    cursor.close();
                    cursor = null;
                    return result;
                }
                return result;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns every non-deleted album, oldest first, in a single query. Counts and the thumbnail
     * come from derived tables that are left-joined on the album's remote id, instead of separate
     * queries per album.
     */
    @Override
    public List<ShareAlbum> queryAll() throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<ShareAlbum> result = new ArrayList<>();

        // Derived table with one row per album remote id, taken from non-deleted media and grouped
        // with max(SHARE_MEDIA_JOINSHARETIME). Its media columns come from
        // ShareMediaDao.getshareMediaColumns and are later read back by generateMediaSample.
        String thumbilMediaTableSQL = " left join (SELECT DISTINCT max(SHARE_MEDIA_JOINSHARETIME),"+
                ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA") + " FROM TB_SHARE_MEDIA WHERE "
                + "SHARE_MEDIA_IS_DELETED != 1   GROUP  by SHARE_MEDIA_SHAREALBUMID"
                + " ) as thumbail_media_table  on "
                + "thumbail_media_table.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID";

        // Per-album count of non-deleted media of type 20, exposed as temp_video_count and joined
        // on the alias temp_video_count_remote_id.
        String videoCountSQL = " left join (SELECT count(SHARE_MEDIA_ID) as temp_video_count,SHARE_MEDIA_SHAREALBUMID"
                + " temp_video_count_remote_id FROM TB_SHARE_MEDIA WHERE "
                + "SHARE_MEDIA_IS_DELETED != 1 and SHARE_MEDIA_TYPE=20  GROUP  by SHARE_MEDIA_SHAREALBUMID"
                + " ) as temp_video_count_table  on "
                + "temp_video_count_table.temp_video_count_remote_id = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID";

        // Per-album count of non-deleted media of type 10, exposed as temp_photo_count.
        String photoCountSQL = " left join (SELECT count(SHARE_MEDIA_ID) as temp_photo_count,SHARE_MEDIA_SHAREALBUMID as temp_photo_count_remote_id FROM TB_SHARE_MEDIA WHERE "
                + "SHARE_MEDIA_IS_DELETED != 1 and SHARE_MEDIA_TYPE=10  GROUP  by SHARE_MEDIA_SHAREALBUMID"
                + ") as temp_photo_count_table  on "
                + "temp_photo_count_table.temp_photo_count_remote_id = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID";

        // Per-album count of non-deleted media that have a non-empty remote id, exposed as
        // temp_remote_count.
        String remoteCountSQL = " left join (SELECT count(SHARE_MEDIA_ID) as temp_remote_count,SHARE_MEDIA_SHAREALBUMID as temp_remote_count_remote_id FROM TB_SHARE_MEDIA WHERE "
                + "SHARE_MEDIA_REMOTE_ID != '' and SHARE_MEDIA_REMOTE_ID is not null and "
                + "SHARE_MEDIA_IS_DELETED != 1  GROUP  by SHARE_MEDIA_SHAREALBUMID"
                + " ) as temp_remote_count_table  on "
                + "temp_remote_count_table.temp_remote_count_remote_id = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID";

        // Per-album count of non-deleted members, exposed as temp_member_count. Each alias differs
        // from the real column names so that lookups by name find the right value.
        String memberCountSQL = " left join (SELECT count(SHARE_MEMBER_ID) as temp_member_count,SHARE_MEMBER_ALBUMID as temp_member_count_remote_id"
                + " FROM TB_SHARE_MEMBER WHERE "
                + "SHARE_MEMBER_IS_DELETED != 1  GROUP  by SHARE_MEMBER_ALBUMID"
                + " ) as temp_member_count_table  on "
                + "temp_member_count_table.temp_member_count_remote_id = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID";

        IDBCursor cursor = null;
        try {
            // The join order fixes the row layout, but the values are read back by column name, so
            // reordering the joins is harmless as long as the aliases stay unique. The single
            // bound value 1 excludes deleted albums.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM left join TB_SHARE_MEMBER on "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + videoCountSQL+ photoCountSQL+remoteCountSQL+thumbilMediaTableSQL+memberCountSQL+
                    " where SHARE_ALBUM_IS_DELETED != ? "
                    + " ORDER BY SHARE_ALBUM_CREATE_TIME ASC", new Object[]{1});
            while (cursor.moveToNext()) {
                 ShareAlbum shareAlbum =  generateShareAlbum(cursor);
                 ShareMember member = ShareMemberDao.generateShareMember(cursor);
                 member.setOper_id(shareAlbum.getCreatorId());
                 shareAlbum.setCreaterMember(member);
                 // Count columns are looked up by their aliases. An album with no matching media
                 // or members gets no row from that derived table, so its count column is empty.
                 int temp_photo_count = cursor.getInt(cursor.getColumnIndex("temp_photo_count"));
                 int temp_video_count = cursor.getInt(cursor.getColumnIndex("temp_video_count"));
                 shareAlbum.setPhotoCount(temp_photo_count);
                 shareAlbum.setVideoCount(temp_video_count);
                 // The media count here is photos plus videos only. Media of any other type are
                 // left out, unlike the count(*) used by the other readers. With 4 photos and 2
                 // videos it is 6.
                 shareAlbum.setMediaCount(temp_photo_count+temp_video_count);
                 shareAlbum.setRemoteMediaCount(cursor.getInt(cursor.getColumnIndex("temp_remote_count")));
                 shareAlbum.setMemberCount(cursor.getInt(cursor.getColumnIndex("temp_member_count")));
                 // The thumbnail is read from the joined thumbail_media_table columns in the same
                 // row, so no extra query runs per album.
                 ShareMedia thumilMedia = ShareMediaDao.generateMediaSample(cursor);
                 shareAlbum.setThumbilMedia(thumilMedia);
                 result.add(shareAlbum);
            }
            // The cursor is closed and cleared on the normal path. The finally block closes it
            // only if an exception left it open.
            cursor.close();
            cursor = null;
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns non-deleted albums whose mode is 10, oldest first, each with its creator member,
     * counts and thumbnail. The first query and every per-album query run inside one transaction.
     */
    public List<ShareAlbum> queryPrivateAlbum() throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<ShareAlbum> result = new ArrayList<>();
        sqlExecutor.beginTransaction();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM left join TB_SHARE_MEMBER on "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " where SHARE_ALBUM_IS_DELETED != ? and SHARE_ALBUM_MODE = ? "
                    + " ORDER BY SHARE_ALBUM_CREATE_TIME ASC", new Object[]{1,10});
            // All albums are collected first and the cursor is closed, so the per-album queries
            // below reuse one cursor variable without nesting open cursors.
            while (cursor.moveToNext()) {
                ShareAlbum shareAlbum =  generateShareAlbum(cursor);
                ShareMember member = ShareMemberDao.generateShareMember(cursor);
                member.setOper_id(shareAlbum.getCreatorId());
                shareAlbum.setCreaterMember(member);
                result.add(shareAlbum);
            }
            cursor.close();
            cursor = null;
            // Each album triggers four queries: media count, uploaded media count, member count
            // and thumbnail. Five albums therefore cost 1 + 20 queries.
            for (ShareAlbum album : result){
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                // Counts only non-deleted media with a non-empty, non-null remote id, giving the
                // uploaded portion of the album.
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                        + "SHARE_MEDIA_REMOTE_ID != '' and SHARE_MEDIA_REMOTE_ID is not null and "
                        + "SHARE_MEDIA_IS_DELETED != ? and "
                        + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setRemoteMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEMBER WHERE "
                                + "SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMemberCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                // Unlike the single-album readers, this thumbnail is the media with the latest
                // join time, not the latest create time.
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=? ORDER BY SHARE_MEDIA_JOINSHARETIME DESC limit 1 offset 0 ",
                        new Object[]{1, album.getRemoteId()});
                if (cursor.moveToNext()) {
                    album.setThumbilMedia(ShareMediaDao.generateMedia(cursor));
                }
                cursor.close();
                cursor = null;
            }
            // The transaction is marked successful only after every per-album query has completed.
            sqlExecutor.setTransactionSuccessful();
            return result;
        } finally {
            // The transaction is ended first, then any cursor still open after an exception is
            // closed.
            sqlExecutor.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same flow as queryPrivateAlbum, selecting albums whose mode is 20 instead of 10.
     */
    public List<ShareAlbum> queryPublicAlbum() throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<ShareAlbum> result = new ArrayList<>();
        sqlExecutor.beginTransaction();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM left join TB_SHARE_MEMBER on "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " where SHARE_ALBUM_IS_DELETED != ? and SHARE_ALBUM_MODE = ? "
                    + " ORDER BY SHARE_ALBUM_CREATE_TIME ASC", new Object[]{1,20});
            while (cursor.moveToNext()) {
                ShareAlbum shareAlbum =  generateShareAlbum(cursor);
                ShareMember member = ShareMemberDao.generateShareMember(cursor);
                member.setOper_id(shareAlbum.getCreatorId());
                shareAlbum.setCreaterMember(member);
                result.add(shareAlbum);
            }
            cursor.close();
            cursor = null;
            for (ShareAlbum album : result){
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                        + "SHARE_MEDIA_REMOTE_ID != '' and SHARE_MEDIA_REMOTE_ID is not null and "
                        + "SHARE_MEDIA_IS_DELETED != ? and "
                        + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setRemoteMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEMBER WHERE "
                                + "SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMemberCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=? ORDER BY SHARE_MEDIA_JOINSHARETIME DESC limit 1 offset 0 ",
                        new Object[]{1, album.getRemoteId()});
                if (cursor.moveToNext()) {
                    album.setThumbilMedia(ShareMediaDao.generateMedia(cursor));
                }
                cursor.close();
                cursor = null;
            }
            sqlExecutor.setTransactionSuccessful();
            return result;
        } finally {
            sqlExecutor.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns non-deleted albums with mode 20 in which member_id has a member row and either the
     * album rights or that member's rights equal 1. Each album then gets its creator member,
     * counts and thumbnail, as in queryPublicAlbum.
     */
    public List<ShareAlbum> queryCanTakeAllPublicAlbum(String member_id) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<ShareAlbum> result = new ArrayList<>();
        sqlExecutor.beginTransaction();
        IDBCursor cursor = null;
        try {
            // The inner query starts from the member table so that only albums the given member
            // belongs to survive. It keeps only the album's columns. The outer left join then
            // attaches the creator's member row in the same way the other readers do.
            cursor = sqlExecutor.querySQL("SELECT * FROM "
                    + "(SELECT TB_SHARE_ALBUM.* FROM TB_SHARE_MEMBER"
                    + " left join TB_SHARE_ALBUM on TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = "
                    + "TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " where SHARE_ALBUM_IS_DELETED != ? and SHARE_ALBUM_MODE = ? and "
                    + "SHARE_MEMBER_OPER_ID = ? and( "
                    + "SHARE_ALBUM_RIGHTS = ? or SHARE_MEMBER_RIGHTS = ? )"
                    + ") as  cantakeallpublicalbum"
                    + " left join "
                    + "TB_SHARE_MEMBER"
                    + " on cantakeallpublicalbum.SHARE_ALBUM_CREATORID"
                    + " = "
                    + "TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID"
                    + " and cantakeallpublicalbum.SHARE_ALBUM_REMOTE_ID"
                    + " = "
                    + "TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " ORDER BY SHARE_ALBUM_CREATE_TIME ASC", new Object[]{1,20,member_id,1,1});
            while (cursor.moveToNext()) {
                ShareAlbum shareAlbum =  generateShareAlbum(cursor);
                ShareMember member = ShareMemberDao.generateShareMember(cursor);
                member.setOper_id(shareAlbum.getCreatorId());
                shareAlbum.setCreaterMember(member);
                result.add(shareAlbum);
            }
            cursor.close();
            cursor = null;
            // The same four per-album queries as queryPublicAlbum run for each album that passed
            // the filter.
            for (ShareAlbum album : result){
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                        + "SHARE_MEDIA_REMOTE_ID != '' and SHARE_MEDIA_REMOTE_ID is not null and "
                        + "SHARE_MEDIA_IS_DELETED != ? and "
                        + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setRemoteMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEMBER WHERE "
                                + "SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMemberCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=? ORDER BY SHARE_MEDIA_JOINSHARETIME DESC limit 1 offset 0 ",
                        new Object[]{1, album.getRemoteId()});
                if (cursor.moveToNext()) {
                    album.setThumbilMedia(ShareMediaDao.generateMedia(cursor));
                }
                cursor.close();
                cursor = null;
            }
            sqlExecutor.setTransactionSuccessful();
            return result;
        } finally {
            sqlExecutor.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns non-deleted albums whose creator id equals creatorId, oldest first. Each carries its
     * creator member, media and member counts, and a thumbnail. No uploaded-media count is
     * computed here.
     */
    public List<ShareAlbum> getShareAlbumByCreator(String creatorId) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<ShareAlbum> result = new ArrayList<>();
        sqlExecutor.beginTransaction();
        IDBCursor cursor = null;
        try {
            // The deleted flag and creator id are qualified with TB_SHARE_ALBUM because the joined
            // member table is part of the same query.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM left join TB_SHARE_MEMBER on "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                    + " where TB_SHARE_ALBUM.SHARE_ALBUM_IS_DELETED != ? and "
                    + "TB_SHARE_ALBUM.SHARE_ALBUM_CREATORID = ? "
                    + " ORDER BY SHARE_ALBUM_CREATE_TIME ASC", new Object[]{1,creatorId});
            while (cursor.moveToNext()) {
                ShareAlbum shareAlbum =  generateShareAlbum(cursor);
                ShareMember member = ShareMemberDao.generateShareMember(cursor);
                member.setOper_id(shareAlbum.getCreatorId());
                shareAlbum.setCreaterMember(member);
                result.add(shareAlbum);
            }
            cursor.close();
            cursor = null;
            for (ShareAlbum album : result){
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=?",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMediaCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                cursor = sqlExecutor.querySQL("SELECT count(*) FROM TB_SHARE_MEMBER WHERE "
                                + "SHARE_MEMBER_IS_DELETED != ? and SHARE_MEMBER_ALBUMID =? ",
                        new Object[]{1, album.getRemoteId()});
                while (cursor.moveToNext()) {
                    album.setMemberCount(cursor.getInt(0));
                }
                cursor.close();
                cursor = null;
                // This thumbnail is ordered by create time, whereas the mode-based readers order
                // by join time.
                cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA WHERE "
                                + "SHARE_MEDIA_IS_DELETED != ? and "
                                + "SHARE_MEDIA_SHAREALBUMID=? ORDER BY SHARE_MEDIA_CREATE_TIME DESC limit 1 offset 0 ",
                        new Object[]{1, album.getRemoteId()});
                if (cursor.moveToNext()) {
                    album.setThumbilMedia(ShareMediaDao.generateMedia(cursor));
                }
                cursor.close();
                cursor = null;
            }
            sqlExecutor.setTransactionSuccessful();
            return result;
        } finally {
            sqlExecutor.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Lists non-deleted albums with either init-load flag still 0, oldest first. Only the album
     * columns are mapped; no member, counts or thumbnail are attached.
     */
    public List<ShareAlbum> queryNotCompletedLoadInit() throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<ShareAlbum> result = new ArrayList<>();
        IDBCursor cursor = null;
        try {
            // The bound values pair 0 with the init-load flags and 1 with the deleted flag. An
            // album with photo loading done but album loading pending still matches through the
            // second clause.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM"
                    + " where (SHARE_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=? and SHARE_ALBUM_IS_DELETED !=?)"
                    + " or (SHARE_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=? and SHARE_ALBUM_IS_DELETED !=?)"
                    + "  ORDER BY SHARE_ALBUM_CREATE_TIME ASC", new Object[]{0,1,0,1});
            while (cursor.moveToNext()) {
                ShareAlbum shareAlbum =  generateShareAlbum(cursor);
                result.add(shareAlbum);
            }
            // Returning from inside try still runs the finally block, which closes the cursor.
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts or updates each album by remote id, then each of its members, all in one
     * transaction. Returns how many albums were processed, which equals albums.size() on success,
     * and logs the elapsed milliseconds.
     */
    public int insertByRemoteId(List<ShareAlbum> albums) throws SQLException{
        long start_time = System.currentTimeMillis();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        int result = 0;
        sqlExecutor.beginTransaction();
        try {
            for (ShareAlbum album : albums){
                // Passes this method's executor so the helper's query and write join the open
                // transaction.
                insertOrUpdateQueryDiverseAlbum(album,sqlExecutor);
                List<ShareMember> shareMembers = album.getShareMembers();
                // Each album's member list is iterated without a null check, so callers must
                // supply a list, even an empty one.
                for (ShareMember member : shareMembers){
                    ShareMemberDao.insertOrUpdateQueryDiverseMember(member,sqlExecutor);
                }
                // Counted after the album and all its members were written, so the result reflects
                // albums fully processed.
                result ++;
            }
            sqlExecutor.setTransactionSuccessful();
            return result;
        } finally {
            sqlExecutor.endTransaction();
            // Timing is logged in the finally block, so it is recorded on failure as well as on
            // success.
            Logger.getLogger(" insertOrUpdateInitStep").debug(" ShareAlbumDao insertByRemoteId  time:"+(System.currentTimeMillis()-start_time));
        }
    }

    /**
     * Builds the set of albums that have anything waiting to be synced. It starts from albums
     * whose status is NOT_SYNC, then attaches members and media whose status is NOT_SYNC to their
     * albums. An album missing from the list is loaded by remote id and appended. Everything runs
     * in one transaction.
     */
    public List<ShareAlbum> queryAllNotSyncAlbum() throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        List<ShareAlbum> ablumList = new ArrayList<>();
        List<ShareMedia> mediaList = new ArrayList<>();
        List<ShareMember> memberList = new ArrayList<>();

        sqlExecutor.beginTransaction();
        IDBCursor cursor = null;
        try {
            // Albums picked up here carry only their own columns; members and media are attached
            // below.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM"
                            + " WHERE SHARE_ALBUM_STATUS = ?  ",
                    new Object[]{SyncStatus.NOT_SYNC});

            while (cursor.moveToNext()) {
                ablumList.add(generateShareAlbum(cursor));
            }
            cursor.close();
            cursor = null;

            // Pending members are collected first so that the cursor is closed before the
            // attaching loop, which may open further cursors.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEMBER"
                            + " WHERE SHARE_MEMBER_STATUS = ? ",
                    new Object[]{SyncStatus.NOT_SYNC});

            while (cursor.moveToNext()) {
                ShareMember member =  ShareMemberDao.generateShareMember(cursor);
                memberList.add(member);
            }
            cursor.close();
            cursor = null;

            // Each member is compared with every album in the list and attached to each album
            // whose remote id equals the member's album id.
            for (ShareMember member : memberList){
                boolean hasAlbum = false;
                for (ShareAlbum album: ablumList){
                    if (member.getAlbumId().equals(album.getRemoteId())) {
                        hasAlbum = true;
                        if (album.getShareMembers() == null) {
                            album.setShareMembers(new ArrayList<ShareMember>());
                        }
                        album.getShareMembers().add(member);
                    }
                }

                // the album is not in the list yet: load it by its remote id
                if (!hasAlbum) {
                    // The member's album is loaded even when its own status is synced, and
                    // appended to the list, so later members and media of the same album find it
                    // there. If no album row has that remote id, the member is dropped.
                    cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM"
                                    + " WHERE SHARE_ALBUM_REMOTE_ID = ?",
                            new Object[]{member.getAlbumId()});
                    if (cursor.moveToNext()) {
                        ShareAlbum album = generateShareAlbum(cursor);
                        if (album.getShareMembers() == null) {
                            album.setShareMembers(new ArrayList<ShareMember>());
                        }
                        album.getShareMembers().add(member);
                        ablumList.add(album);
                    }
                    cursor.close();
                    cursor = null;
                }
            }

            // Only pending media with a non-empty original file reference are included; pending
            // media without one are skipped.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA"
                            + " WHERE SHARE_MEDIA_STATUS = ? "
                            + " and SHARE_MEDIA_ORI_FILE is not null "
                            + " and SHARE_MEDIA_ORI_FILE <>'' "
                    ,new Object[]{SyncStatus.NOT_SYNC});

            while (cursor.moveToNext()) {
                ShareMedia media = ShareMediaDao.generateMedia(cursor);
                mediaList.add(media);
            }
            cursor.close();
            cursor = null;
            // Media are matched to albums the same way as members, including albums appended
            // during the member pass.
            for (ShareMedia media : mediaList){
                boolean hasAlbum = false;
                for (ShareAlbum album: ablumList){
                    if (media.getAlbumId().equals(album.getRemoteId())) {
                        hasAlbum = true;
                        if (album.getShareMedia() == null) {
                            album.setShareMedia(new ArrayList<ShareMedia>());
                        }
                        album.getShareMedia().add(media);
                    }
                }
                // the album is not in the list yet: load it by its remote id
                if (!hasAlbum) {
                    // The fallback works as for members: the album is appended with its media
                    // attached, or the media item is dropped when no album row exists.
                    cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM"
                                    + " WHERE SHARE_ALBUM_REMOTE_ID = ?",
                            new Object[]{media.getAlbumId()});
                    if (cursor.moveToNext()) {
                        ShareAlbum album = generateShareAlbum(cursor);
                        if (album.getShareMedia() == null) {
                            album.setShareMedia(new ArrayList<ShareMedia>());
                        }
                        album.getShareMedia().add(media);
                        ablumList.add(album);
                    }
                    cursor.close();
                    cursor = null;
                }
            }
            sqlExecutor.setTransactionSuccessful();
            // The result can hold albums that are themselves synced but were added only because of
            // pending members or media.
            return ablumList;
        } finally {
            sqlExecutor.endTransaction();
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Marks each album, and any members and media attached to it, as SYNCED in memory and in the
     * database, all in one transaction. Typically it takes the list built by queryAllNotSyncAlbum
     * after those items were sent.
     */
    public void updateCompletedSyncedAlbum(List<ShareAlbum> shareAlbums) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            for (ShareAlbum album : shareAlbums) {
                // The status is changed on the object before binding, so the row gets SYNCED and
                // the caller's objects show the same status afterwards.
                album.setStatus(SyncStatus.SYNCED);
                // The album row is matched by local id and rewritten with all editable columns,
                // the same set as update().
                sqlExecutor.execSQL("UPDATE TB_SHARE_ALBUM SET "
                                + "SHARE_ALBUM_TYPE=?,SHARE_ALBUM_TITLE=?,SHARE_ALBUM_RIGHTS=?,"
                                + "SHARE_ALBUM_MODE=?,SHARE_ALBUM_DESC=?,"
                                + "SHARE_ALBUM_LAST_UPDATE_TIME=?,SHARE_ALBUM_STATUS=?,"
                                + "SHARE_ALBUM_REMOTE_ID=?,SHARE_ALBUM_SYNC_TOKEN=?,SHARE_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=?,"
                                + "SHARE_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=?,SHARE_ALBUM_CREATORID=?,"
                                + "SHARE_ALBUM_IS_DELETED=?"
                                + " WHERE "
                                + "SHARE_ALBUM_ID = ?",
                        new Object[]{album.getType(), album.getTitle(), album.getRights(), album.getMode(), album.getDescription(),
                                album.getLastUpdateTime(), album.getStatus(), album.getRemoteId(), album.getSyncToken(), album.isCompletedInitLoadPhoto(),
                                album.isCompletedInitLoadAlbum(), album.getCreatorId(), album.isDeleted(), album.getId()});
                // A null or empty member list is skipped, so albums with only pending media work
                // too.
                List<ShareMember> shareMembers = album.getShareMembers();
                if (shareMembers != null && shareMembers.size() > 0) {
                    for (ShareMember member : shareMembers) {
                        member.setStatus(SyncStatus.SYNCED);
                        // Each member row is matched by its id; the id column is also rewritten
                        // with the same value.
                        sqlExecutor.execSQL("UPDATE TB_SHARE_MEMBER SET "
                                + "SHARE_MEMBER_ID=?,SHARE_MEMBER_OPER_ID=?,"
                                + "SHARE_MEMBER_SERIAL_NUMBER=?,SHARE_MEMBER_OPER_ALIAS=?,"
                                + "SHARE_MEMBER_OPER_ALIAS_SHOW=?,SHARE_MEMBER_OPER_SEX=?,SHARE_MEMBER_OPER_ICON=?,"
                                + "SHARE_MEMBER_BIRTHDAY=?,SHARE_MEMBER_NICKNAME=?,"
                                + "SHARE_MEMBER_RIGHTS=?,SHARE_MEMBER_CREATE_TIME=?,"
                                + "SHARE_MEMBER_LAST_UPDATE_TIME=?,SHARE_MEMBER_JOIN_TYPE=?,"
                                + "SHARE_MEMBER_STATUS=?,SHARE_MEMBER_IS_DELETED=?,"
                                + "SHARE_MEMBER_ALBUMID=?"
                                + " WHERE "
                                + "SHARE_MEMBER_ID"
                                + " = ?", new Object[]{member.getId(), member.getOper_id(), member.getSerial_number(), member.getOper_alias()
                                , member.getOper_alias_show(), member.getOper_sex(), member.getOper_icon(), member.getBirthday(),
                                member.getNickname(), member.getRights(), member.getCreate_time(), member.getLast_update_time(), member.getJoin_type()
                                , member.getStatus(), member.isDeleted(), member.getAlbumId(), member.getId()});
                    }
                }
                List<ShareMedia> shareMedia = album.getShareMedia();
                if (shareMedia != null && shareMedia.size() > 0) {
                    for (ShareMedia media : shareMedia) {
                        media.setStatus(SyncStatus.SYNCED);
                        // Each media row is matched by its id and every listed column is
                        // rewritten. A null location or metadata is stored as an empty string
                        // rather than as JSON.
                        sqlExecutor.execSQL("UPDATE TB_SHARE_MEDIA SET "
                                + "SHARE_MEDIA_URI=?,SHARE_MEDIA_LOCAL_SOURCE_URI=?,"
                                + "SHARE_MEDIA_MEDIASTORE_ID=?,SHARE_MEDIA_TYPE=?,"
                                + "SHARE_MEDIA_LAST_UPDATE_TIME=?,SHARE_MEDIA_SYNC_TOKEN=?,"
                                + "SHARE_MEDIA_IS_COMPRESSED=?,SHARE_MEDIA_IS_FAV=?,"
                                + "SHARE_MEDIA_IS_SAVED=?,SHARE_MEDIA_DURATION=?,"
                                + "SHARE_MEDIA_O_FILE_SIZE=?,SHARE_MEDIA_O_FILE_WID=?,"
                                + "SHARE_MEDIA_O_FILE_HEI=?,SHARE_MEDIA_LONGITUDE=?,"
                                + "SHARE_MEDIA_LATITUDE=?,SHARE_MEDIA_ALTITUDE=?,"
                                + "SHARE_MEDIA_LOCATION=?,SHARE_MEDIA_RESOURCE_ID=?,"
                                + "SHARE_MEDIA_BUCKET_ID=?,SHARE_MEDIA_TRASHED_STAT=?,"
                                + "SHARE_MEDIA_TRASH_TIME=?,SHARE_MEDIA_RATING=?,"
                                + "SHARE_MEDIA_REMOTE_ID=?,SHARE_MEDIA_STATUS=?,"
                                + "SHARE_MEDIA_IS_DELETED=?,SHARE_MEDIA_HASHCODE=?,"
                                + "SHARE_MEDIA_SYNC_UPLOAD_STATUS=?,SHARE_MEDIA_METADATA=?,"
                                + "SHARE_MEDIA_CREATE_SOURCE=?,SHARE_MEDIA_TOGETHER_ALBUMID=?,"
                                + "SHARE_MEDIA_DESC=?,"
                                + "SHARE_MEDIA_FLOW_ID=?,SHARE_MEDIA_SHAREALBUMID=?,"
                                + "SHARE_MEDIA_PHOTO_OWNER=?,"
                                + "SHARE_MEDIA_JOINSHARETIME=?,"
                                + "SHARE_MEDIA_ORI_FILE=?,"
                                + "SHARE_MEDIA_LOCAL_ORI_FILE=?,"
                                + "SHARE_MEDIA_FMILY_LAST_UPDATE_TIME=?"
                                + " WHERE "
                                + "SHARE_MEDIA_ID=?",
                                new Object[]{media.getUri(), media.getLocal_source_uri(), media.getMediaStore_id(), media.getType(),
                                        media.getLastUpdateTime(), media.getSyncToken(), media.isCompressed(), media.isFavorite()
                                        , media.isSaved(), media.getDuration(), media.getOriginalFileSize(), media.getOriginalFileWidth()
                                        , media.getOriginalFileHeight(), media.getLongitude(), media.getLatitude(), media.getAltitude()
                                        ,media.getLocation() == null ? "" :  media.getLocation().toJson(), media.getResourceId(), media.getBucketId(),
                                        media.getTrashedStatus(), media.getTrashTime(), media.getRating(), media.getRemoteId(),
                                        media.getStatus(), media.isDeleted(), media.getHashcode(), media.getSyncUploadStatus()
                                        ,media.getMetadata() == null ? "" :  media.getMetadata().toJson(),media.getCreateSource(),media.getTogetherAlbumId(),media.getDescription(),media.getFlow_id(),media.getAlbumId(),media.getPhoto_owner(),
                                        media.getJoinTime(),media.getOri_file(),media.getLoca_ori_file(),media.getAlbum_last_update_time(),media.getId()});
                    }
                }
            }
            // Reached only after every album, member and media write has completed.
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Upserts albums from a remote listing together with their members and media in one
     * transaction. For each album, the number of newly inserted media is added to its unread
     * counter.
     */
    public void insertOrUpdateShareAlbum(List<ShareAlbum> albums) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            for (ShareAlbum album : albums){
                // The album row is written before its members and media, so the later unread-count
                // update finds the album by remote id.
                insertOrUpdateQueryDiverseAlbum(album,sqlExecutor);
                List<ShareMember> members = album.getShareMembers();
                // Unlike insertByRemoteId, a null member list or media list is allowed and
                // skipped.
                if (members != null){
                    for (ShareMember member : members){
                        ShareMemberDao.insertOrUpdateQueryDiverseMember(member,sqlExecutor);
                    }
                }
                List<ShareMedia> medias = album.getShareMedia();
                if (medias != null){
                    // new_count counts the media the helper reports as newly inserted; updated
                    // media do not count. Five media of which two are new gives new_count 2.
                    int new_count =0;
                    for (ShareMedia media : medias){
                        boolean isNew = ShareMediaDao.insertOrUpdateQueryDiverseMedia(media,sqlExecutor);
                        new_count = isNew ? new_count + 1: new_count;
                    }
                    // The unread update runs only when something new arrived, which avoids an
                    // extra read and write per album.
                    if (new_count > 0){
                        updateNewMediaCount(new_count,album.getRemoteId(),sqlExecutor);
                    }
                }
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * 增加之前的未浏览的数
     */
    public void updateNewMediaCount(int add,String album_id,ISQLExecutor sqlExecutor) throws SQLException{
        // Adds add to the stored unread counter of the album with remote id album_id. It uses the
        // caller's executor and opens no transaction, so atomicity depends on the caller. If no
        // album has that remote id, nothing is written.
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM"
                    + " WHERE SHARE_ALBUM_REMOTE_ID = ?", new Object[]{album_id});
            if (cursor.moveToNext()) {
                ShareAlbum album = generateShareAlbum(cursor);
                // The new value is the stored count plus the increment: an album at 4 unread
                // receiving 3 new media is written back as 7.
                int count = album.getUnReadCount()+add;
                sqlExecutor.execSQL("UPDATE TB_SHARE_ALBUM SET "
                        + "SHARE_ALBUM_UNREAD_COUNT = ?  WHERE "
                        + "SHARE_ALBUM_REMOTE_ID = ?", new Object[]{count,album_id});
            }
            // The cursor is closed only after the UPDATE has run, and cleared so the finally block
            // skips it.
            cursor.close();
            cursor = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Upserts one album keyed by remote id on the caller's executor. Callers provide the
     * transaction around it.
     */
    private void insertOrUpdateQueryDiverseAlbum(ShareAlbum album,ISQLExecutor sqlExecutor) throws SQLException{
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_ALBUM"
                    + " WHERE SHARE_ALBUM_REMOTE_ID = ?",
                    new Object[]{album.getRemoteId()});
            boolean has_data = false;
            // Only the existence of a row matters; the loop stops at the first match and no row
            // data is read.
            while (cursor.moveToNext()) {
                has_data = true;
                break;
            }
            cursor.close();
            cursor = null;
            // New albums are inserted with every column, including the init-load flags and unread
            // count from the object.
            if (!has_data) {
                sqlExecutor.execSQL("INSERT INTO TB_SHARE_ALBUM(SHARE_ALBUM_ID,SHARE_ALBUM_STATUS,SHARE_ALBUM_TYPE,"
                                + "SHARE_ALBUM_CREATE_TIME,SHARE_ALBUM_LAST_UPDATE_TIME,SHARE_ALBUM_SYNC_TOKEN,SHARE_ALBUM_TITLE,"
                                + "SHARE_ALBUM_RIGHTS,SHARE_ALBUM_MODE,SHARE_ALBUM_REMOTE_ID,"
                                + "SHARE_ALBUM_IS_DELETED,SHARE_ALBUM_CREATORID,"
                                + "SHARE_ALBUM_IS_COMPLETED_INITLOAD_PHOTO,SHARE_ALBUM_IS_COMPLETED_INITLOAD_ALBUM,SHARE_ALBUM_DESC,"
                                + "SHARE_ALBUM_UNREAD_COUNT)"
                                + " VALUES "
                                + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{album.getId(), album.getStatus(), album.getType(), album.getCreateTime(), album.getLastUpdateTime()
                                , album.getSyncToken(), album.getTitle(), album.getRights(),
                                album.getMode(), album.getRemoteId(), album.isDeleted(),album.getCreatorId(),album.isCompletedInitLoadPhoto(),album.isCompletedInitLoadAlbum(),album.getDescription(), album.getUnReadCount()});
            }
            else {
                // Existing albums are updated by remote id but keep their init-load flags and
                // unread count. Re-syncing an album therefore does not reset loading progress or
                // clear unread media. The local id is not changed either.
                sqlExecutor.execSQL("UPDATE TB_SHARE_ALBUM SET "
                                + "SHARE_ALBUM_TYPE=?,SHARE_ALBUM_TITLE=?,SHARE_ALBUM_RIGHTS=?,"
                                + "SHARE_ALBUM_MODE=?,SHARE_ALBUM_DESC=?,"
                                + "SHARE_ALBUM_LAST_UPDATE_TIME=?,SHARE_ALBUM_STATUS=?,"
                                + "SHARE_ALBUM_REMOTE_ID=?,SHARE_ALBUM_SYNC_TOKEN=?,"
                                + "SHARE_ALBUM_CREATORID=?,"
                                + "SHARE_ALBUM_IS_DELETED = ? "
                                + " WHERE "
                                + "SHARE_ALBUM_REMOTE_ID = ?",
                        new Object[]{album.getType(), album.getTitle(), album.getRights(), album.getMode(), album.getDescription(),
                                album.getLastUpdateTime(), album.getStatus(), album.getRemoteId(), album.getSyncToken(),album.getCreatorId(),album.isDeleted(), album.getRemoteId()});
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets the photo init-load flag to 1 for the album with this remote id. The album then drops
     * out of queryNotCompletedLoadInit once its album flag is also 1.
     */
    public void updateCompletedLoadInitPhoto(String id) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_SHARE_ALBUM SET "
                            + "SHARE_ALBUM_IS_COMPLETED_INITLOAD_PHOTO=? WHERE "
                            + "SHARE_ALBUM_REMOTE_ID = ?",
                    new Object[]{1, id});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Sets the album init-load flag to 1, matched by remote id, the counterpart of
     * updateCompletedLoadInitPhoto.
     */
    public void updateCompletedLoadInitAlbum(String id) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_SHARE_ALBUM SET "
                    + "SHARE_ALBUM_IS_COMPLETED_INITLOAD_ALBUM=? WHERE "
                    + "SHARE_ALBUM_REMOTE_ID = ?",
                    new Object[]{1, id});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
    /**
     * 获取全部未浏览的媒体数量
     * */
    public int getUnReadCountMedia() throws SQLException {
        // Sums the unread counters of all albums not marked deleted. The result stays 0 if the
        // query returns no row.
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        int count = 0;
        try {
            cursor = sqlExecutor.querySQL("SELECT sum(SHARE_ALBUM_UNREAD_COUNT)"
                            + " FROM TB_SHARE_ALBUM where SHARE_ALBUM_IS_DELETED != ? "
                    , new Object[]{1});
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * Maps the current cursor row to a ShareAlbum by looking up each album column by name. The
     * cursor may also hold joined member or media columns, because only SHARE_ALBUM_ names are
     * read. It does not move or close the cursor, and it sets no counts, members or thumbnail.
     */
    public static ShareAlbum generateShareAlbum(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_STATUS"));
        int type = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_TYPE"));
        long create_time = cursor.getLong(cursor.getColumnIndex("SHARE_ALBUM_CREATE_TIME"));
        long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("SHARE_ALBUM_LAST_UPDATE_TIME"));
        String syncToken = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_SYNC_TOKEN"));
        String title = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_TITLE"));
        int rights = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_RIGHTS"));
        int mode = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_MODE"));
        String desc = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_DESC"));
        String remote_id = cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_REMOTE_ID"));
        // Flags are stored as small integers, and only the value 1 reads as true. A stored 0, or
        // any other number, becomes false.
        boolean is_delete = cursor.getShort(cursor.getColumnIndex("SHARE_ALBUM_IS_DELETED")) == 1;
        String creatorId =cursor.getString(cursor.getColumnIndex("SHARE_ALBUM_CREATORID"));
        boolean completedInitLoadPhoto = cursor.getShort(cursor.getColumnIndex("SHARE_ALBUM_IS_COMPLETED_INITLOAD_PHOTO")) == 1;
        boolean completedInitLoadAlbum = cursor.getShort(cursor.getColumnIndex("SHARE_ALBUM_IS_COMPLETED_INITLOAD_ALBUM")) == 1;
        int unReadCount = cursor.getInt(cursor.getColumnIndex("SHARE_ALBUM_UNREAD_COUNT"));
        // Every field read above is copied onto a new object. Nothing else is set, so counts and
        // lists stay at their defaults until a caller fills them.
        ShareAlbum album = new ShareAlbum();
        album.setCreateTime(create_time);
        album.setDescription(desc);
        album.setId(id);
        album.setLastUpdateTime(lastUpdateTime);
        album.setStatus(status);
        album.setSyncToken(syncToken);
        album.setTitle(title);
        album.setRights(rights);
        album.setMode(mode);
        album.setType(type);
        album.setRemoteId(remote_id);
        album.setDeleted(is_delete);
        album.setCreatorId(creatorId);
        album.setIsCompletedInitLoadPhoto(completedInitLoadPhoto);
        album.setIsCompletedInitLoadAlbum(completedInitLoadAlbum);
        album.setUnReadCount(unReadCount);
        return album;
    }

}
