/*
 * Maps share comments between ShareComment objects and the TB_SHARE_COMMENT table, and builds
 * activity feeds that combine comments with media, member and parent-comment details through SQL
 * joins. Writes run as single transactions on the executor kept by BaseDao. Reads open a cursor,
 * turn each row into objects with the static generate methods, and close the cursor again. The
 * feed methods page by a (time, rowid) position: each returned Page carries its last item, and the
 * caller passes that item back to get the next page. getParent_node_comment_sql supplies the
 * self-join whose PARENT_ columns generateParentShareComment reads back from the same row.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;
import com.garteto.camera.domain.ShareComment;
import com.garteto.camera.domain.ShareMember;
import com.garteto.camera.domain.SharePraise;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * Keyed by the local string id SHARE_COMMENT_ID, with the remote id as a second key used by sync
 * and by the parent-comment links. The class declares no fields of its own, so instances share
 * only the executor handed to BaseDao.
 */
public class ShareCommentDao extends BaseDao<ShareComment,String> {
    /**
     * Hands the executor to BaseDao; each database method here fetches it back through
     * getSQLExecutor().
     */
    public ShareCommentDao(ISQLExecutor sqlExecutor) {
        super(sqlExecutor);
    }
    /**
     * Writes one row with all ten columns taken from the object, with both booleans stored as 1 or
     * 0. The id is read from the object, not generated, so the caller must set it first. If
     * execSQL throws, setTransactionSuccessful is skipped, the finally block ends the transaction
     * without the success mark, and the exception reaches the caller.
     */
    @Override
    public String insert(ShareComment object) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            // The ten placeholders follow the column list in order, and the argument array follows
            // the placeholders, so a new column has to be added in all three places at the same
            // position.
            sqlExecutor.execSQL("INSERT INTO TB_SHARE_COMMENT(SHARE_COMMENT_ID,SHARE_COMMENT_REMOTE_ID," +
                            "SHARE_COMMENT_PHOTO_REMOTE_ID," +
                            "SHARE_COMMENT_OPER_ID," +
                            "SHARE_COMMENT_AlBUM_REMOTE_ID," +
                            "SHARE_COMMENT_CONTENT," +
                            "SHARE_COMMENT_PARENT_NODE_REMOTE_ID," +
                            "SHARE_COMMENT_TIME," +
                            "SHARE_COMMENT_IS_DYNAMIC_MESSAGE," +
                            "SHARE_COMMENT__IS_READ" +
            ") VALUES (?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{object.getId(),
                                object.getRemoteId(),
                                object.getPhotoRemoteId(),
                                object.getOperId(),
                                object.getAlbumRemoteId(),
                                object.getContent(),
                                object.getParentNodeRemoteId(),
                                object.getTime(),
                                object.isDynamicMessage() ? 1 : 0,
                                object.isRead() ? 1 : 0,
                    });
            // Reached only after the statement has run without an exception; the mark set here is
            // what lets endTransaction keep the write.
            sqlExecutor.setTransactionSuccessful();
        }finally {
            // Runs on success and on failure alike, so the transaction is not left open when the
            // method returns or throws.
            sqlExecutor.endTransaction();
        }
        // Returns the same id the caller put on the object, because this method generates no key.
        return object.getId();
    }

    /**
     * Removes the row whose local id matches; every other field of the object is ignored. Replies
     * that point to this comment are left in place, and their parent join then finds nothing, so
     * generateParentShareComment gives them a null parent.
     */
    @Override
    public void delete(ShareComment object) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            sqlExecutor.execSQL("DELETE FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_ID=?",
                    new Object[]{object.getId()});
            sqlExecutor.setTransactionSuccessful();
        }finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Rewrites every column of the row found by the object's local id. SHARE_COMMENT_ID is set to
     * the same value it is matched on, so this method cannot change an id.
     */
    @Override
    public void update(ShareComment object) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            // The argument array holds getId() twice, once for the SET list and again as the last
            // value for the WHERE clause, eleven values in all.
            sqlExecutor.execSQL("UPDATE TB_SHARE_COMMENT SET SHARE_COMMENT_ID=?," +
                            "SHARE_COMMENT_REMOTE_ID=?," +
                            "SHARE_COMMENT_PHOTO_REMOTE_ID=?," +
                            "SHARE_COMMENT_OPER_ID=?," +
                            "SHARE_COMMENT_AlBUM_REMOTE_ID=?," +
                            "SHARE_COMMENT_CONTENT=?," +
                            "SHARE_COMMENT_PARENT_NODE_REMOTE_ID=?," +
                            "SHARE_COMMENT_TIME=?," +
                            "SHARE_COMMENT_IS_DYNAMIC_MESSAGE=?," +
                            "SHARE_COMMENT__IS_READ=? " +
                            "WHERE SHARE_COMMENT_ID = ?",
                    new Object[]{object.getId(),
                                object.getRemoteId(),
                                object.getPhotoRemoteId(),
                                object.getOperId(),
                                object.getAlbumRemoteId(),
                                object.getContent(),
                                object.getParentNodeRemoteId(),
                                object.getTime(),
                                object.isDynamicMessage() ? 1 : 0,
                                object.isRead() ? 1 : 0,
                                object.getId(),
                    });
            sqlExecutor.setTransactionSuccessful();
        }finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Looks up one comment by local id, left-joined to its author's membership row in the same
     * album. Only the first row is mapped, and with no match the method returns null. Media and
     * parent comment are not loaded here.
     */
    @Override
    public ShareComment queryByPrimaryKey(String key) throws SQLException {
        IDBCursor cursor = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        ShareComment result = null;
        try{
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_COMMENT " +
                            "left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                            "WHERE SHARE_COMMENT_ID = ?",
                    new Object[]{key});
            // SELECT * brings in the TB_SHARE_MEMBER columns as well, which
            // ShareMemberDao.generateShareMember reads from the same current row after
            // generateShareComment.
            if(cursor.moveToNext()){
                result = generateShareComment(cursor);
                ShareMember sharemember = ShareMemberDao.generateShareMember(cursor);
                // When the left join finds no member row, the member columns are null, so copying
                // the operator id from the comment keeps the member object linked to the comment's
                // author.
                sharemember.setOper_id(result.getOperId());
                result.setMember(sharemember);
            }
        }finally {
            // The cursor is still null only if querySQL threw, and then there is nothing to close.
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Does the same lookup and mapping as queryByPrimaryKey but matches the remote id used by
     * sync. If several rows carried the same remote id, only the first one the cursor returns
     * would be mapped.
     */
    public ShareComment queryByRemoteId(String remoteId) throws SQLException{
        IDBCursor cursor = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        ShareComment result = null;
        try{
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_COMMENT " +
                    "left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                    "WHERE SHARE_COMMENT_REMOTE_ID = ?",
                    new Object[]{remoteId});
            if(cursor.moveToNext()){
                result = generateShareComment(cursor);
                ShareMember sharemember = ShareMemberDao.generateShareMember(cursor);
                sharemember.setOper_id(result.getOperId());
                result.setMember(sharemember);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Loads every comment, newest first, with its media, its author's member record and, for
     * replies, its parent comment. All three come through left joins, so a comment without media
     * or member is still returned. No rowid is selected here, so the row id of these comments is
     * not filled from the cursor, unlike in the feed queries.
     */
    @Override
    public List<ShareComment> queryAll() throws SQLException {
        IDBCursor cursor = null;
        // An empty table yields an empty list rather than null.
        List<ShareComment> result = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        // ShareMediaDao builds the media and member select lists from the table names given, and
        // its generateMediaSample and generateShareMemberSample read those columns back below, so
        // both sides must change together.
        String mediaColumns =  ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
        String memberColumns =  ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
        try{

            // parent_node_comment.* is listed first, but all of its columns carry a PARENT_
            // prefix, so they do not collide with the child's own SHARE_COMMENT_ columns that
            // generateShareComment reads by name.
            cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*,"+mediaColumns+","+memberColumns+" FROM TB_SHARE_COMMENT " +
                            " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                            " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID "+
                            getParent_node_comment_sql("")+
                            " ORDER BY SHARE_COMMENT_TIME DESC",
                    null);
            while(cursor.moveToNext()){
                ShareComment shareComment = generateShareComment(cursor);
                ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
                shareComment.setMember(sharemember);
                shareComment.setMedia(ShareMediaDao.generateMediaSample(cursor));
                // The parent is null for top-level comments, because the parent join matched
                // nothing and generateParentShareComment returns null in that case.
                shareComment.setParentNodeComment(generateParentShareComment(cursor));
                result.add(shareComment);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns one page of comments flagged as dynamic messages, sorted newest first and by
     * ascending rowid within the same time. Without a position in lastTimeMedias it returns the
     * first pageSize rows. With one, it returns the rows that follow that position. total counts
     * all dynamic comments, and the page's lastTimeMedias holds its last item for the next call.
     */
    public Page<ShareComment> queryAllForDynamic(int pageSize, List<PraiseAndCommentMessage> lastTimeMedias) throws SQLException {
        IDBCursor cursor = null;
        List<ShareComment> result = new ArrayList<>();
        Page<ShareComment> resultPage = new Page<ShareComment>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String mediaColumns =  ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
        String memberColumns =  ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
        ShareComment lastMedia = null;
        try{
            // Walks the whole list and keeps the last element that is a ShareComment. Praises are
            // skipped, and if the list holds no comment at all, the first page is loaded.
            if(lastTimeMedias != null && !lastTimeMedias.isEmpty()){
                for(PraiseAndCommentMessage media : lastTimeMedias){
                    lastMedia = media instanceof  ShareComment ? (ShareComment)media : lastMedia;
                }
            }
            if(lastMedia != null){
                // The position is the pair (time, rowid) of that comment, matching the sort key
                // time DESC, rowid ASC.
                long time2 = lastMedia.getTime();
                if(pageSize > 0) {
                    // First half of a continued page: rows at exactly the position's time with a
                    // larger rowid, which is the rest of a tie the previous page cut off. Example:
                    // the last item was at time 500 with rowid 7. Rows (500, 9) and (500, 12) are
                    // returned here, while (500, 3) is not, because it sorted before the position.
                    cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*," + mediaColumns + "," + memberColumns + ",TB_SHARE_COMMENT.rowid as commentRowId " +
                                    " FROM TB_SHARE_COMMENT " +
                                    " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                    " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                    getParent_node_comment_sql("") +
                                    " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=?" +
                                    " and SHARE_COMMENT_TIME=?" +
                                    " and commentRowId > ?" +
                                    "  " +
                                    " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                            new Object[]{1, time2, lastMedia.getRowId(), pageSize, 0});
                }else{
                    // With pageSize zero or less, this branch returns every dynamic comment at the
                    // position's time or newer, without a limit. That covers the pages already
                    // seen plus the tie. The fill step below requires pageSize > 0, so this result
                    // is the whole page.
                    cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*," + mediaColumns + "," + memberColumns + ",TB_SHARE_COMMENT.rowid as commentRowId " +
                                    " FROM TB_SHARE_COMMENT " +
                                    " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                    " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                    getParent_node_comment_sql("") +
                                    " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=?" +
                                    " and SHARE_COMMENT_TIME>=?" +
                                    "  " +
                                    " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC",
                            new Object[]{1, time2});
                }
            }else{
                // First page with no position: the first pageSize dynamic comments in sort order.
                // In SQLite a negative LIMIT means no limit and LIMIT 0 returns no rows, so a
                // pageSize that is not positive gives either all rows or none here.
                cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*,"+mediaColumns+","+memberColumns+",TB_SHARE_COMMENT.rowid as commentRowId " +
                                " FROM TB_SHARE_COMMENT " +
                                " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID "+
                                getParent_node_comment_sql("")+
                                " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=?" +
                                "  "+
                                " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                        new Object[]{1,pageSize,0});
            }

            // All three branches select the same columns, so a single mapping loop serves them.
            // Each comment keeps its rowid because the rowid is half of the paging position handed
            // back to the caller.
            while(cursor.moveToNext()){
                ShareComment shareComment = generateShareComment(cursor);
                // Reading the commentRowId alias picks the comment table's rowid rather than one
                // from the joined media or member tables.
                int rowid = cursor.getInt(cursor.getColumnIndex("commentRowId"));
                shareComment.setRowId(rowid);
                ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
                shareComment.setMember(sharemember);
                shareComment.setMedia(ShareMediaDao.generateMediaSample(cursor));
                shareComment.setParentNodeComment(generateParentShareComment(cursor));
                result.add(shareComment);
            }
            // The cursor is closed and cleared before the next query reuses the variable. The
            // finally block then only has to close whichever cursor is still open.
            cursor.close();
            cursor = null;
            // Second half of a continued page: when a position was given, the remaining pageSize -
            // dataSize slots are filled. Example: with pageSize 20 and three tie rows found above,
            // 17 older rows are fetched. If the tie already filled all 20, the limit becomes 0 and
            // nothing is added.
            int dataSize = result.size();
            // fill the rest of the page with older comments
            if(lastMedia != null && pageSize > 0 && dataSize <= pageSize){
                // The time filter is strictly older than the position, so no tie row from the
                // first half is fetched twice. The same sort order keeps the combined page in one
                // consistent order.
                cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*,"+mediaColumns+","+memberColumns+",TB_SHARE_COMMENT.rowid as commentRowId " +
                                " FROM TB_SHARE_COMMENT " +
                                " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                getParent_node_comment_sql("")+
                                " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=?" +
                                " and SHARE_COMMENT_TIME<?" +
                                "  "+
                                " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                        new Object[]{1,lastMedia.getTime(),pageSize-dataSize,0});
                while(cursor.moveToNext()){
                    ShareComment shareComment = generateShareComment(cursor);
                    int rowid = cursor.getInt(cursor.getColumnIndex("commentRowId"));
                    shareComment.setRowId(rowid);
                    ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
                    shareComment.setMember(sharemember);
                    shareComment.setMedia(ShareMediaDao.generateMediaSample(cursor));
                    shareComment.setParentNodeComment(generateParentShareComment(cursor));
                    result.add(shareComment);
                }
                cursor.close();
                cursor = null;
            }
            // pageSize on the returned page is set to the number of items actually returned, not
            // to the size that was requested.
            resultPage.setData(result);
            resultPage.setPageSize(result.size());
            // Counts every dynamic comment with no position or limit applied, so total stays the
            // same from page to page while the table is unchanged.
            cursor = sqlExecutor.querySQL("SELECT count(SHARE_COMMENT_ID) "+
                            " FROM TB_SHARE_COMMENT "+
                            "WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE = ? ",
                    new Object[]{1});
            // count() yields a single row, so this loop runs once.
            while(cursor.moveToNext()){
                long total = cursor.getLong(0);
                resultPage.setTotal(total);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // Runs after the finally block, when the cursor is already closed. The last item becomes
        // the position for the next call. On an empty page lastTimeMedias is not set, so the
        // caller gets no position to continue from.
        if(result.size() > 0) {
            List<ShareComment> _lastTimeMedias = new ArrayList<ShareComment>();
            _lastTimeMedias.add(result.get(result.size() - 1));
            resultPage.setLastTimeMedias(_lastTimeMedias);
        }
        return resultPage;
    }

    /**
     * Pages the same way as the two-argument version, but only through comments on media linked to
     * userId that were written by someone else. A media counts as linked when userId owns it,
     * praised it or commented on it. total applies the same two filters.
     */
    public Page<ShareComment> queryAllForDynamic(int pageSize, List<PraiseAndCommentMessage> lastTimeMedias, String userId) throws SQLException {
        IDBCursor cursor = null;
        List<ShareComment> result = new ArrayList<>();
        Page<ShareComment> resultPage = new Page<ShareComment>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String mediaColumns =  ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
        String memberColumns =  ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
        ShareComment lastMedia = null;
        try{
            // As in the other overload, the last ShareComment in the list becomes the position,
            // and other message types are passed over.
            if(lastTimeMedias != null && !lastTimeMedias.isEmpty()){
                for(PraiseAndCommentMessage media : lastTimeMedias){
                    lastMedia = media instanceof  ShareComment ? (ShareComment)media : lastMedia;
                }
            }
            if(lastMedia != null){
                long time2 = lastMedia.getTime();
                if(pageSize > 0) {
                    // The distinct in the currentmedia subquery lists each media id once. Without
                    // it, a media that userId both praised and commented on could appear several
                    // times, and the inner join would repeat each comment that many times.
                    // Placeholders bind in text order: three userId values for the subquery, the
                    // dynamic flag 1, time2, userId for the author test, the rowid, the limit and
                    // offset 0.
                    cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*," + mediaColumns + "," + memberColumns + ",TB_SHARE_COMMENT.rowid as commentRowId " +
                                    " FROM TB_SHARE_COMMENT " +
                                    " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId " +
                                    " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                    " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                    getParent_node_comment_sql("") +
                                    " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=?" +
                                    " and SHARE_COMMENT_TIME=?" +
                                    " and TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID!=?" +
                                    " and commentRowId > ?" +
                                    "  " +
                                    " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                            new Object[]{userId,userId,userId,1,time2,userId, lastMedia.getRowId(), pageSize, 0});
                }else{
                    // In this unbounded branch the author test comes before the time test, so the
                    // arguments after the three subquery ids are 1, userId, time2. Argument order
                    // must follow this query's text, not the order used in the other branches.
                    cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*," + mediaColumns + "," + memberColumns + ",TB_SHARE_COMMENT.rowid as commentRowId " +
                                    " FROM TB_SHARE_COMMENT " +
                                    " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId " +
                                    " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                    " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                    getParent_node_comment_sql("") +
                                    " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID!=?" +
                                    " and SHARE_COMMENT_TIME>=?" +
                                    "  " +
                                    " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC",
                            new Object[]{userId,userId,userId,1,userId,time2});
                }
            }else{
                // First page for this user: three subquery ids, the flag 1, userId to exclude,
                // then the limit pageSize and offset 0.
                cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*,"+mediaColumns+","+memberColumns+",TB_SHARE_COMMENT.rowid as commentRowId " +
                                " FROM TB_SHARE_COMMENT " +
                                " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId " +
                                " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID "+
                                getParent_node_comment_sql("")+
                                " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID!=?"+
                                "  "+
                                " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                        new Object[]{userId,userId,userId,1,userId,pageSize,0});
            }

            // The member, media and parent readers all work on the current row of the same cursor,
            // so none of them may move it.
            while(cursor.moveToNext()){
                ShareComment shareComment = generateShareComment(cursor);
                int rowid = cursor.getInt(cursor.getColumnIndex("commentRowId"));
                shareComment.setRowId(rowid);
                ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
                shareComment.setMember(sharemember);
                shareComment.setMedia(ShareMediaDao.generateMediaSample(cursor));
                shareComment.setParentNodeComment(generateParentShareComment(cursor));
                result.add(shareComment);
            }
            cursor.close();
            cursor = null;
            // The fill step keeps both the subquery filter and the author filter, so older rows
            // meet the same rules as the first half of the page.
            int dataSize = result.size();
            // fill the rest of the page with older comments
            if(lastMedia != null && pageSize > 0 && dataSize <= pageSize){
                // lastMedia.getTime() carries the same value as time2 from above; nine arguments
                // match the three subquery ids, flag, author, time, limit and offset.
                cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*,"+mediaColumns+","+memberColumns+",TB_SHARE_COMMENT.rowid as commentRowId " +
                                " FROM TB_SHARE_COMMENT " +
                                " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId " +
                                " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                getParent_node_comment_sql("")+
                                " WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID!=?" +
                                " and SHARE_COMMENT_TIME<?" +
                                "  "+
                                " ORDER BY SHARE_COMMENT_TIME DESC,commentRowId ASC limit ? offset ?",
                        new Object[]{userId,userId,userId,1,userId,lastMedia.getTime(),pageSize-dataSize,0});
                while(cursor.moveToNext()){
                    ShareComment shareComment = generateShareComment(cursor);
                    int rowid = cursor.getInt(cursor.getColumnIndex("commentRowId"));
                    shareComment.setRowId(rowid);
                    ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
                    shareComment.setMember(sharemember);
                    shareComment.setMedia(ShareMediaDao.generateMediaSample(cursor));
                    shareComment.setParentNodeComment(generateParentShareComment(cursor));
                    result.add(shareComment);
                }
                cursor.close();
                cursor = null;
            }
            resultPage.setData(result);
            resultPage.setPageSize(result.size());
            // The count uses the same currentmedia join and author exclusion but leaves out the
            // parent, media and member left joins. Left joins never remove rows, so the set being
            // counted matches the one being paged.
            cursor = sqlExecutor.querySQL("SELECT count(SHARE_COMMENT_ID) "+
                            " FROM TB_SHARE_COMMENT "+
                            " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId "+
                            " WHERE SHARE_COMMENT_OPER_ID!=? and SHARE_COMMENT_IS_DYNAMIC_MESSAGE = ? ",
                    new Object[]{userId,userId,userId,userId,1});
            while(cursor.moveToNext()){
                long total = cursor.getLong(0);
                resultPage.setTotal(total);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // The single last comment of the page becomes the next position, read back by the
        // instanceof loop above.
        if(result.size() > 0) {
            List<ShareComment> _lastTimeMedias = new ArrayList<ShareComment>();
            _lastTimeMedias.add(result.get(result.size() - 1));
            resultPage.setLastTimeMedias(_lastTimeMedias);
        }
        return resultPage;
    }
    /**
     * Pages through a feed that mixes praises and comments. Both tables are projected onto the
     * same comment_praise_ columns, combined with UNION ALL, and filtered by the same media-link
     * rule as the userId overload above. Each source keeps only dynamic rows by people other than
     * userId. generatePraiseAndCommentMessage turns each row into a SharePraise or a ShareComment,
     * and the page again carries its last item as the next position.
     */
    public Page<PraiseAndCommentMessage> getAllDynamicPraiseAndCommentMessages(int pageSize, List<PraiseAndCommentMessage> lastTimeMedias, String userId) throws SQLException {
        IDBCursor cursor = null;
        List<PraiseAndCommentMessage> result = new ArrayList<>();
        Page<PraiseAndCommentMessage> resultPage = new Page<PraiseAndCommentMessage>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String mediaColumns =  ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
        String memberColumns =  ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
        PraiseAndCommentMessage lastMedia = null;
        try{
            // Unlike the comment-only methods, the position is the first list element whatever its
            // type. This matches the single-element list that this method puts in lastTimeMedias.
            if(lastTimeMedias != null && !lastTimeMedias.isEmpty()){
                lastMedia = lastTimeMedias.get(0);
            }
            if(lastMedia != null){
                long time2 = lastMedia.getTime();
                if(pageSize > 0) {
                    // Praise rows have no comment fields, so they carry empty strings for the
                    // comment id, remote id and content, and '-1' as parent remote id. The empty
                    // comment id later marks the row as a praise. Arguments follow the text: 1 and
                    // userId for the praise part, 1 and userId for the comment part, three userId
                    // values for currentmedia, then time2, the rowid, the limit and offset 0.
                    cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,comment_praise.*," + mediaColumns + "," + memberColumns +
                                    " FROM  "+
                                    " (select rowid as comment_praise_rowid,'' as comment_praise_comment_id,'' as comment_praise_comment_remote_id,'' as comment_praise_comment_content,'-1' as comment_praise_comment_parent_node_remote_id,SHARE_PRAISE_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_PRAISE_OPER_ID as comment_praise_oper_id,SHARE_PRAISE_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_PRAISE_TIME as comment_praise_time,SHARE_PRAISE_IS_READ as comment_praise_is_read,SHARE_PRAISE_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_PRAISE WHERE SHARE_PRAISE_IS_DYNAMIC_MESSAGE=? and SHARE_PRAISE_OPER_ID!=? "+
                                    " union all "+
                                    " select rowid as comment_praise_rowid, SHARE_COMMENT_ID as comment_praise_comment_id,SHARE_COMMENT_REMOTE_ID as comment_praise_comment_remote_id,SHARE_COMMENT_CONTENT as comment_praise_comment_content,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as comment_praise_comment_parent_node_remote_id,SHARE_COMMENT_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_COMMENT_OPER_ID as comment_praise_oper_id,SHARE_COMMENT_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_COMMENT_TIME as comment_praise_time,SHARE_COMMENT__IS_READ as comment_praise_is_read,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_COMMENT WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and SHARE_COMMENT_OPER_ID!=? "+
                                    " ) comment_praise "+
                                    " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on " +
                                    " comment_praise_photo_remote_id=currentmedia.mediaId " +
                                    " left join TB_SHARE_MEDIA on comment_praise_photo_remote_id=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                    " left join TB_SHARE_MEMBER on comment_praise_oper_id = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and comment_praise_album_remote_id = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                    " left join (SELECT SHARE_COMMENT_ID as PARENT_SHARE_COMMENT_ID,SHARE_COMMENT_REMOTE_ID as PARENT_SHARE_COMMENT_REMOTE_ID,SHARE_COMMENT_PHOTO_REMOTE_ID as PARENT_SHARE_COMMENT_PHOTO_REMOTE_ID,SHARE_COMMENT_OPER_ID as PARENT_SHARE_COMMENT_OPER_ID,SHARE_COMMENT_AlBUM_REMOTE_ID as PARENT_SHARE_COMMENT_AlBUM_REMOTE_ID,SHARE_COMMENT_CONTENT as PARENT_SHARE_COMMENT_CONTENT,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as PARENT_SHARE_COMMENT_PARENT_NODE_REMOTE_ID,SHARE_COMMENT_TIME as PARENT_SHARE_COMMENT_TIME,SHARE_COMMENT__IS_READ as PARENT_SHARE_COMMENT_IS_READ,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as PARENT_SHARE_COMMENT_IS_DYNAMIC_MESSAGE,SHARE_MEMBER_ID as PARENT_SHARE_MEMBER_ID,SHARE_MEMBER_OPER_ID as PARENT_SHARE_MEMBER_OPER_ID,SHARE_MEMBER_SERIAL_NUMBER as PARENT_SHARE_MEMBER_SERIAL_NUMBER,SHARE_MEMBER_OPER_ALIAS as PARENT_SHARE_MEMBER_OPER_ALIAS,SHARE_MEMBER_OPER_ALIAS_SHOW as PARENT_SHARE_MEMBER_OPER_ALIAS_SHOW,SHARE_MEMBER_OPER_SEX as PARENT_SHARE_MEMBER_OPER_SEX,SHARE_MEMBER_OPER_ICON as PARENT_SHARE_MEMBER_OPER_ICON,SHARE_MEMBER_BIRTHDAY as PARENT_SHARE_MEMBER_BIRTHDAY,SHARE_MEMBER_NICKNAME as PARENT_SHARE_MEMBER_NICKNAME,SHARE_MEMBER_RIGHTS as PARENT_SHARE_MEMBER_RIGHTS,SHARE_MEMBER_CREATE_TIME as PARENT_SHARE_MEMBER_CREATE_TIME,SHARE_MEMBER_LAST_UPDATE_TIME as PARENT_SHARE_MEMBER_LAST_UPDATE_TIME,SHARE_MEMBER_JOIN_TYPE as PARENT_SHARE_MEMBER_JOIN_TYPE,SHARE_MEMBER_STATUS as PARENT_SHARE_MEMBER_STATUS,SHARE_MEMBER_IS_DELETED as PARENT_SHARE_MEMBER_IS_DELETED,SHARE_MEMBER_ALBUMID as PARENT_SHARE_MEMBER_ALBUMID FROM TB_SHARE_COMMENT left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID =TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID) as parent_node_comment on comment_praise_comment_parent_node_remote_id= parent_node_comment.PARENT_SHARE_COMMENT_REMOTE_ID "+
                                    " WHERE  comment_praise_time=?" +
                                    " and  comment_praise_rowid > ?" +
                                    "  " +
                                    " ORDER BY comment_praise_time DESC,comment_praise_rowid ASC limit ? offset ?",
                            new Object[]{1,userId,1,userId,userId,userId,userId,time2, lastMedia.getRowId(), pageSize, 0});
                }else{
                    // The parent subquery is written out here instead of coming from
                    // getParent_node_comment_sql, because that helper joins on
                    // TB_SHARE_COMMENT.SHARE_COMMENT_PARENT_NODE_REMOTE_ID, and this query has
                    // that column only under a comment_praise_ alias. This branch returns every
                    // message at the position's time or newer, with no limit.
                    cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,comment_praise.*," + mediaColumns + "," + memberColumns +
                                    " FROM  "+
                                    " (select rowid as comment_praise_rowid,'' as comment_praise_comment_id,'' as comment_praise_comment_remote_id,'' as comment_praise_comment_content,'-1' as comment_praise_comment_parent_node_remote_id,SHARE_PRAISE_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_PRAISE_OPER_ID as comment_praise_oper_id,SHARE_PRAISE_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_PRAISE_TIME as comment_praise_time,SHARE_PRAISE_IS_READ as comment_praise_is_read,SHARE_PRAISE_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_PRAISE WHERE SHARE_PRAISE_IS_DYNAMIC_MESSAGE=? and SHARE_PRAISE_OPER_ID!=? "+
                                    " union all "+
                                    " select rowid as comment_praise_rowid, SHARE_COMMENT_ID as comment_praise_comment_id,SHARE_COMMENT_REMOTE_ID as comment_praise_comment_remote_id,SHARE_COMMENT_CONTENT as comment_praise_comment_content,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as comment_praise_comment_parent_node_remote_id,SHARE_COMMENT_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_COMMENT_OPER_ID as comment_praise_oper_id,SHARE_COMMENT_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_COMMENT_TIME as comment_praise_time,SHARE_COMMENT__IS_READ as comment_praise_is_read,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_COMMENT WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and SHARE_COMMENT_OPER_ID!=? "+
                                    " ) comment_praise "+
                                    " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on " +
                                    " comment_praise_photo_remote_id=currentmedia.mediaId " +
                                    " left join TB_SHARE_MEDIA on comment_praise_photo_remote_id=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                    " left join TB_SHARE_MEMBER on comment_praise_oper_id = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and comment_praise_album_remote_id = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                    " left join (SELECT SHARE_COMMENT_ID as PARENT_SHARE_COMMENT_ID,SHARE_COMMENT_REMOTE_ID as PARENT_SHARE_COMMENT_REMOTE_ID,SHARE_COMMENT_PHOTO_REMOTE_ID as PARENT_SHARE_COMMENT_PHOTO_REMOTE_ID,SHARE_COMMENT_OPER_ID as PARENT_SHARE_COMMENT_OPER_ID,SHARE_COMMENT_AlBUM_REMOTE_ID as PARENT_SHARE_COMMENT_AlBUM_REMOTE_ID,SHARE_COMMENT_CONTENT as PARENT_SHARE_COMMENT_CONTENT,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as PARENT_SHARE_COMMENT_PARENT_NODE_REMOTE_ID,SHARE_COMMENT_TIME as PARENT_SHARE_COMMENT_TIME,SHARE_COMMENT__IS_READ as PARENT_SHARE_COMMENT_IS_READ,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as PARENT_SHARE_COMMENT_IS_DYNAMIC_MESSAGE,SHARE_MEMBER_ID as PARENT_SHARE_MEMBER_ID,SHARE_MEMBER_OPER_ID as PARENT_SHARE_MEMBER_OPER_ID,SHARE_MEMBER_SERIAL_NUMBER as PARENT_SHARE_MEMBER_SERIAL_NUMBER,SHARE_MEMBER_OPER_ALIAS as PARENT_SHARE_MEMBER_OPER_ALIAS,SHARE_MEMBER_OPER_ALIAS_SHOW as PARENT_SHARE_MEMBER_OPER_ALIAS_SHOW,SHARE_MEMBER_OPER_SEX as PARENT_SHARE_MEMBER_OPER_SEX,SHARE_MEMBER_OPER_ICON as PARENT_SHARE_MEMBER_OPER_ICON,SHARE_MEMBER_BIRTHDAY as PARENT_SHARE_MEMBER_BIRTHDAY,SHARE_MEMBER_NICKNAME as PARENT_SHARE_MEMBER_NICKNAME,SHARE_MEMBER_RIGHTS as PARENT_SHARE_MEMBER_RIGHTS,SHARE_MEMBER_CREATE_TIME as PARENT_SHARE_MEMBER_CREATE_TIME,SHARE_MEMBER_LAST_UPDATE_TIME as PARENT_SHARE_MEMBER_LAST_UPDATE_TIME,SHARE_MEMBER_JOIN_TYPE as PARENT_SHARE_MEMBER_JOIN_TYPE,SHARE_MEMBER_STATUS as PARENT_SHARE_MEMBER_STATUS,SHARE_MEMBER_IS_DELETED as PARENT_SHARE_MEMBER_IS_DELETED,SHARE_MEMBER_ALBUMID as PARENT_SHARE_MEMBER_ALBUMID FROM TB_SHARE_COMMENT left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID =TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID) as parent_node_comment on comment_praise_comment_parent_node_remote_id= parent_node_comment.PARENT_SHARE_COMMENT_REMOTE_ID "+
                                    " WHERE  comment_praise_time>=? "+
                                    " ORDER BY comment_praise_time DESC,comment_praise_rowid ASC",
                            new Object[]{1,userId,1,userId,userId,userId,userId,time2});
                }
            }else{
                // First page with no position: the same union, link filter and joins, taking the
                // first pageSize messages with offset 0.
                cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,comment_praise.*,"+mediaColumns+","+memberColumns+
                                " FROM  "+
                                " (select rowid as comment_praise_rowid,'' as comment_praise_comment_id,'' as comment_praise_comment_remote_id,'' as comment_praise_comment_content,'-1' as comment_praise_comment_parent_node_remote_id,SHARE_PRAISE_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_PRAISE_OPER_ID as comment_praise_oper_id,SHARE_PRAISE_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_PRAISE_TIME as comment_praise_time,SHARE_PRAISE_IS_READ as comment_praise_is_read,SHARE_PRAISE_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_PRAISE WHERE SHARE_PRAISE_IS_DYNAMIC_MESSAGE=? and SHARE_PRAISE_OPER_ID!=? "+
                                " union all "+
                                " select rowid as comment_praise_rowid, SHARE_COMMENT_ID as comment_praise_comment_id,SHARE_COMMENT_REMOTE_ID as comment_praise_comment_remote_id,SHARE_COMMENT_CONTENT as comment_praise_comment_content,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as comment_praise_comment_parent_node_remote_id,SHARE_COMMENT_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_COMMENT_OPER_ID as comment_praise_oper_id,SHARE_COMMENT_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_COMMENT_TIME as comment_praise_time,SHARE_COMMENT__IS_READ as comment_praise_is_read,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_COMMENT WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and SHARE_COMMENT_OPER_ID!=? "+
                                " ) comment_praise "+
                                " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on " +
                                " comment_praise_photo_remote_id=currentmedia.mediaId " +
                                " left join TB_SHARE_MEDIA on comment_praise_photo_remote_id=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                " left join TB_SHARE_MEMBER on comment_praise_oper_id = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and comment_praise_album_remote_id = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                " left join (SELECT SHARE_COMMENT_ID as PARENT_SHARE_COMMENT_ID,SHARE_COMMENT_REMOTE_ID as PARENT_SHARE_COMMENT_REMOTE_ID,SHARE_COMMENT_PHOTO_REMOTE_ID as PARENT_SHARE_COMMENT_PHOTO_REMOTE_ID,SHARE_COMMENT_OPER_ID as PARENT_SHARE_COMMENT_OPER_ID,SHARE_COMMENT_AlBUM_REMOTE_ID as PARENT_SHARE_COMMENT_AlBUM_REMOTE_ID,SHARE_COMMENT_CONTENT as PARENT_SHARE_COMMENT_CONTENT,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as PARENT_SHARE_COMMENT_PARENT_NODE_REMOTE_ID,SHARE_COMMENT_TIME as PARENT_SHARE_COMMENT_TIME,SHARE_COMMENT__IS_READ as PARENT_SHARE_COMMENT_IS_READ,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as PARENT_SHARE_COMMENT_IS_DYNAMIC_MESSAGE,SHARE_MEMBER_ID as PARENT_SHARE_MEMBER_ID,SHARE_MEMBER_OPER_ID as PARENT_SHARE_MEMBER_OPER_ID,SHARE_MEMBER_SERIAL_NUMBER as PARENT_SHARE_MEMBER_SERIAL_NUMBER,SHARE_MEMBER_OPER_ALIAS as PARENT_SHARE_MEMBER_OPER_ALIAS,SHARE_MEMBER_OPER_ALIAS_SHOW as PARENT_SHARE_MEMBER_OPER_ALIAS_SHOW,SHARE_MEMBER_OPER_SEX as PARENT_SHARE_MEMBER_OPER_SEX,SHARE_MEMBER_OPER_ICON as PARENT_SHARE_MEMBER_OPER_ICON,SHARE_MEMBER_BIRTHDAY as PARENT_SHARE_MEMBER_BIRTHDAY,SHARE_MEMBER_NICKNAME as PARENT_SHARE_MEMBER_NICKNAME,SHARE_MEMBER_RIGHTS as PARENT_SHARE_MEMBER_RIGHTS,SHARE_MEMBER_CREATE_TIME as PARENT_SHARE_MEMBER_CREATE_TIME,SHARE_MEMBER_LAST_UPDATE_TIME as PARENT_SHARE_MEMBER_LAST_UPDATE_TIME,SHARE_MEMBER_JOIN_TYPE as PARENT_SHARE_MEMBER_JOIN_TYPE,SHARE_MEMBER_STATUS as PARENT_SHARE_MEMBER_STATUS,SHARE_MEMBER_IS_DELETED as PARENT_SHARE_MEMBER_IS_DELETED,SHARE_MEMBER_ALBUMID as PARENT_SHARE_MEMBER_ALBUMID FROM TB_SHARE_COMMENT left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID =TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID) as parent_node_comment on comment_praise_comment_parent_node_remote_id= parent_node_comment.PARENT_SHARE_COMMENT_REMOTE_ID "+
                                " ORDER BY comment_praise_time DESC,comment_praise_rowid ASC limit ? offset ?",
                        new Object[]{1,userId,1,userId,userId,userId,userId,pageSize,0});
            }

            // generatePraiseAndCommentMessage already stores comment_praise_rowid and attaches the
            // parent, but it attaches the parent only for comment rows. Member and media are added
            // here for both kinds.
            while(cursor.moveToNext()){
                PraiseAndCommentMessage praiseAndCommentMessage = generatePraiseAndCommentMessage(cursor);
                ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
                praiseAndCommentMessage.setMember(sharemember);
                praiseAndCommentMessage.setMedia(ShareMediaDao.generateMediaSample(cursor));
                result.add(praiseAndCommentMessage);
            }
            cursor.close();
            cursor = null;
            // Older messages from both tables fill the remaining slots. Using < on time keeps the
            // tie rows fetched above from being returned again.
            int dataSize = result.size();
            // fill the rest of the page with older messages
            if(lastMedia != null && pageSize > 0 && dataSize <= pageSize){
                // Each rowid comes from its own table, so a praise and a comment can hold the same
                // rowid value, and within one time the order mixes both sources by those values.
                cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,comment_praise.*,"+mediaColumns+","+memberColumns+
                                " FROM  "+
                                " (select rowid as comment_praise_rowid,'' as comment_praise_comment_id,'' as comment_praise_comment_remote_id,'' as comment_praise_comment_content,'-1' as comment_praise_comment_parent_node_remote_id,SHARE_PRAISE_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_PRAISE_OPER_ID as comment_praise_oper_id,SHARE_PRAISE_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_PRAISE_TIME as comment_praise_time,SHARE_PRAISE_IS_READ as comment_praise_is_read,SHARE_PRAISE_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_PRAISE WHERE SHARE_PRAISE_IS_DYNAMIC_MESSAGE=? and SHARE_PRAISE_OPER_ID!=? "+
                                " union all "+
                                " select rowid as comment_praise_rowid, SHARE_COMMENT_ID as comment_praise_comment_id,SHARE_COMMENT_REMOTE_ID as comment_praise_comment_remote_id,SHARE_COMMENT_CONTENT as comment_praise_comment_content,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as comment_praise_comment_parent_node_remote_id,SHARE_COMMENT_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_COMMENT_OPER_ID as comment_praise_oper_id,SHARE_COMMENT_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_COMMENT_TIME as comment_praise_time,SHARE_COMMENT__IS_READ as comment_praise_is_read,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_COMMENT WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and SHARE_COMMENT_OPER_ID!=? "+
                                " ) comment_praise "+
                                " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on " +
                                " comment_praise_photo_remote_id=currentmedia.mediaId " +
                                " left join TB_SHARE_MEDIA on comment_praise_photo_remote_id=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                                " left join TB_SHARE_MEMBER on comment_praise_oper_id = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and comment_praise_album_remote_id = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                                " left join (SELECT SHARE_COMMENT_ID as PARENT_SHARE_COMMENT_ID,SHARE_COMMENT_REMOTE_ID as PARENT_SHARE_COMMENT_REMOTE_ID,SHARE_COMMENT_PHOTO_REMOTE_ID as PARENT_SHARE_COMMENT_PHOTO_REMOTE_ID,SHARE_COMMENT_OPER_ID as PARENT_SHARE_COMMENT_OPER_ID,SHARE_COMMENT_AlBUM_REMOTE_ID as PARENT_SHARE_COMMENT_AlBUM_REMOTE_ID,SHARE_COMMENT_CONTENT as PARENT_SHARE_COMMENT_CONTENT,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as PARENT_SHARE_COMMENT_PARENT_NODE_REMOTE_ID,SHARE_COMMENT_TIME as PARENT_SHARE_COMMENT_TIME,SHARE_COMMENT__IS_READ as PARENT_SHARE_COMMENT_IS_READ,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as PARENT_SHARE_COMMENT_IS_DYNAMIC_MESSAGE,SHARE_MEMBER_ID as PARENT_SHARE_MEMBER_ID,SHARE_MEMBER_OPER_ID as PARENT_SHARE_MEMBER_OPER_ID,SHARE_MEMBER_SERIAL_NUMBER as PARENT_SHARE_MEMBER_SERIAL_NUMBER,SHARE_MEMBER_OPER_ALIAS as PARENT_SHARE_MEMBER_OPER_ALIAS,SHARE_MEMBER_OPER_ALIAS_SHOW as PARENT_SHARE_MEMBER_OPER_ALIAS_SHOW,SHARE_MEMBER_OPER_SEX as PARENT_SHARE_MEMBER_OPER_SEX,SHARE_MEMBER_OPER_ICON as PARENT_SHARE_MEMBER_OPER_ICON,SHARE_MEMBER_BIRTHDAY as PARENT_SHARE_MEMBER_BIRTHDAY,SHARE_MEMBER_NICKNAME as PARENT_SHARE_MEMBER_NICKNAME,SHARE_MEMBER_RIGHTS as PARENT_SHARE_MEMBER_RIGHTS,SHARE_MEMBER_CREATE_TIME as PARENT_SHARE_MEMBER_CREATE_TIME,SHARE_MEMBER_LAST_UPDATE_TIME as PARENT_SHARE_MEMBER_LAST_UPDATE_TIME,SHARE_MEMBER_JOIN_TYPE as PARENT_SHARE_MEMBER_JOIN_TYPE,SHARE_MEMBER_STATUS as PARENT_SHARE_MEMBER_STATUS,SHARE_MEMBER_IS_DELETED as PARENT_SHARE_MEMBER_IS_DELETED,SHARE_MEMBER_ALBUMID as PARENT_SHARE_MEMBER_ALBUMID FROM TB_SHARE_COMMENT left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID =TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID) as parent_node_comment on comment_praise_comment_parent_node_remote_id= parent_node_comment.PARENT_SHARE_COMMENT_REMOTE_ID "+
                                " WHERE  comment_praise_time<?"+
                                "  "+
                                " ORDER BY comment_praise_time DESC,comment_praise_rowid ASC limit ? offset ?",
                        new Object[]{1,userId,1,userId,userId,userId,userId,lastMedia.getTime(),pageSize-dataSize,0});
                while(cursor.moveToNext()){
                    PraiseAndCommentMessage praiseAndCommentMessage = generatePraiseAndCommentMessage(cursor);
                    int rowid = cursor.getInt(cursor.getColumnIndex("comment_praise_rowid"));
                    praiseAndCommentMessage.setRowId(rowid);
                    ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
                    praiseAndCommentMessage.setMember(sharemember);
                    praiseAndCommentMessage.setMedia(ShareMediaDao.generateMediaSample(cursor));
                    result.add(praiseAndCommentMessage);
                }
                cursor.close();
                cursor = null;
            }
            resultPage.setData(result);
            resultPage.setPageSize(result.size());

            // Counts the union after the media-link join, using the same per-source filters but no
            // time position. total therefore covers every praise and comment this user would see
            // across all pages.
            cursor = sqlExecutor.querySQL("SELECT count(comment_praise_rowid) "+
                            " FROM  "+
                            " (select rowid as comment_praise_rowid,'' as comment_praise_comment_id,'' as comment_praise_comment_remote_id,'' as comment_praise_comment_content,'-1' as comment_praise_comment_parent_node_remote_id,SHARE_PRAISE_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_PRAISE_OPER_ID as comment_praise_oper_id,SHARE_PRAISE_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_PRAISE_TIME as comment_praise_time,SHARE_PRAISE_IS_READ as comment_praise_is_read,SHARE_PRAISE_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_PRAISE WHERE SHARE_PRAISE_IS_DYNAMIC_MESSAGE=? and SHARE_PRAISE_OPER_ID!=? "+
                            " union all "+
                            " select rowid as comment_praise_rowid, SHARE_COMMENT_ID as comment_praise_comment_id,SHARE_COMMENT_REMOTE_ID as comment_praise_comment_remote_id,SHARE_COMMENT_CONTENT as comment_praise_comment_content,SHARE_COMMENT_PARENT_NODE_REMOTE_ID as comment_praise_comment_parent_node_remote_id,SHARE_COMMENT_PHOTO_REMOTE_ID as comment_praise_photo_remote_id,SHARE_COMMENT_OPER_ID as comment_praise_oper_id,SHARE_COMMENT_AlBUM_REMOTE_ID as comment_praise_album_remote_id,SHARE_COMMENT_TIME as comment_praise_time,SHARE_COMMENT__IS_READ as comment_praise_is_read,SHARE_COMMENT_IS_DYNAMIC_MESSAGE as comment_praise_is_dynamic_message from TB_SHARE_COMMENT WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? and SHARE_COMMENT_OPER_ID!=? "+
                            " ) comment_praise "+
                            " inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on " +
                            " comment_praise_photo_remote_id=currentmedia.mediaId ",
                    new Object[]{1,userId,1,userId,userId,userId,userId});
            while(cursor.moveToNext()){
                long total = cursor.getLong(0);
                resultPage.setTotal(total);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // The last message, praise or comment, becomes the position that the next call reads back
        // as element 0.
        if(result.size() > 0) {
            List<PraiseAndCommentMessage> _lastTimeMedias = new ArrayList<PraiseAndCommentMessage>();
            _lastTimeMedias.add(result.get(result.size() - 1));
            resultPage.setLastTimeMedias(_lastTimeMedias);
        }
        return resultPage;
    }

    /**
     * Returns every comment whose read flag is 0, newest first, with media, member and parent
     * attached, regardless of the dynamic flag. The cursor is closed after the loop.
     */
    public List<ShareComment> queryAllNotRead() throws SQLException {
        IDBCursor cursor = null;
        List<ShareComment> result = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        String mediaColumns =  ShareMediaDao.getshareMediaColumns("TB_SHARE_MEDIA");
        String memberColumns =  ShareMediaDao.getshareMemberColumns("TB_SHARE_MEMBER");
        // The writers in this class store the read flag as 1 or 0, so binding 0 selects the
        // comments written with isRead false.
        cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,TB_SHARE_COMMENT.*,"+mediaColumns+","+memberColumns+" FROM TB_SHARE_COMMENT " +
                        " left join TB_SHARE_MEDIA on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
                        " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID "+
                        getParent_node_comment_sql("")+
                        " WHERE SHARE_COMMENT__IS_READ=? ORDER BY SHARE_COMMENT_TIME DESC",
                new Object[]{0});
        while(cursor.moveToNext()){
            ShareComment shareComment = generateShareComment(cursor);
            ShareMember sharemember = ShareMediaDao.generateShareMemberSample(cursor);
            shareComment.setMember(sharemember);
            shareComment.setMedia(ShareMediaDao.generateMediaSample(cursor));
            shareComment.setParentNodeComment(generateParentShareComment(cursor));
            result.add(shareComment);
        }
        cursor.close();
        return result;
    }
    /**
     * Applies a batch from sync inside one transaction. Items marked deleted are removed by remote
     * id, and the rest are inserted or replaced. If any statement throws, the transaction ends
     * without the success mark and the exception propagates, so the batch is not kept as a whole.
     * The list must not be null, and an empty list commits an empty transaction.
     */
    public void insertListCommentForSync(List<ShareComment> list) throws SQLException{
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            // Items are applied in list order, so when one remote id appears twice, the later item
            // decides the final state. For upserts, the two COALESCE subqueries look up an
            // existing row by remote id. Example: a stored row with id a and read flag 1 meets an
            // incoming unread item with id b for the same remote id. The stored row keeps id a and
            // read flag 1, which lets OR REPLACE overwrite that row rather than add a second one.
            for(ShareComment shareComment : list){
                // Deletes match on the remote id, because sync items are identified by that id and
                // not by the local one.
                if(shareComment.isDeleted()){
                    sqlExecutor.execSQL("DELETE FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_REMOTE_ID=?",
                            new Object[]{shareComment.getRemoteId()});
                }else {
                    // an existing row keeps its local id and read flag
                    sqlExecutor.execSQL("INSERT OR REPLACE INTO TB_SHARE_COMMENT" +
                                    "(SHARE_COMMENT_ID,SHARE_COMMENT_REMOTE_ID," +
                                    "SHARE_COMMENT_PHOTO_REMOTE_ID," +
                                    "SHARE_COMMENT_OPER_ID," +
                                    "SHARE_COMMENT_AlBUM_REMOTE_ID," +
                                    "SHARE_COMMENT_CONTENT," +
                                    "SHARE_COMMENT_PARENT_NODE_REMOTE_ID," +
                                    "SHARE_COMMENT_TIME," +
                                    "SHARE_COMMENT_IS_DYNAMIC_MESSAGE," +
                                    "SHARE_COMMENT__IS_READ" +
                                    ") VALUES (COALESCE((SELECT SHARE_COMMENT_ID FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_REMOTE_ID = ?),?),?,?,?,?,?,?,?,?," +
                                 "COALESCE((SELECT SHARE_COMMENT__IS_READ FROM TB_SHARE_COMMENT WHERE SHARE_COMMENT_REMOTE_ID = ?),?)" +
                                 ")",
                            new Object[]{shareComment.getRemoteId(),
                                    shareComment.getId(),
                                    shareComment.getRemoteId(),
                                    shareComment.getPhotoRemoteId(),
                                    shareComment.getOperId(),
                                    shareComment.getAlbumRemoteId(),
                                    shareComment.getContent(),
                                    shareComment.getParentNodeRemoteId(),
                                    shareComment.getTime(),
                                    shareComment.isDynamicMessage() ? 1 : 0,
                                    shareComment.getRemoteId(),shareComment.isRead() ? 1 :0
                            });
                }
            }
            // Marked only after every item in the list has run without an exception.
            sqlExecutor.setTransactionSuccessful();
        }finally {
            sqlExecutor.endTransaction();
        }
    }

    /**
     * Returns the comments on one media, oldest first, each with its author's member record and
     * its parent comment. mediaId is bound twice: first inside the parent subquery, so parents are
     * only looked for on the same media, then in the outer WHERE. Media details are not attached
     * here.
     */
    public List<ShareComment> queryAllShareComment(String mediaId) throws SQLException {
        IDBCursor cursor = null;
        List<ShareComment> result = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try{
            // SELECT * brings in both the TB_SHARE_MEMBER columns read by
            // ShareMemberDao.generateShareMember and the PARENT_ columns of the joined subquery.
            cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_COMMENT " +
                            "left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID " +
                            " "+getParent_node_comment_sql(" WHERE SHARE_COMMENT_PHOTO_REMOTE_ID=? ")+
                            " WHERE SHARE_COMMENT_PHOTO_REMOTE_ID=? " +
                            " ORDER BY SHARE_COMMENT_TIME ASC",
                    new Object[]{mediaId,mediaId});
            while(cursor.moveToNext()){
                ShareComment shareComment = generateShareComment(cursor);
                ShareMember sharemember = ShareMemberDao.generateShareMember(cursor);
                // Sets the oper id from the comment so the member stays linked to its author even
                // when the member join found no row.
                sharemember.setOper_id(shareComment.getOperId());
                shareComment.setMember(sharemember);
                shareComment.setParentNodeComment(generateParentShareComment(cursor));
                result.add(shareComment);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Counts unread comments across all media, whatever their dynamic flag. count(1) returns one
     * row. The int read from it is widened to the long result, which stays 0 if no row came back.
     */
    public long getNotReadCount() throws SQLException {
        long result = 0;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try{
            cursor = sqlExecutor.querySQL("SELECT count(1) FROM TB_SHARE_COMMENT " +
                    "WHERE SHARE_COMMENT__IS_READ=?",new Object[]{0});
            while(cursor.moveToNext()){
                result = cursor.getInt(0);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Counts unread comments on media linked to operId, using the same owned, praised or commented
     * subquery as the feeds. Unlike the feed counts, it keeps comments written by operId and does
     * not check the dynamic flag.
     */
    public long getNotReadCount(String operId) throws SQLException {
        long result = 0;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try{
            // The three operId values bind the subquery's three alternatives, and the final 0
            // selects unread rows.
            cursor = sqlExecutor.querySQL("SELECT count(1) FROM TB_SHARE_COMMENT inner join (SELECT distinct  TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID as mediaId FROM TB_SHARE_MEDIA left join TB_SHARE_PRAISE on TB_SHARE_PRAISE.SHARE_PRAISE_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID left join TB_SHARE_COMMENT on TB_SHARE_COMMENT.SHARE_COMMENT_PHOTO_REMOTE_ID=TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID WHERE TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER=? or TB_SHARE_PRAISE.SHARE_PRAISE_OPER_ID=? or TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID=? ) as currentmedia on " +
                    "TB_SHARE_COMMENT" +
                    "."+
                    "SHARE_COMMENT_PHOTO_REMOTE_ID"+
                    "=currentmedia.mediaId"+
                    " WHERE "+"SHARE_COMMENT__IS_READ"+"=?",
                    new Object[]{operId,operId,operId,0});
            while(cursor.moveToNext()){
                result = cursor.getInt(0);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Builds a ShareComment from the SHARE_COMMENT_ columns of the cursor's current row without
     * moving the cursor, so callers can read member, media and parent from the same row
     * afterwards. Both flags map 1 to true and any other value to false. Member, media, parent and
     * rowid are left for the caller to set.
     */
    public static ShareComment generateShareComment(IDBCursor cursor){
        String id = cursor.getString(cursor.getColumnIndex("SHARE_COMMENT_ID"));
        String remoteId = cursor.getString(cursor.getColumnIndex("SHARE_COMMENT_REMOTE_ID"));
        String photoRemoteId = cursor.getString(cursor.getColumnIndex("SHARE_COMMENT_PHOTO_REMOTE_ID"));
        String operId = cursor.getString(cursor.getColumnIndex("SHARE_COMMENT_OPER_ID"));
        String albumRemoteId = cursor.getString(cursor.getColumnIndex("SHARE_COMMENT_AlBUM_REMOTE_ID"));
        String content = cursor.getString(cursor.getColumnIndex("SHARE_COMMENT_CONTENT"));
        String parentNodeRemoteId = cursor.getString(cursor.getColumnIndex("SHARE_COMMENT_PARENT_NODE_REMOTE_ID"));
        long time = cursor.getLong(cursor.getColumnIndex("SHARE_COMMENT_TIME"));
        boolean isRead = cursor.getInt(cursor.getColumnIndex("SHARE_COMMENT__IS_READ")) == 1;
        boolean isDynamicMessage = cursor.getInt(cursor.getColumnIndex("SHARE_COMMENT_IS_DYNAMIC_MESSAGE")) == 1;
        ShareComment result = new ShareComment();
        result.setId(id);
        result.setRemoteId(remoteId);
        result.setPhotoRemoteId(photoRemoteId);
        result.setOperId(operId);
        result.setAlbumRemoteId(albumRemoteId);
        result.setContent(content);
        result.setParentNodeRemoteId(parentNodeRemoteId);
        result.setTime(time);
        result.setIsRead(isRead);
        result.setIsDynamicMessage(isDynamicMessage);
        return result;
    }
    /**
     * Turns one row of the comment_praise union into either a ShareComment or a SharePraise. A
     * non-empty comment id means the row came from TB_SHARE_COMMENT. Praise rows carry an empty
     * string there and take the SharePraise branch, as would a null. Fields both kinds share,
     * including the rowid used for paging, are set after the branch.
     */
    public static PraiseAndCommentMessage generatePraiseAndCommentMessage(IDBCursor cursor){
        PraiseAndCommentMessage praiseAndCommentMessage = null;
        String comment_id = cursor.getString(cursor.getColumnIndex("comment_praise_comment_id"));
        if(comment_id != null && comment_id.length() > 0){
            ShareComment shareComment = new ShareComment();
            // The parent is read from the PARENT_ columns of the same row; for a top-level comment
            // those columns are null, so the parent stays null.
            ShareComment parentNode = generateParentShareComment(cursor);
            shareComment.setParentNodeComment(parentNode);
            String id = cursor.getString(cursor.getColumnIndex("comment_praise_comment_id"));
            String remoteId = cursor.getString(cursor.getColumnIndex("comment_praise_comment_remote_id"));
            String content = cursor.getString(cursor.getColumnIndex("comment_praise_comment_content"));
            String parentNodeRemoteId = cursor.getString(cursor.getColumnIndex("comment_praise_comment_parent_node_remote_id"));
            shareComment.setId(id);
            shareComment.setRemoteId(remoteId);
            shareComment.setContent(content);
            shareComment.setParentNodeRemoteId(parentNodeRemoteId);
            praiseAndCommentMessage = shareComment;
        }else{
            praiseAndCommentMessage = new SharePraise();
        }
        // This rowid is the union's comment_praise_rowid, so each item gets the rowid of the table
        // it came from.
        int rowId = cursor.getInt(cursor.getColumnIndex("comment_praise_rowid"));
        String photoRemoteId = cursor.getString(cursor.getColumnIndex("comment_praise_photo_remote_id"));
        String operId = cursor.getString(cursor.getColumnIndex("comment_praise_oper_id"));
        String albumRemoteId = cursor.getString(cursor.getColumnIndex("comment_praise_album_remote_id"));
        long time = cursor.getLong(cursor.getColumnIndex("comment_praise_time"));
        // The union aliases feed SHARE_COMMENT__IS_READ for comments and SHARE_PRAISE_IS_READ for
        // praises into this one column; 1 reads as true.
        boolean isRead = cursor.getInt(cursor.getColumnIndex("comment_praise_is_read")) == 1;
        boolean is_dynamic_message = cursor.getInt(cursor.getColumnIndex("comment_praise_is_dynamic_message")) == 1;
        praiseAndCommentMessage.setRowId(rowId);
        praiseAndCommentMessage.setPhotoRemoteId(photoRemoteId);
        praiseAndCommentMessage.setOperId(operId);
        praiseAndCommentMessage.setAlbumRemoteId(albumRemoteId);
        praiseAndCommentMessage.setTime(time);
        praiseAndCommentMessage.setIsRead(isRead);
        praiseAndCommentMessage.setIsDynamicMessage(is_dynamic_message);
        return praiseAndCommentMessage;
    }
    /**
     * Reads the parent-comment columns that getParent_node_comment_sql, or the inline parent join,
     * adds to a row. A null or empty PARENT_SHARE_COMMENT_ID means the left join found no parent,
     * and the method returns null. Otherwise it builds the parent comment together with its
     * author's member record.
     */
    public static ShareComment generateParentShareComment(IDBCursor cursor){
        ShareComment parentShareComment = null;
        String parent_share_comment_id = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_COMMENT_ID"));
        if(parent_share_comment_id != null && parent_share_comment_id.length() != 0){
            String parent_share_comment_remote_id = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_COMMENT_REMOTE_ID"));
            String parent_share_comment_photo_remote_id = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_COMMENT_PHOTO_REMOTE_ID"));
            String parent_share_comment_oper_id = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_COMMENT_OPER_ID"));
            String parent_share_comment_album_remote_id = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_COMMENT_AlBUM_REMOTE_ID"));
            String parent_share_comment_content = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_COMMENT_CONTENT"));
            String parent_share_comment_parent_nodeRemote_id = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_COMMENT_PARENT_NODE_REMOTE_ID"));
            // The time and read flag come from the parent's own row, not from the child comment
            // being mapped.
            long parent_share_comment_time = cursor.getLong(cursor.getColumnIndex("PARENT_SHARE_COMMENT_TIME"));
            boolean parent_share_comment_isRead = cursor.getInt(cursor.getColumnIndex("PARENT_SHARE_COMMENT_IS_READ")) == 1;
            parentShareComment = new ShareComment();
            parentShareComment.setId(parent_share_comment_id);
            parentShareComment.setRemoteId(parent_share_comment_remote_id);
            parentShareComment.setPhotoRemoteId(parent_share_comment_photo_remote_id);
            parentShareComment.setOperId(parent_share_comment_oper_id);
            parentShareComment.setAlbumRemoteId(parent_share_comment_album_remote_id);
            parentShareComment.setContent(parent_share_comment_content);
            parentShareComment.setParentNodeRemoteId(parent_share_comment_parent_nodeRemote_id);
            parentShareComment.setTime(parent_share_comment_time);
            parentShareComment.setIsRead(parent_share_comment_isRead);

            // These member fields come from the member join inside the parent subquery, so they
            // describe the parent's author, matched by oper id and album. When that join misses,
            // the fields are null while the parent comment itself is still returned.
            String parent_share_memberid = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_ID"));
            String parent_share_member_oper_id = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_OPER_ID"));
            String parent_share_member_serial_number = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_SERIAL_NUMBER"));
            String parent_share_member_oper_alias = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_OPER_ALIAS"));
            String parent_share_member_oper_alias_show = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_OPER_ALIAS_SHOW"));
            int parent_share_member_oper_sex = cursor.getInt(cursor.getColumnIndex("PARENT_SHARE_MEMBER_OPER_SEX"));
            String parent_share_member_oper_icon = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_OPER_ICON"));
            String parent_share_member_birthday = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_BIRTHDAY"));
            String parent_share_member_nickname = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_NICKNAME"));
            int parent_share_member_rights = cursor.getInt(cursor.getColumnIndex("PARENT_SHARE_MEMBER_RIGHTS"));
            long parent_share_member_create_time = cursor.getLong(cursor.getColumnIndex("PARENT_SHARE_MEMBER_CREATE_TIME"));
            long parent_share_member_last_update_time = cursor.getLong(cursor.getColumnIndex("PARENT_SHARE_MEMBER_LAST_UPDATE_TIME"));
            int parent_share_member_join_type = cursor.getInt(cursor.getColumnIndex("PARENT_SHARE_MEMBER_JOIN_TYPE"));
            int parent_share_member_status = cursor.getInt(cursor.getColumnIndex("PARENT_SHARE_MEMBER_STATUS"));
            String parent_share_member_albumId = cursor.getString(cursor.getColumnIndex("PARENT_SHARE_MEMBER_ALBUMID"));
            // The deleted flag is read with getShort and compared with 1, so any other value reads
            // as not deleted.
            boolean parent_share_member_is_deleted = cursor.getShort(cursor.getColumnIndex("PARENT_SHARE_MEMBER_IS_DELETED")) == 1;
            ShareMember parent_share_member = new ShareMember();
            parent_share_member.setId(parent_share_memberid);
            parent_share_member.setOper_id(parent_share_member_oper_id);
            parent_share_member.setSerial_number(parent_share_member_serial_number);
            parent_share_member.setOper_alias(parent_share_member_oper_alias);
            parent_share_member.setOper_alias_show(parent_share_member_oper_alias_show);
            parent_share_member.setOper_sex(parent_share_member_oper_sex);
            parent_share_member.setOper_icon(parent_share_member_oper_icon);
            parent_share_member.setBirthday(parent_share_member_birthday);
            parent_share_member.setNickname(parent_share_member_nickname);
            parent_share_member.setCreate_time(parent_share_member_create_time);
            parent_share_member.setLast_update_time(parent_share_member_last_update_time);
            parent_share_member.setJoin_type(parent_share_member_join_type);
            parent_share_member.setStatus(parent_share_member_status);
            parent_share_member.setAlbumId(parent_share_member_albumId);
            parent_share_member.setDeleted(parent_share_member_is_deleted);
            parent_share_member.setRights(parent_share_member_rights);
            parentShareComment.setMember(parent_share_member);
        }
        return parentShareComment;
    }
    /**
     * Builds a LEFT JOIN clause that gives each TB_SHARE_COMMENT row the comment whose remote id
     * equals its parent node remote id, along with that comment's author. Every column is renamed
     * with a PARENT_ prefix so the joined copy does not clash with the outer row. The outer query
     * must name TB_SHARE_COMMENT directly for the ON clause to work. where_state is pasted
     * verbatim into the subquery, so it must be empty or begin with a space, and any placeholders
     * it contains bind where they fall in the final text.
     */
    public String getParent_node_comment_sql(String where_state){
        return " left join " +
                "(SELECT SHARE_COMMENT_ID as PARENT_SHARE_COMMENT_ID,SHARE_COMMENT_REMOTE_ID as PARENT_SHARE_COMMENT_REMOTE_ID" +
                ",SHARE_COMMENT_PHOTO_REMOTE_ID as PARENT_SHARE_COMMENT_PHOTO_REMOTE_ID" +
                ",SHARE_COMMENT_OPER_ID as PARENT_SHARE_COMMENT_OPER_ID" +
                ",SHARE_COMMENT_AlBUM_REMOTE_ID as PARENT_SHARE_COMMENT_AlBUM_REMOTE_ID" +
                ",SHARE_COMMENT_CONTENT as PARENT_SHARE_COMMENT_CONTENT" +
                ",SHARE_COMMENT_PARENT_NODE_REMOTE_ID as PARENT_SHARE_COMMENT_PARENT_NODE_REMOTE_ID" +
                ",SHARE_COMMENT_TIME as PARENT_SHARE_COMMENT_TIME" +
                ",SHARE_COMMENT__IS_READ as PARENT_SHARE_COMMENT_IS_READ" +
                ",SHARE_COMMENT_IS_DYNAMIC_MESSAGE as PARENT_SHARE_COMMENT_IS_DYNAMIC_MESSAGE" +
                ",SHARE_MEMBER_ID as PARENT_SHARE_MEMBER_ID" +
                ",SHARE_MEMBER_OPER_ID as PARENT_SHARE_MEMBER_OPER_ID" +
                ",SHARE_MEMBER_SERIAL_NUMBER as PARENT_SHARE_MEMBER_SERIAL_NUMBER" +
                ",SHARE_MEMBER_OPER_ALIAS as PARENT_SHARE_MEMBER_OPER_ALIAS" +
                ",SHARE_MEMBER_OPER_ALIAS_SHOW as PARENT_SHARE_MEMBER_OPER_ALIAS_SHOW" +
                ",SHARE_MEMBER_OPER_SEX as PARENT_SHARE_MEMBER_OPER_SEX" +
                ",SHARE_MEMBER_OPER_ICON as PARENT_SHARE_MEMBER_OPER_ICON" +
                ",SHARE_MEMBER_BIRTHDAY as PARENT_SHARE_MEMBER_BIRTHDAY" +
                ",SHARE_MEMBER_NICKNAME as PARENT_SHARE_MEMBER_NICKNAME" +
                ",SHARE_MEMBER_RIGHTS as PARENT_SHARE_MEMBER_RIGHTS" +
                ",SHARE_MEMBER_CREATE_TIME as PARENT_SHARE_MEMBER_CREATE_TIME" +
                ",SHARE_MEMBER_LAST_UPDATE_TIME as PARENT_SHARE_MEMBER_LAST_UPDATE_TIME" +
                ",SHARE_MEMBER_JOIN_TYPE as PARENT_SHARE_MEMBER_JOIN_TYPE" +
                ",SHARE_MEMBER_STATUS as PARENT_SHARE_MEMBER_STATUS" +
                ",SHARE_MEMBER_IS_DELETED as PARENT_SHARE_MEMBER_IS_DELETED" +
                ",SHARE_MEMBER_ALBUMID as PARENT_SHARE_MEMBER_ALBUMID" +
                " FROM TB_SHARE_COMMENT" +
                " left join TB_SHARE_MEMBER on TB_SHARE_COMMENT.SHARE_COMMENT_OPER_ID = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_COMMENT.SHARE_COMMENT_AlBUM_REMOTE_ID =TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"+where_state+") as parent_node_comment" +
                " on TB_SHARE_COMMENT.SHARE_COMMENT_PARENT_NODE_REMOTE_ID= parent_node_comment.PARENT_SHARE_COMMENT_REMOTE_ID ";
    }

    /**
     * Marks every unread comment as read in one statement. This changes what getNotReadCount and
     * queryAllNotRead report but leaves the dynamic flag alone.
     */
    public void readAllUnReadComment() throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            // Filtering on the old value limits the write to rows that actually change from 0 to
            // 1.
            sqlExecutor.execSQL("UPDATE TB_SHARE_COMMENT SET SHARE_COMMENT__IS_READ=? WHERE SHARE_COMMENT__IS_READ = ?" ,
                    new Object[]{1,0});
            sqlExecutor.setTransactionSuccessful();
        }finally {
            sqlExecutor.endTransaction();
        }

    }

    /**
     * Does the same as readAllUnReadComment, limited to comments on one media matched by its
     * remote id, so unread comments on other media stay unread.
     */
    public void readAllUnReadCommentForMedia(String remoteMediaId) throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            sqlExecutor.execSQL("UPDATE TB_SHARE_COMMENT SET SHARE_COMMENT__IS_READ=? WHERE SHARE_COMMENT_PHOTO_REMOTE_ID = ? and SHARE_COMMENT__IS_READ = ?" ,
                    new Object[]{1,remoteMediaId,0});
            sqlExecutor.setTransactionSuccessful();
        }finally {
            sqlExecutor.endTransaction();
        }
    }
    /**
     * Turns the dynamic flag off on every comment without deleting any rows. The comment-only
     * feeds then return nothing and count 0, while the mixed feed still shows praises because
     * TB_SHARE_PRAISE is untouched. Read flags and the unread counts do not change.
     */
    public void clearDynamicMessage() throws SQLException {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        sqlExecutor.beginTransaction();
        try{
            sqlExecutor.execSQL("UPDATE TB_SHARE_COMMENT SET SHARE_COMMENT_IS_DYNAMIC_MESSAGE=? WHERE SHARE_COMMENT_IS_DYNAMIC_MESSAGE = ?" ,
                    new Object[]{0,1});
            sqlExecutor.setTransactionSuccessful();
        }finally {
            sqlExecutor.endTransaction();
        }
    }
}
