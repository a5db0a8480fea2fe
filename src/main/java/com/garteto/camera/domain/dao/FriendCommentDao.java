/*
 * Reads and writes friend comments in TB_FRIEND_COMMENT through the ISQLExecutor held by BaseDao.
 * Each write method (insert, update, delete, sync, and the read-flag and dynamic-flag updates)
 * runs inside a begin, mark-successful, end transaction on that executor. Reads left-join the
 * commenting member by operator id and album id, and often the commented media. Through
 * getParent_node_comment_sql they also join the parent comment and its member under PARENT_ column
 * names. The static mappers generateFriendComment and generateParentFriendComment turn each cursor
 * row into FriendComment objects. The two queryAllForDynamic overloads page through rows flagged
 * as dynamic messages, anchored on the last FriendComment the caller passes back.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FriendComment;
import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * 评论dao
 *
 */
public class FriendCommentDao extends BaseDao<FriendComment, String> {

    /**
     * The executor goes to BaseDao, and each query and write method fetches it back with
     * getSQLExecutor(); this class declares no fields of its own.
     */
    public FriendCommentDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }

    /**
     * Writes one row with every column taken from the model, including the local id, which the
     * caller must already have set; that same id is what the method returns, and nothing is
     * generated here. Both flags are stored as 1 or 0, matching the == 1 test in
     * generateFriendComment.
     */
    @Override
    public String insert(FriendComment model) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // If execSQL throws, setTransactionSuccessful is skipped but the finally block still calls
        // endTransaction, so the exception propagates after a transaction that was never marked
        // successful; every write method in this class follows this pattern.
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("INSERT INTO TB_FRIEND_COMMENT("
                            + "FRIEND_COMMENT_ID,FRIEND_COMMENT_REMOTE_ID,FRIEND_COMMENT_PHOTO_REMOTE_ID,FRIEND_COMMENT_OPER_ID,FRIEND_COMMENT_AlBUM_REMOTE_ID,"
                            + "FRIEND_COMMENT_CONTENT,FRIEND_COMMENT_PARENT_NODE_REMOTE_ID,FRIEND_COMMENT_TIME,FRIEND_COMMENT_IS_DYNAMIC_MESSAGE,FRIEND_COMMENT__IS_READ"
                            + ") VALUES (?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{model.getId(), model.getRemoteId(), model.getPhotoRemoteId(), model.getOperId(), model.getAlbumRemoteId(), model.getContent(),
                            model.getParentNodeRemoteId(), model.getTime(), model.isDynamicMessage() ? 1 : 0, model.isRead() ? 1 : 0});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
        return model.getId();
    }

    /**
     * Deletes by local id only; the other model fields are ignored, and an id that matches no row
     * changes nothing. Sync deletions go by remote id instead, in insertListCommentForSync.
     */
    @Override
    public void delete(FriendComment model) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("DELETE FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_ID=?",
                    new Object[]{model.getId()});

            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Overwrites every column of the row whose local id equals model.getId(). The id is bound
     * twice, as the SET value and in WHERE, so the key itself stays the same; a model with an
     * unknown id updates no rows.
     */
    @Override
    public void update(FriendComment model) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_FRIEND_COMMENT SET " +
                            "FRIEND_COMMENT_ID=?,FRIEND_COMMENT_REMOTE_ID=?,FRIEND_COMMENT_PHOTO_REMOTE_ID=?,FRIEND_COMMENT_OPER_ID=?,FRIEND_COMMENT_AlBUM_REMOTE_ID=?,"
                            + "FRIEND_COMMENT_CONTENT=?,FRIEND_COMMENT_PARENT_NODE_REMOTE_ID=?,FRIEND_COMMENT_TIME=?,FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=?,FRIEND_COMMENT__IS_READ=? "
                            + "WHERE " + "FRIEND_COMMENT_ID = ?",
                    new Object[]{model.getId(), model.getRemoteId(), model.getPhotoRemoteId(), model.getOperId(), model.getAlbumRemoteId(), model.getContent(),
                            model.getParentNodeRemoteId(), model.getTime(), model.isDynamicMessage() ? 1 : 0, model.isRead() ? 1 : 0, model.getId()});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Looks up one comment by local id and returns null when the cursor is empty. The member table
     * is joined, but only comment columns are mapped, so the result is given no member, media or
     * parent comment; queryByRemoteId or the list queries attach those.
     */
    @Override
    public FriendComment queryByPrimaryKey(String key) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // Members are matched on both operator id and album id, so a person is joined through the
        // member row of the comment's album; a comment with no such member row still comes back
        // through the left join.
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID WHERE FRIEND_COMMENT_ID = ?", new Object[]{key});
        FriendComment model = null;
        if (cursor.moveToNext()) {
            model = generateFriendComment(cursor);
        }
        cursor.close();
        return model;
    }

    /**
     * Returns every comment, newest first, each with its member, media and parent comment. Unlike
     * the dynamic queries it does not select the rowid, so setRowId is never called on these
     * models.
     */
    @Override
    public List<FriendComment> queryAll() throws SQLException {
        List<FriendComment> list = new ArrayList<FriendComment>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // The member and media columns are chosen by FriendMediaDao helpers and read back by
        // FriendMediaDao mappers in the loop, while the parent columns come from
        // getParent_node_comment_sql under PARENT_ names, which keeps them apart from the child's
        // own columns in the same row.
        IDBCursor cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA") + "," + FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER") + " FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" + getParent_node_comment_sql("") + " ORDER BY FRIEND_COMMENT_TIME DESC", null);
        while (cursor.moveToNext()) {
            FriendComment model = generateFriendComment(cursor);
            model.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
            model.setMedia(FriendMediaDao.generateMediaSample(cursor));
            // generateParentFriendComment returns null for rows whose parent join matched nothing,
            // so top-level comments get a null parentNodeComment.
            FriendComment parentComment = generateParentFriendComment(cursor);
            model.setParentNodeComment(parentComment);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns one page of comments flagged as dynamic messages, ordered by newest time first and,
     * within one time, by ascending rowid. dynamicTimes carries the anchor from the previous page;
     * without a FriendComment in it, the first page is read. The Page holds the rows, their actual
     * count as pageSize, the total number of dynamic comments, and a one-element list with the
     * last row for use as the next anchor.
     */
    public Page<FriendComment> queryAllForDynamic(int pageSize, List<PraiseAndCommentMessage> dynamicTimes) throws SQLException {

        List<FriendComment> list = new ArrayList<FriendComment>();
        Page<FriendComment> page = new Page<FriendComment>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String friend_media_colums = FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA");
        String friend_member_colums = FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER");
        FriendComment lasFriendComment = null;
        // The loop scans the whole list and keeps overwriting, so the last FriendComment in
        // dynamicTimes becomes the anchor and other message types are passed over. Example:
        // [comment A, other X, comment B] gives anchor B, and [other X] leaves it null.
        if (dynamicTimes != null && !dynamicTimes.isEmpty()) {
            for (PraiseAndCommentMessage lastMedia : dynamicTimes) {
                lasFriendComment = lastMedia instanceof FriendComment ? (FriendComment) lastMedia
                        : lasFriendComment;
            }
        }
        IDBCursor cursor = null;
        // Three query shapes follow: anchored with a positive page size, anchored without one, and
        // unanchored. Each filters on the dynamic flag being 1 and exposes the rowid as
        // commentRowId, for the tie-break ordering and for the next anchor.
        if (lasFriendComment != null) {
            // The anchor's time is the boundary for all anchored queries: equal in the tie query,
            // >= in the unlimited one and < in the top-up query.
            long lastFriendCommentTime = lasFriendComment.getTime();
            if (pageSize > 0) {
                // This first anchored query fetches only rows with exactly the anchor's time and a
                // rowid above the anchor's, which are the ties that sort after it under the
                // ascending rowid tie-break; strictly older rows are added by the top-up query
                // below.
                cursor = sqlExecutor
                        .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                " FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEDIA on " +
                                "TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? and FRIEND_COMMENT_TIME=? and commentRowId > ? " +
                                "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?"
                        , new Object[]{
                                1,
                                lastFriendCommentTime,
                                lasFriendComment.getRowId(),
                                pageSize,
                                0});
            } else {
                // With an anchor and a pageSize of zero or less, LIMIT is dropped and every
                // dynamic comment whose time is at or after the anchor's time is returned, the
                // anchor included; the top-up query is skipped because it requires pageSize > 0.
                cursor = sqlExecutor
                        .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                        + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                        " FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                        " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                        getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? and FRIEND_COMMENT_TIME>=? " +
                                        "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC",
                                new Object[]{
                                        1,
                                        lastFriendCommentTime});
            }
        } else {
            // Unanchored first page: the newest pageSize dynamic comments. Under SQLite's LIMIT
            // rules a pageSize of 0 yields no rows and a negative one yields all of them.
            cursor = sqlExecutor
                    .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                    + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                    " FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                    " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                    getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? " +
                                    "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                            new Object[]{
                                    1,
                                    pageSize,
                                    0});
        }
        // This mapping loop is repeated for the top-up query and again in the userId overload, so
        // a change to how rows are mapped has to be made in all four places.
        while (cursor.moveToNext()) {
            FriendComment model = generateFriendComment(cursor);
            // The rowid is kept on the model so that the last row of this page can later supply
            // getRowId() to the commentRowId > ? condition.
            model.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
            model.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
            model.setMedia(FriendMediaDao.generateMediaSample(cursor));
            FriendComment parentComment = generateParentFriendComment(cursor);
            model.setParentNodeComment(parentComment);
            list.add(model);
        }
        cursor.close();
        int commentCount = list.size();
        // Tops up an anchored page with strictly older comments. Example: pageSize 10, anchor time
        // 500 with rowid 7; if rowids 8 and 9 also have time 500, the first query returns 2, and
        // this one asks for 8 rows with time < 500, giving at most 10. When the first query
        // already filled pageSize rows, the limit below is 0 and nothing is added.
        if (lasFriendComment != null && pageSize > 0 && commentCount <= pageSize) {
            cursor = sqlExecutor
                    .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                    + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                    " FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                    " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                    getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? and FRIEND_COMMENT_TIME<? " +
                                    "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                            new Object[]{
                                    1,
                                    lasFriendComment.getTime(),
                                    pageSize - commentCount,
                                    0});
            // Top-up rows are appended after the first query's rows, which keeps the overall
            // order: same-time ties first, then strictly older times, newest first.
            while (cursor.moveToNext()) {
                FriendComment model = generateFriendComment(cursor);
                model.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
                model.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
                model.setMedia(FriendMediaDao.generateMediaSample(cursor));
                FriendComment parentComment = generateParentFriendComment(cursor);
                model.setParentNodeComment(parentComment);
                list.add(model);
            }
            cursor.close();
        }


        // pageSize is set to the number of rows actually returned, not the requested size, so it
        // is smaller on a short last page and unrelated to the argument when that was not
        // positive.
        page.setData(list);
        page.setPageSize(list.size());
        // The total counts every comment with the dynamic flag set, whatever the anchor, so it
        // stays the same from page to page as long as the table does not change.
        cursor = sqlExecutor
                .querySQL(
                        "SELECT count(FRIEND_COMMENT_ID) " +
                                " FROM TB_FRIEND_COMMENT" + " WHERE " +
                                "FRIEND_COMMENT_IS_DYNAMIC_MESSAGE" + " = ? "

                        , new Object[]{
                                1
                        });
        // count returns a single row, so setTotal is called once; it is not called at all only if
        // the cursor came back empty.
        while (cursor.moveToNext()) {
            page.setTotal(cursor.getLong(0));
        }
        cursor.close();
        // An empty page leaves lastTimeMedias unset, so it offers no anchor; otherwise the last
        // row, the oldest in the page's order, becomes the candidate anchor for the next call.
        if (list.size() > 0) {
            final List<FriendComment> lastMedias = new ArrayList<FriendComment>();
            lastMedias.add(list.get(list.size() - 1));
            page.setLastTimeMedias(lastMedias);
        }
        return page;
    }


    /**
     * Same paging as the overload without userId, restricted to comments on media that userId
     * owns, has praised or has commented on. The restriction is an inner join to a DISTINCT list
     * of media ids, so a media matched through several praises or comments still contributes each
     * of its comments once. Each statement binds userId three times ahead of the other parameters,
     * because the subquery's placeholders come first in the SQL text.
     */
    public Page<FriendComment> queryAllForDynamic(int pageSize, List<PraiseAndCommentMessage> dynamicTimes, String userId) throws SQLException {

        List<FriendComment> list = new ArrayList<FriendComment>();
        Page<FriendComment> page = new Page<FriendComment>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String friend_media_colums = FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA");
        String friend_member_colums = FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER");
        FriendComment lasFriendComment = null;
        if (dynamicTimes != null && !dynamicTimes.isEmpty()) {
            for (PraiseAndCommentMessage lastMedia : dynamicTimes) {
                lasFriendComment = lastMedia instanceof FriendComment ? (FriendComment) lastMedia
                        : lasFriendComment;
            }
        }
        IDBCursor cursor = null;
        if (lasFriendComment != null) {
            long lastFriendCommentTime = lasFriendComment.getTime();
            if (pageSize > 0) {
                // Anchored with a positive page size: ties at the anchor's time after its rowid,
                // among the user's media only; the older remainder is fetched by the top-up query
                // below.
                cursor = sqlExecutor
                        .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                " FROM TB_FRIEND_COMMENT inner join (" + "SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=? " +
                                " ) as currentmedia on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                " left join TB_FRIEND_MEDIA on " +
                                "TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? and FRIEND_COMMENT_TIME=? and commentRowId > ? " +
                                "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?"
                        , new Object[]{
                                userId,
                                userId,
                                userId,
                                1,
                                lastFriendCommentTime,
                                lasFriendComment.getRowId(),
                                pageSize,
                                0});
            } else {
                // Anchored with a pageSize of zero or less: all of the user's dynamic comments at
                // or after the anchor's time, with no LIMIT and no top-up.
                cursor = sqlExecutor
                        .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                        + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                        " FROM TB_FRIEND_COMMENT inner join (" + "SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=? " +
                                        " ) as currentmedia on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                        " left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                        " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                        getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? and FRIEND_COMMENT_TIME>=? " +
                                        "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC",
                                new Object[]{
                                        userId,
                                        userId,
                                        userId,
                                        1,
                                        lastFriendCommentTime});
            }
        } else {
            // Unanchored first page for this user; the SQLite LIMIT rules for a pageSize of 0 or a
            // negative one apply as in the other overload.
            cursor = sqlExecutor
                    .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                    + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                    " FROM TB_FRIEND_COMMENT inner join (" + "SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=? " +
                                    " ) as currentmedia on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                    " left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                    " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                    getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? " +
                                    "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                            new Object[]{
                                    userId,
                                    userId,
                                    userId,
                                    1,
                                    pageSize,
                                    0});
        }
        // Mapping matches the other overload; currentmedia contributes only its mediaId column,
        // which the mappers in this file do not read.
        while (cursor.moveToNext()) {
            FriendComment model = generateFriendComment(cursor);
            model.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
            model.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
            model.setMedia(FriendMediaDao.generateMediaSample(cursor));
            FriendComment parentComment = generateParentFriendComment(cursor);
            model.setParentNodeComment(parentComment);
            list.add(model);
        }
        cursor.close();
        int commentCount = list.size();
        // Top-up with older comments on the same media set, limited to pageSize minus the rows
        // already found, exactly as in the other overload.
        if (lasFriendComment != null && pageSize > 0 && commentCount <= pageSize) {
            cursor = sqlExecutor
                    .querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + friend_media_colums
                                    + "," + friend_member_colums + ",TB_FRIEND_COMMENT.rowid as commentRowId " +
                                    " FROM TB_FRIEND_COMMENT inner join (" + "SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=? " +
                                    " ) as currentmedia on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId" +
                                    " left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                    " left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                    getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? and FRIEND_COMMENT_TIME<? " +
                                    "  ORDER BY FRIEND_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                            new Object[]{
                                    userId,
                                    userId,
                                    userId,
                                    1,
                                    lasFriendComment.getTime(),
                                    pageSize - commentCount,
                                    0});
            while (cursor.moveToNext()) {
                FriendComment model = generateFriendComment(cursor);
                model.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
                model.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
                model.setMedia(FriendMediaDao.generateMediaSample(cursor));
                FriendComment parentComment = generateParentFriendComment(cursor);
                model.setParentNodeComment(parentComment);
                list.add(model);
            }
            cursor.close();
        }


        page.setData(list);
        page.setPageSize(list.size());
        // The total is restricted the same way, to dynamic comments on the user's media, so it
        // matches the set this overload pages through rather than the unrestricted count.
        cursor = sqlExecutor
                .querySQL(
                        "SELECT count(FRIEND_COMMENT_ID) "
                                + " FROM TB_FRIEND_COMMENT"
                                + " inner join ("
                                + "SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=? "
                                + " ) as currentmedia on " + "TB_FRIEND_COMMENT" + "." + "FRIEND_COMMENT_PHOTO_REMOTE_ID" + "=currentmedia.mediaId"
                                + " WHERE "
                                + "FRIEND_COMMENT_IS_DYNAMIC_MESSAGE"
                                + " = ? "

                        , new Object[]{
                                userId,
                                userId,
                                userId,
                                1
                        });
        while (cursor.moveToNext()) {
            page.setTotal(cursor.getLong(0));
        }
        cursor.close();
        if (list.size() > 0) {
            final List<FriendComment> lastMedias = new ArrayList<FriendComment>();
            lastMedias.add(list.get(list.size() - 1));
            page.setLastTimeMedias(lastMedias);
        }
        return page;
    }

    /**
     * Finds one comment by remote id, or returns null. Unlike queryByPrimaryKey it also maps the
     * joined member through FriendMemberDao.generateFriendMember; media and parent are not loaded.
     * If several rows shared a remote id, only the first one the cursor returns would be used.
     */
    public FriendComment queryByRemoteId(String remoteId) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID WHERE FRIEND_COMMENT_REMOTE_ID = ?", new Object[]{remoteId});
        FriendComment model = null;
        if (cursor.moveToNext()) {
            model = generateFriendComment(cursor);
            model.setMember(FriendMemberDao.generateFriendMember(cursor));
        }
        cursor.close();
        return model;
    }


    /**
     * Lists comments whose read column is 0, newest first, with member, media and parent as in
     * queryAll. Such rows are written by insert, update and sync when isRead() is false;
     * readAllUnReadComment turns them to 1 and so empties this list.
     */
    public List<FriendComment> queryAllNotRead() throws SQLException {
        List<FriendComment> list = new ArrayList<FriendComment>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_FRIEND_COMMENT.*," + FriendMediaDao.getfriendMediaColumns("TB_FRIEND_MEDIA") + "," + FriendMediaDao.getfriendMemberColumns("TB_FRIEND_MEMBER") + " FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEDIA on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" + getParent_node_comment_sql("") + " WHERE FRIEND_COMMENT__IS_READ=?  ORDER BY FRIEND_COMMENT_TIME DESC", new Object[]{0});
        while (cursor.moveToNext()) {
            FriendComment model = generateFriendComment(cursor);
            model.setMember(FriendMediaDao.generateFriendMemberSample(cursor));
            model.setMedia(FriendMediaDao.generateMediaSample(cursor));
            FriendComment parentComment = generateParentFriendComment(cursor);
            model.setParentNodeComment(parentComment);
            list.add(model);
        }
        cursor.close();
        return list;
    }


    /**
     * Applies a sync batch in one transaction: deleted models are removed by remote id, and all
     * others are upserted keyed on remote id. Example of the upsert: an existing row with local id
     * L1 and read flag 1 meets an incoming model with id N9 and isRead false; the COALESCE
     * subqueries yield L1 and 1, so the row keeps both. With no existing row they fall back to N9
     * and 0.
     */
    public void insertListCommentForSync(List<FriendComment> list) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            // An exception on any model ends the transaction without it being marked successful,
            // so the batch is not marked successful as a whole; an empty list runs no statements.
            for (FriendComment model : list) {
                // Bindings follow placeholder order: the remote id for the id subquery, the
                // incoming id as its fallback, the remaining eight column values, the remote id
                // again for the read subquery, and the incoming read flag as that fallback. The
                // subqueries read the existing row before the write replaces it. The dynamic flag,
                // unlike the read flag, always takes the incoming value.
                if (model.isDeleted()) {
                    sqlExecutor.execSQL("DELETE FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_REMOTE_ID=?",
                            new Object[]{model.getRemoteId()});
                } else {
                    // 保留已有记录的本地ID和已读状态
                    sqlExecutor.execSQL("INSERT OR REPLACE INTO TB_FRIEND_COMMENT("
                                    + "FRIEND_COMMENT_ID,FRIEND_COMMENT_REMOTE_ID,FRIEND_COMMENT_PHOTO_REMOTE_ID,FRIEND_COMMENT_OPER_ID,FRIEND_COMMENT_AlBUM_REMOTE_ID,"
                                    + "FRIEND_COMMENT_CONTENT,FRIEND_COMMENT_PARENT_NODE_REMOTE_ID,FRIEND_COMMENT_TIME,FRIEND_COMMENT_IS_DYNAMIC_MESSAGE,FRIEND_COMMENT__IS_READ"
                                    + ") VALUES ("
                                    + "COALESCE((SELECT FRIEND_COMMENT_ID FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_REMOTE_ID = ?),?)"
                                    + ",?,?,?,?,?,?,?,?,COALESCE((SELECT FRIEND_COMMENT__IS_READ FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT_REMOTE_ID = ?),?))",
                            new Object[]{model.getRemoteId(), model.getId(), model.getRemoteId(), model.getPhotoRemoteId(), model.getOperId(), model.getAlbumRemoteId(), model.getContent(),
                                    model.getParentNodeRemoteId(), model.getTime(), model.isDynamicMessage() ? 1 : 0, model.getRemoteId(), model.isRead()?1:0});
                }
            }
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Returns the comments on one media, oldest first, with member and parent. photoRemoteId is
     * bound twice: first inside the parent subquery from getParent_node_comment_sql, which then
     * only considers parents on the same media, and then in the outer WHERE. Media columns are not
     * selected, so no media is set.
     */
    public List<FriendComment> queryAllFriendComment(String photoRemoteId) throws SQLException {
        List<FriendComment> list = new ArrayList<FriendComment>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"
                + getParent_node_comment_sql(" WHERE FRIEND_COMMENT_PHOTO_REMOTE_ID=? ") + " WHERE FRIEND_COMMENT_PHOTO_REMOTE_ID=?  ORDER BY FRIEND_COMMENT_TIME ASC", new Object[]{photoRemoteId, photoRemoteId});
        while (cursor.moveToNext()) {
            FriendComment model = generateFriendComment(cursor);
            model.setMember(FriendMemberDao.generateFriendMember(cursor));
            FriendComment parentComment = generateParentFriendComment(cursor);
            model.setParentNodeComment(parentComment);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Counts unread comments across all media; the loop keeps the value of the single row that
     * count(1) returns, and ret stays 0 if the cursor is empty.
     */
    public long getNotReadCount() throws SQLException {
        long ret = 0;
        String sql = "SELECT count(1) FROM TB_FRIEND_COMMENT WHERE FRIEND_COMMENT__IS_READ=?";
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL(sql, new Object[]{0});
        while (cursor.moveToNext()) {
            ret = cursor.getInt(0);
        }
        cursor.close();
        return ret;
    }

    /**
     * Unread count limited to comments on media the user owns, has praised or has commented on,
     * using the same DISTINCT media subquery as the userId queryAllForDynamic; the three userId
     * values are bound before the read flag 0.
     */
    public long getNotReadCount(String userId) throws SQLException{
        long ret = 0;
        String sql = "SELECT count(1) FROM TB_FRIEND_COMMENT" + " inner join ("
                + "SELECT distinct  TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID as mediaId FROM TB_FRIEND_MEDIA left join TB_FRIEND_PRAISE on TB_FRIEND_PRAISE.FRIEND_PRAISE_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join TB_FRIEND_COMMENT on TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID=TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER=? or TB_FRIEND_PRAISE.FRIEND_PRAISE_OPER_ID=? or TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID=? "
                + " ) as currentmedia on " + "TB_FRIEND_COMMENT" + "." + "FRIEND_COMMENT_PHOTO_REMOTE_ID" + "=currentmedia.mediaId" + " WHERE "
                + "FRIEND_COMMENT__IS_READ" + "=?";
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = sqlExecutor.querySQL(sql, new Object[]{userId,userId,userId,0});
        while (cursor.moveToNext()) {
            ret = cursor.getInt(0);
        }
        cursor.close();
        return ret;
    }

    /**
     * Maps the comment columns of the current cursor row by name, so it works with any SELECT that
     * includes TB_FRIEND_COMMENT's columns under their own names, whatever else is joined. It sets
     * no row id, member, media or parent; callers add those.
     */
    public static FriendComment generateFriendComment(IDBCursor cursor) {
        String friend_comment_id = cursor.getString(cursor.getColumnIndex("FRIEND_COMMENT_ID"));
        String friend_comment_remote_id = cursor.getString(cursor.getColumnIndex("FRIEND_COMMENT_REMOTE_ID"));
        String friend_comment_photo_remote_id = cursor.getString(cursor.getColumnIndex("FRIEND_COMMENT_PHOTO_REMOTE_ID"));
        String friend_comment_oper_id = cursor.getString(cursor.getColumnIndex("FRIEND_COMMENT_OPER_ID"));
        String friend_comment_album_remote_id = cursor.getString(cursor.getColumnIndex("FRIEND_COMMENT_AlBUM_REMOTE_ID"));
        String friend_comment_content = cursor.getString(cursor.getColumnIndex("FRIEND_COMMENT_CONTENT"));
        String friend_comment_parent_node_remote_id = cursor.getString(cursor.getColumnIndex("FRIEND_COMMENT_PARENT_NODE_REMOTE_ID"));
        long friend_comment_time = cursor.getLong(cursor.getColumnIndex("FRIEND_COMMENT_TIME"));
        // Only a stored 1 becomes true; any other number gives false, for the read flag and the
        // dynamic flag alike.
        boolean friend_comment_is_read = cursor.getInt(cursor.getColumnIndex("FRIEND_COMMENT__IS_READ")) == 1 ? true : false;
        boolean friend_comment_is_dynamic_message = cursor.getInt(cursor.getColumnIndex("FRIEND_COMMENT_IS_DYNAMIC_MESSAGE")) == 1 ? true : false;
        FriendComment ret = new FriendComment();
        ret.setId(friend_comment_id);
        ret.setRemoteId(friend_comment_remote_id);
        ret.setPhotoRemoteId(friend_comment_photo_remote_id);
        ret.setOperId(friend_comment_oper_id);
        ret.setAlbumRemoteId(friend_comment_album_remote_id);
        ret.setContent(friend_comment_content);
        ret.setParentNodeRemoteId(friend_comment_parent_node_remote_id);
        ret.setTime(friend_comment_time);
        ret.setIsRead(friend_comment_is_read);
        ret.setIsDynamicMessage(friend_comment_is_dynamic_message);
        return ret;
    }

    /**
     * Builds the parent comment and its member from the PARENT_ columns that
     * getParent_node_comment_sql adds. It returns null when PARENT_FRIEND_COMMENT_ID reads as null
     * or empty, which is how a comment whose parent join matched nothing shows up in the row.
     * Because those aliases differ from the child's column names, both comments can be read from
     * the same cursor row.
     */
    public static FriendComment generateParentFriendComment(IDBCursor cursor) {
        FriendComment comment = null;
        String parent_friend_comment_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_ID"));
        if (parent_friend_comment_id != null && parent_friend_comment_id.length() != 0) {
            String parent_friend_comment_remote_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_REMOTE_ID"));
            String parent_friend_comment_photo_remote_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_PHOTO_REMOTE_ID"));
            String parent_friend_comment_oper_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_OPER_ID"));
            String parent_friend_comment_album_remote_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_AlBUM_REMOTE_ID"));
            String parent_friend_comment_content = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_CONTENT"));
            String parent_friend_comment_parent_node_remote_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_PARENT_NODE_REMOTE_ID"));
            long parent_friend_comment_time = cursor.getLong(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_TIME"));
            // The parent's read flag comes from the alias PARENT_FRIEND_COMMENT_IS_READ, defined
            // over FRIEND_COMMENT__IS_READ in the subquery. The parent's dynamic-message column is
            // selected but not read, so that flag is not set on the parent.
            boolean parent_friend_comment_is_read = cursor.getInt(cursor.getColumnIndex("PARENT_FRIEND_COMMENT_IS_READ")) == 1 ? true : false;
            comment = new FriendComment();
            comment.setId(parent_friend_comment_id);
            comment.setRemoteId(parent_friend_comment_remote_id);
            comment.setPhotoRemoteId(parent_friend_comment_photo_remote_id);
            comment.setOperId(parent_friend_comment_oper_id);
            comment.setAlbumRemoteId(parent_friend_comment_album_remote_id);
            comment.setContent(parent_friend_comment_content);
            comment.setParentNodeRemoteId(parent_friend_comment_parent_node_remote_id);
            comment.setTime(parent_friend_comment_time);
            comment.setIsRead(parent_friend_comment_is_read);
            // A member object is attached whenever the parent exists, since only
            // PARENT_FRIEND_COMMENT_ID is tested; its fields come from the member joined to the
            // parent by operator id and album id inside the subquery.
            String parent_friend_member_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_ID"));
            String parent_friend_member_oper_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_OPER_ID"));
            String parent_friend_member_serial_number = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_SERIAL_NUMBER"));
            String parent_friend_member_oper_alias = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_OPER_ALIAS"));
            String parent_friend_member_oper_alias_show = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_OPER_ALIAS_SHOW"));
            int parent_friend_member_oper_sex = cursor.getInt(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_OPER_SEX"));
            String parent_friend_member_oper_icon = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_OPER_ICON"));
            String parent_friend_member_birthday = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_BIRTHDAY"));
            String parent_friend_member_nickName = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_NICKNAME"));
            long parent_friend_member_create_time = cursor.getLong(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_CREATE_TIME"));
            long parent_friend_member_last_update_time = cursor.getLong(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_LAST_UPDATE_TIME"));
            int parent_friend_member_join_type = cursor.getInt(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_JOIN_TYPE"));
            int parent_friend_member_statas = cursor.getInt(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_STATUS"));
            String parent_friend_member_album_id = cursor.getString(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_ALBUMID"));
            boolean parent_friend_member_is_deleted = cursor.getShort(cursor.getColumnIndex("PARENT_FRIEND_MEMBER_IS_DELETED")) == 1 ? true : false;
            FriendMember member = new FriendMember();
            member.setId(parent_friend_member_id);
            member.setOper_id(parent_friend_member_oper_id);
            member.setSerial_number(parent_friend_member_serial_number);
            member.setOper_alias(parent_friend_member_oper_alias);
            member.setOper_alias_show(parent_friend_member_oper_alias_show);
            member.setOper_sex(parent_friend_member_oper_sex);
            member.setOper_icon(parent_friend_member_oper_icon);
            member.setBirthday(parent_friend_member_birthday);
            member.setNickname(parent_friend_member_nickName);
            member.setCreate_time(parent_friend_member_create_time);
            member.setLast_update_time(parent_friend_member_last_update_time);
            member.setJoin_type(parent_friend_member_join_type);
            member.setStatus(parent_friend_member_statas);
            member.setAlbumId(parent_friend_member_album_id);
            member.setDeleted(parent_friend_member_is_deleted);
            comment.setMember(member);
        }
        return comment;
    }

    // 关联父评论及其成员信息，列名加 PARENT_ 前缀
    public String getParent_node_comment_sql(String whereStr) {
        // whereStr is spliced inside the subquery, after its member join and before the closing
        // parenthesis, so it filters candidate parents. It must be empty or carry its own leading
        // space and WHERE, and any placeholders in it are bound before those of the outer query.
        // The join matches the child's parent-node remote id against the parent's remote id, so a
        // remote id held by several rows would repeat the child row once per match.
        return " left join (SELECT FRIEND_COMMENT_ID as PARENT_FRIEND_COMMENT_ID,FRIEND_COMMENT_REMOTE_ID as PARENT_FRIEND_COMMENT_REMOTE_ID,FRIEND_COMMENT_PHOTO_REMOTE_ID as PARENT_FRIEND_COMMENT_PHOTO_REMOTE_ID,FRIEND_COMMENT_OPER_ID as PARENT_FRIEND_COMMENT_OPER_ID,FRIEND_COMMENT_AlBUM_REMOTE_ID as PARENT_FRIEND_COMMENT_AlBUM_REMOTE_ID,FRIEND_COMMENT_CONTENT as PARENT_FRIEND_COMMENT_CONTENT,FRIEND_COMMENT_PARENT_NODE_REMOTE_ID as PARENT_FRIEND_COMMENT_PARENT_NODE_REMOTE_ID,FRIEND_COMMENT_TIME as PARENT_FRIEND_COMMENT_TIME,FRIEND_COMMENT__IS_READ as PARENT_FRIEND_COMMENT_IS_READ,FRIEND_COMMENT_IS_DYNAMIC_MESSAGE as PARENT_FRIEND_COMMENT_IS_DYNAMIC_MESSAGE,FRIEND_MEMBER_ID as PARENT_FRIEND_MEMBER_ID,FRIEND_MEMBER_OPER_ID as PARENT_FRIEND_MEMBER_OPER_ID,FRIEND_MEMBER_SERIAL_NUMBER as PARENT_FRIEND_MEMBER_SERIAL_NUMBER,FRIEND_MEMBER_OPER_ALIAS as PARENT_FRIEND_MEMBER_OPER_ALIAS,FRIEND_MEMBER_OPER_ALIAS_SHOW as PARENT_FRIEND_MEMBER_OPER_ALIAS_SHOW,FRIEND_MEMBER_OPER_SEX as PARENT_FRIEND_MEMBER_OPER_SEX,FRIEND_MEMBER_OPER_ICON as PARENT_FRIEND_MEMBER_OPER_ICON,FRIEND_MEMBER_BIRTHDAY as PARENT_FRIEND_MEMBER_BIRTHDAY,FRIEND_MEMBER_NICKNAME as PARENT_FRIEND_MEMBER_NICKNAME,FRIEND_MEMBER_CREATE_TIME as PARENT_FRIEND_MEMBER_CREATE_TIME,FRIEND_MEMBER_LAST_UPDATE_TIME as PARENT_FRIEND_MEMBER_LAST_UPDATE_TIME,FRIEND_MEMBER_JOIN_TYPE as PARENT_FRIEND_MEMBER_JOIN_TYPE,FRIEND_MEMBER_STATUS as PARENT_FRIEND_MEMBER_STATUS,FRIEND_MEMBER_IS_DELETED as PARENT_FRIEND_MEMBER_IS_DELETED,FRIEND_MEMBER_ALBUMID as PARENT_FRIEND_MEMBER_ALBUMID FROM TB_FRIEND_COMMENT left join TB_FRIEND_MEMBER on TB_FRIEND_COMMENT.FRIEND_COMMENT_OPER_ID = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_COMMENT.FRIEND_COMMENT_AlBUM_REMOTE_ID =TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" + whereStr + ") as parent_node_comment on TB_FRIEND_COMMENT.FRIEND_COMMENT_PARENT_NODE_REMOTE_ID= parent_node_comment.PARENT_FRIEND_COMMENT_REMOTE_ID ";
    }

    /**
     * Marks every unread comment as read in one statement; rows already at 1 are untouched, and
     * getNotReadCount returns 0 afterwards until new unread rows arrive.
     */
    public void readAllUnReadComment() throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_FRIEND_COMMENT SET FRIEND_COMMENT__IS_READ=? WHERE FRIEND_COMMENT__IS_READ = ?",
                    new Object[]{1, 0});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }


    /**
     * Marks as read only the unread comments on one media; comments elsewhere keep their flag, so
     * the overall unread count falls by exactly the number of rows updated.
     */
    public void readAllUnReadCommentForMedia(String photoRemoteId) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_FRIEND_COMMENT SET FRIEND_COMMENT__IS_READ=? WHERE FRIEND_COMMENT_PHOTO_REMOTE_ID = ? and FRIEND_COMMENT__IS_READ = ?",
                    new Object[]{1, photoRemoteId, 0});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }



    /**
     * Clears the dynamic-message flag on all comments without deleting them, which empties the
     * results and totals of both queryAllForDynamic overloads; a later sync can set the flag
     * again, since insertListCommentForSync writes the incoming value.
     */
    public void clearDynamicMessage() throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try {
            sqlExecutor.execSQL("UPDATE TB_FRIEND_COMMENT SET FRIEND_COMMENT_IS_DYNAMIC_MESSAGE=? WHERE FRIEND_COMMENT_IS_DYNAMIC_MESSAGE = ?",
                    new Object[]{0, 1});
            sqlExecutor.setTransactionSuccessful();
        } finally {
            sqlExecutor.endTransaction();
        }
    }
}
