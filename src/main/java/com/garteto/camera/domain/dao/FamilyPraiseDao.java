/*
 * Stores and reads "praise" rows of table TB_FAMILY_PRAISE, each keyed by an operator id plus a
 * photo remote id, through the ISQLExecutor that BaseDao holds. Writes run inside a
 * begin/successful/end transaction, and the sync path either deletes or upserts each incoming row
 * in one transaction. Reads left-join the media table and the family-member table (member matched
 * on operator id and album id) and build objects with the shared generateFamilyPraise mapper,
 * filling member and media through the FamilyMemberDao and FamilyMediaDao helpers. Booleans are
 * stored as 1/0 integers. Two columns drive the UI flows: the read flag feeds unread counts and
 * mark-as-read, and the dynamic-message flag feeds the time-paged message feed.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.FamilyPraise;
import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * Data access for praise rows with a String key, which is the photo remote id returned by insert;
 * a single row is only located by operator id and photo id together.
 */
public class FamilyPraiseDao extends BaseDao<FamilyPraise, String> {
    /**
     * The executor is passed to BaseDao and fetched back through getSQLExecutor in every method,
     * so all methods share one database handle.
     */
    public FamilyPraiseDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    /**
     * Inserts one praise with a plain INSERT, so a second praise with an existing key is left to
     * the table's constraints, while the sync path uses INSERT OR REPLACE. The two flags go in as
     * 1 or 0, for example isRead true becomes 1. setTransactionSuccessful is reached only if
     * execSQL returns normally, and endTransaction runs in finally either way. Returns the photo
     * remote id as the key.
     */
    @Override
    public String insert(FamilyPraise mediaFavoriteWay) throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO TB_FAMILY_PRAISE(FAMILY_PRAISE_PHOTO_REMOTE_ID,FAMILY_PRAISE_OPER_ID,FAMILY_PRAISE_AlBUM_REMOTE_ID,FAMILY_PRAISE_TIME," +
                                "FAMILY_PRAISE_IS_DYNAMIC_MESSAGE" +
                                ",FAMILY_PRAISE_IS_READ) " +
                                "VALUES (?,?,?,?,?,?)",
                        new Object[]{mediaFavoriteWay.getPhotoRemoteId(), mediaFavoriteWay.getOperId(), mediaFavoriteWay.getAlbumRemoteId(), mediaFavoriteWay.getTime(),
                                mediaFavoriteWay.isDynamicMessage() ? 1 : 0, mediaFavoriteWay.isRead() ? 1 : 0});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return mediaFavoriteWay.getPhotoRemoteId();
    }

    /**
     * Deletes by the operator id and photo id pair, in that bind order to match the WHERE clause;
     * the album id and the other fields of the argument are ignored.
     */
    @Override
    public void delete(FamilyPraise mediaFavoriteWay) throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM TB_FAMILY_PRAISE WHERE FAMILY_PRAISE_OPER_ID=? and FAMILY_PRAISE_PHOTO_REMOTE_ID=?", new Object[]{mediaFavoriteWay.getOperId(), mediaFavoriteWay.getPhotoRemoteId()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rewrites only time and the two flags of the row matching operator id and photo id; the ids
     * and the album id are never changed here. If no row matches, the UPDATE affects nothing and
     * no error is raised by this code.
     */
    @Override
    public void update(FamilyPraise item) throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            // The bind array below must follow the placeholder order: three SET values first, then
            // operator id, then photo id.
            String sql = "UPDATE TB_FAMILY_PRAISE SET " +
                    "FAMILY_PRAISE_TIME=?," +
                    "FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=?," +
                    "FAMILY_PRAISE_IS_READ=?" +
                    " WHERE FAMILY_PRAISE_OPER_ID=? and " +
                    "FAMILY_PRAISE_PHOTO_REMOTE_ID=?";
            db.execSQL(sql, new Object[]{item.getTime(),
                    item.isDynamicMessage() ? 1 : 0,
                    item.isRead() ? 1 : 0,
                    item.getOperId(),
                    item.getPhotoRemoteId()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null without touching the database, so a lookup through the single-key BaseDao
     * signature never finds a row.
     */
    @Override
    @Deprecated
    public FamilyPraise queryByPrimaryKey(String id) {
        //不支持该方法
        //只能使用queryByPrimaryKey(String photoRemoteId,String operId)
        return null;
    }

    /**
     * Looks up one praise by photo and operator id; note the bind array lists operId first because
     * the WHERE clause names FAMILY_PRAISE_OPER_ID first. Returns null when no row matches. The
     * left join keeps the praise even without a member row for that operator and album.
     */
    public FamilyPraise queryByPrimaryKey(String photoRemoteId, String operId) throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();

        FamilyPraise familyPraise = null;
        IDBCursor cursor = db.querySQL("SELECT * FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE FAMILY_PRAISE_OPER_ID=? and FAMILY_PRAISE_PHOTO_REMOTE_ID=?", new Object[]{operId, photoRemoteId});
        // Only the first row is read; the key pair is expected to match at most one praise.
        if (cursor.moveToNext()) {
            familyPraise = generateFamilyPraise(cursor);
            FamilyMember familyMember =  FamilyMemberDao.generateFamilyMember(cursor);
            // The operator id is copied from the praise so the member carries it even when the
            // left join matched no member row and its member columns are null.
            familyMember.setOper_id(familyPraise.getOperId());
            familyPraise.setMember(familyMember);
        }
        // The cursor is closed after reading, whether or not a row was found.
        cursor.close();
        return familyPraise;
    }

    /**
     * Returns every praise with its media and member, in whatever order the database yields since
     * there is no ORDER BY. The select list is TB_FAMILY_PRAISE.* plus the column lists from
     * FamilyMediaDao, so the sample builders can find their columns by name without clashes from
     * the joined tables.
     */
    @Override
    public List<FamilyPraise> queryAll() throws SQLException {
        List<FamilyPraise> result = new ArrayList<FamilyPraise>();
        ISQLExecutor db = this.getSQLExecutor();
        IDBCursor cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*,"+ FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA")
                                + ","+FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER")+" FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEDIA"
                        +" on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
                , null);
        // Each row becomes one praise; left joins mean media or member columns may be empty when
        // the photo or member is not stored locally.
        while (cursor.moveToNext()) {
            FamilyPraise familyPraise = generateFamilyPraise(cursor);
            familyPraise.setMember(FamilyMediaDao.generateFamilyMemberSample(cursor));
            familyPraise.setMedia(FamilyMediaDao.generateMediaSample(cursor));
            result.add(familyPraise);
        }
        cursor.close();
        return result;
    }

    /**
     * Runs the same joined query as the no-argument queryAll and returns all praise rows with
     * media and member attached; the list argument is not read.
     */
    public List<FamilyPraise> queryAll(List<FamilyPraise> mediaAlbumWayList) throws SQLException {
        List<FamilyPraise> result = new ArrayList<FamilyPraise>();
        ISQLExecutor db = this.getSQLExecutor();
        IDBCursor cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*,"+ FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA")
                        + ","+FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER")+" FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEDIA"
                        +" on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
                , null);
        while (cursor.moveToNext()) {
            FamilyPraise familyPraise = generateFamilyPraise(cursor);
            familyPraise.setMember(FamilyMediaDao.generateFamilyMemberSample(cursor));
            familyPraise.setMedia(FamilyMediaDao.generateMediaSample(cursor));
            result.add(familyPraise);
        }
        cursor.close();
        return result;
    }

    /**
     * Maps the current cursor row to a FamilyPraise by column name rather than position, so it
     * works for both SELECT * and TB_FAMILY_PRAISE.* plus joined columns. Must be called only
     * after moveToNext returned true.
     */
    public static FamilyPraise generateFamilyPraise(IDBCursor cursor) {
        String photoRemoteId = cursor.getString(cursor.getColumnIndex("FAMILY_PRAISE_PHOTO_REMOTE_ID"));
        String operId = cursor.getString(cursor.getColumnIndex("FAMILY_PRAISE_OPER_ID"));
        String albumRemoteId = cursor.getString(cursor.getColumnIndex("FAMILY_PRAISE_AlBUM_REMOTE_ID"));
        long time = cursor.getLong(cursor.getColumnIndex("FAMILY_PRAISE_TIME"));
        // A flag is true only when the stored integer is exactly 1; for example 0, 2 or a null
        // column read as 0 all give false.
        boolean isRead = cursor.getInt(cursor.getColumnIndex("FAMILY_PRAISE_IS_READ")) == 1 ? true : false;
        boolean isDynamicMessage = cursor.getInt(cursor.getColumnIndex("FAMILY_PRAISE_IS_DYNAMIC_MESSAGE")) == 1 ? true : false;
        FamilyPraise result = new FamilyPraise();
        result.setPhotoRemoteId(photoRemoteId);
        result.setOperId(operId);
        result.setAlbumRemoteId(albumRemoteId);
        result.setTime(time);
        result.setIsRead(isRead);
        result.setIsDynamicMessage(isDynamicMessage);
        // Rows present in the table are never deletions, so the deleted flag, which only has
        // meaning on incoming sync lists, is always reset here.
        result.setIsDeleted(false);
        return result;
    }

    /**
     * Applies a synced list in one transaction: a praise marked deleted removes its row, any other
     * is inserted or replaced. Because setTransactionSuccessful comes after the loop, a failure on
     * any item skips it and endTransaction runs without it. An empty list commits an empty
     * transaction.
     */
    public void insertListPraiseForSync(List<FamilyPraise> mediaFavorites) throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            for (FamilyPraise mediaFavorite : mediaFavorites) {
                if (mediaFavorite.isDeleted()) {
                    // Deletion matches operator id and photo id only, the same key used by delete
                    // and update.
                    db.execSQL("DELETE FROM TB_FAMILY_PRAISE WHERE FAMILY_PRAISE_OPER_ID=? and FAMILY_PRAISE_PHOTO_REMOTE_ID=?", new Object[]{mediaFavorite.getOperId(), mediaFavorite.getPhotoRemoteId()});
                } else {
                    // 保留已有记录的已读状态
                    db.execSQL("INSERT OR REPLACE INTO TB_FAMILY_PRAISE(FAMILY_PRAISE_PHOTO_REMOTE_ID,FAMILY_PRAISE_OPER_ID,FAMILY_PRAISE_AlBUM_REMOTE_ID,FAMILY_PRAISE_TIME," +
                                    "FAMILY_PRAISE_IS_DYNAMIC_MESSAGE" +
                                    ",FAMILY_PRAISE_IS_READ) " +
                                    "VALUES (?,?,?,?,?,COALESCE((SELECT FAMILY_PRAISE_IS_READ FROM TB_FAMILY_PRAISE WHERE FAMILY_PRAISE_OPER_ID=? and FAMILY_PRAISE_PHOTO_REMOTE_ID = ?),?))",
                            new Object[]{mediaFavorite.getPhotoRemoteId(), mediaFavorite.getOperId(), mediaFavorite.getAlbumRemoteId(), mediaFavorite.getTime(),
                                    mediaFavorite.isDynamicMessage() ? 1 : 0, mediaFavorite.getOperId(), mediaFavorite.getPhotoRemoteId(), mediaFavorite.isRead() ? 1 : 0});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Lists every praise on one photo with its member attached, unordered; each member gets the
     * praise's operator id for the same reason as in queryByPrimaryKey. Returns an empty list when
     * the photo has no praise.
     */
    public List<FamilyPraise> queryAllFamilyPriase(String photoRemoteId) throws SQLException {
        List<FamilyPraise> result = new ArrayList<FamilyPraise>();
        ISQLExecutor db = this.getSQLExecutor();
        IDBCursor cursor = db.querySQL("SELECT * FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE FAMILY_PRAISE_PHOTO_REMOTE_ID=?", new Object[]{photoRemoteId});
        while (cursor.moveToNext()) {
            FamilyPraise familyPraise = generateFamilyPraise(cursor);
            FamilyMember familyMember =  FamilyMemberDao.generateFamilyMember(cursor);
            familyMember.setOper_id(familyPraise.getOperId());
            familyPraise.setMember(familyMember);
            result.add(familyPraise);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns all unread praises, those with read flag 0, with media and member attached. Rows
     * whose flag is any value other than 0 are excluded here, matching how generateFamilyPraise
     * treats non-1 values only for the object, not for the query.
     */
    public List<FamilyPraise> queryAllNotRead() throws SQLException {
        List<FamilyPraise> result = new ArrayList<FamilyPraise>();
        ISQLExecutor db = this.getSQLExecutor();
        IDBCursor cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*,"+ FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA")
                                +","+FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER")+" FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEDIA"
                        +" on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID WHERE FAMILY_PRAISE_IS_READ=?", new Object[]{0});
        while (cursor.moveToNext()) {
            FamilyPraise familyPraise = generateFamilyPraise(cursor);
            familyPraise.setMember(FamilyMediaDao.generateFamilyMemberSample(cursor));
            familyPraise.setMedia(FamilyMediaDao.generateMediaSample(cursor));
            result.add(familyPraise);
        }
        cursor.close();
        return result;
    }

    /**
     * Counts rows whose read flag is 0. count(1) yields exactly one row, so the loop runs once;
     * count stays 0 only if no row came back.
     */
    public long getNotReadCount() throws SQLException {
        long count = 0;
        ISQLExecutor db = this.getSQLExecutor();
        IDBCursor cursor = db.querySQL("SELECT count(1) FROM TB_FAMILY_PRAISE WHERE FAMILY_PRAISE_IS_READ=?", new Object[]{0});
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;

    }

    /**
     * Counts unread praises limited to media that operId owns, has praised or has commented on.
     */
    public long getNotReadCount(String operId) throws SQLException {
        long count = 0;
        ISQLExecutor db = this.getSQLExecutor();
        // The inner subquery can produce many rows per media, one per praise and comment
        // combination; DISTINCT collapses them to one id each so joining back does not count a
        // praise more than once. Example: a photo with 3 praises and 2 comments gives 6 joined
        // rows but one mediaId, so its unread praises are counted once each. The OR conditions
        // need all three binds set to the same operId, followed by 0 for the read flag.
        IDBCursor cursor = db.querySQL("SELECT count(1) FROM TB_FAMILY_PRAISE " +
                "inner join (" +
                "SELECT distinct  TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId FROM TB_FAMILY_MEDIA "+
                "left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                "left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                "WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=?  "+
                ") as currentmedia on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                " WHERE FAMILY_PRAISE_IS_READ=?", new Object[]{operId, operId, operId,0});
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;

    }

    /**
     * Marks every unread praise as read in one UPDATE; rows already at 1 are untouched by the
     * WHERE clause.
     */
    public void readAllUnReadPraise() throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            String sql = "UPDATE TB_FAMILY_PRAISE SET " +
                    "FAMILY_PRAISE_IS_READ=?" +
                    " WHERE FAMILY_PRAISE_IS_READ=?";
            db.execSQL(sql, new Object[]{1,0});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same as readAllUnReadPraise but limited to one photo, binding 1 for the new value, 0 for the
     * old value and then the photo id.
     */
    public void readAllUnReadPraiseForMedia(String photoRemoteId) throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            String sql = "UPDATE TB_FAMILY_PRAISE SET " +
                    "FAMILY_PRAISE_IS_READ=?" +
                    " WHERE FAMILY_PRAISE_IS_READ=? and FAMILY_PRAISE_PHOTO_REMOTE_ID=?";
            db.execSQL(sql, new Object[]{1,0,photoRemoteId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * 查询作为动态消息的点赞。
     * 若messages中有点赞且size大于0，只取早于其中最后一个点赞时间的记录；
     * endTime不为-1时，只取不早于endTime的记录。
     *
     * @param size
     * @param messages
     * @param endTime  -1表示不限制起始时间
     * @return
     */
    public Page<FamilyPraise> queryAllForDynamic(int size, List<PraiseAndCommentMessage> messages, long endTime) throws SQLException {
        // Builds a page of dynamic-message praises, newest first.
        List<FamilyPraise> results = new ArrayList<FamilyPraise>();
        Page<FamilyPraise> page = new Page<>();
        ISQLExecutor db = this.getSQLExecutor();
        String mediaColumns = FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA");
        String memberColumns = FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER");
        FamilyPraise lastPraise = null;
        IDBCursor cursor = null;
        // A null messages list is treated like one without praises, giving the first-page branch.
        if (messages != null) {
            //找出最后一个点赞消息
            for (PraiseAndCommentMessage message : messages) {
                // Each match overwrites the previous one, so lastPraise ends as the final praise
                // in list order and any comments are skipped. Example: [comment, praise at 500,
                // comment, praise at 300] leaves the praise at 300.
                if (message instanceof FamilyPraise) {
                    lastPraise = (FamilyPraise) message;
                }
            }
        }
        // size is used only as a gate here; it does not limit the row count, since no query has a
        // LIMIT clause.
        if (lastPraise != null && size > 0) {

            // Strictly earlier than the last praise's time, so the praise already shown is not
            // returned again; rows sharing that exact time are also skipped.
            long lastPraiseTime = lastPraise.getTime();
            if (endTime == -1) {
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=? and FAMILY_PRAISE_TIME<?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{1, lastPraiseTime});

            } else {
                // Both bounds apply: endTime inclusive, last praise time exclusive. Example:
                // endTime 100 and last praise at 300 select times 100 through 299, newest first.
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=? and FAMILY_PRAISE_TIME>=? and FAMILY_PRAISE_TIME<?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{1, endTime, lastPraiseTime});

            }

        } else {
            // No earlier praise to continue from, so this is the first page: all dynamic praises,
            // optionally cut off below endTime.
            if (endTime == -1) {
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE " +
                                "left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{1});
            } else {
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=? and FAMILY_PRAISE_TIME>=?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{1, endTime});
            }
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FamilyPraise familyPraise = generateFamilyPraise(cursor);
                // rowid is selected under the alias praiseRowId because TB_FAMILY_PRAISE.* does
                // not include it; it is read as an int.
                int rowId = cursor.getInt(cursor.getColumnIndex("praiseRowId"));
                familyPraise.setRowId(rowId);
                familyPraise.setMember(FamilyMediaDao.generateFamilyMemberSample(cursor));
                familyPraise.setMedia(FamilyMediaDao.generateMediaSample(cursor));
                results.add(familyPraise);
            }
            cursor.close();
        }
        // pageSize is the number of rows actually returned, not the requested size.
        page.setData(results);
        page.setPageSize(results.size());
        // The total counts every dynamic praise, independent of the time bounds used for the data
        // above.
        IDBCursor countCursor = db.querySQL("SELECT count(1) " +
                        " FROM TB_FAMILY_PRAISE" +
                        " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE = ? "
                , new Object[]{1});
        long count = 0;
        while (countCursor.moveToNext()) {
            count = countCursor.getLong(0);
            page.setTotal(count);
        }
        countCursor.close();

        // Given the DESC order, the last result is the oldest praise on the page; it is wrapped in
        // a one-element list so the caller can use it as the lastPraise for the next call. An
        // empty page leaves lastTimeMedias unset.
        if (results.size() > 0) {
            List lastTimeMedias = new ArrayList<>();
            lastTimeMedias.add(results.get(results.size() - 1));
            page.setLastTimeMedias(lastTimeMedias);
        }
        return page;
    }

    /**
     * Same paging as the three-argument version, restricted to praises on media that operId owns,
     * praised or commented on.
     */
    public Page<FamilyPraise> queryAllForDynamic(int size, List<PraiseAndCommentMessage> messages, long endTime, String operId) throws SQLException {
        List<FamilyPraise> results = new ArrayList<FamilyPraise>();
        Page<FamilyPraise> page = new Page<>();
        ISQLExecutor db = this.getSQLExecutor();
        String mediaColumns = FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA");
        String memberColumns = FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER");
        IDBCursor cursor = null;
        FamilyPraise lastPraise = null;
        // Same scan as in the other overload: the last FamilyPraise in the list becomes the cursor
        // position, and a null list means the first page.
        if (messages != null) {
            //找出最后一个点赞消息
            for (PraiseAndCommentMessage message : messages) {
                if (message instanceof FamilyPraise) {
                    lastPraise = (FamilyPraise) message;
                }
            }
        }
        // 只包含operId拥有、点赞或评论过的媒体
        if (lastPraise != null && size > 0) {
            // Despite its name this holds the last praise's time, used as the exclusive upper
            // bound below.
            long lastCommentTime = lastPraise.getTime();
            if (endTime == -1) {
                // The three operId binds come first because the subquery's placeholders appear
                // before the outer WHERE clause; then 1 for the dynamic flag and the time bound.
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE" +
                                " inner join (" +
                                        "SELECT distinct  TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId FROM TB_FAMILY_MEDIA "+
                                        "left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                        "left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                        "WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=?  "+
                                    ") as currentmedia on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                " left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=? and FAMILY_PRAISE_TIME<?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{operId, operId, operId,1, lastCommentTime});

            } else {
                // Bind order here is operId three times, 1, endTime, then the last praise time,
                // following the placeholders from left to right.
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE" +
                                " inner join (" +
                                "SELECT distinct  TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId FROM TB_FAMILY_MEDIA "+
                                "left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                "left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                "WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=?  "+
                                ") as currentmedia on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                " left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=? and FAMILY_PRAISE_TIME>=? and FAMILY_PRAISE_TIME<?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{operId, operId, operId,1, endTime, lastCommentTime});
            }

        } else {
            if (endTime == -1) {
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE" +
                                " inner join (" +
                                "SELECT distinct  TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId FROM TB_FAMILY_MEDIA "+
                                "left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                "left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                "WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=?  "+
                                ") as currentmedia on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                " left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{operId, operId, operId,1});
            } else {
                cursor = db.querySQL("SELECT TB_FAMILY_PRAISE.*," + mediaColumns + "," + memberColumns + ",TB_FAMILY_PRAISE.rowid as praiseRowId " +
                                " FROM TB_FAMILY_PRAISE" +
                                " inner join (" +
                                "SELECT distinct  TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId FROM TB_FAMILY_MEDIA "+
                                "left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                "left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                                "WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=?  "+
                                ") as currentmedia on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                " left join TB_FAMILY_MEDIA on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID " +
                                "left join TB_FAMILY_MEMBER on TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID " +
                                "and TB_FAMILY_PRAISE.FAMILY_PRAISE_AlBUM_REMOTE_ID = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID" +
                                " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=? and FAMILY_PRAISE_TIME>=?" +
                                "  " +
                                " ORDER BY FAMILY_PRAISE_TIME DESC ",
                        new Object[]{operId, operId, operId,1, endTime});
            }

        }

        // Row mapping is the same as in the three-argument version, including the rowid alias read
        // as an int.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FamilyPraise familyPraise = generateFamilyPraise(cursor);
                int rowId = cursor.getInt(cursor.getColumnIndex("praiseRowId"));
                familyPraise.setRowId(rowId);
                familyPraise.setMember(FamilyMediaDao.generateFamilyMemberSample(cursor));
                familyPraise.setMedia(FamilyMediaDao.generateMediaSample(cursor));
                results.add(familyPraise);
            }
            cursor.close();
        }
        page.setData(results);
        page.setPageSize(results.size());
        // The total uses the same DISTINCT media filter for operId but no time bounds, so it
        // counts all of that user's dynamic praises.
        IDBCursor countCursor = db.querySQL("SELECT count(1) " +
                        " FROM TB_FAMILY_PRAISE" +
                        " inner join (" +
                        "SELECT distinct  TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId FROM TB_FAMILY_MEDIA "+
                        "left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                        "left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID "+
                        "WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=?  "+
                        ") as currentmedia on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                        " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE = ? "
                , new Object[]{operId, operId, operId,1});
        long count = 0;
        while (countCursor.moveToNext()) {
            count = countCursor.getLong(0);
            page.setTotal(count);
        }
        countCursor.close();

        // Carries the oldest returned praise forward as the continuation point, as in the other
        // overload.
        if (results.size() > 0) {
            List lastTimeMedias = new ArrayList<>();
            lastTimeMedias.add(results.get(results.size() - 1));
            page.setLastTimeMedias(lastTimeMedias);
        }
        return page;
    }

    /**
     * Sets the dynamic flag to 0 on every row that has it at 1; the rows stay, but they drop out
     * of both queryAllForDynamic versions and their totals.
     */
    public void clearDynamicMessage() throws SQLException {
        ISQLExecutor db = this.getSQLExecutor();
        db.beginTransaction();
        try {
            String sql = "UPDATE TB_FAMILY_PRAISE SET " +
                    "FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=?" +
                    " WHERE FAMILY_PRAISE_IS_DYNAMIC_MESSAGE=? ";
            db.execSQL(sql, new Object[]{0,1});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


}
