package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for shared-album media. Each query returns media rows joined with their owner's member row
 * and with per-media browse, praise and comment counts.
 */
public class ShareMediaDao extends BaseDao<ShareMedia, String> {

    /**
     * Returns one page of uploaded, non-deleted media in album ablumId. Items are ordered by the
     * chosen time descending, with rowid ascending breaking ties. lastTimeMedias carries the last
     * item of the previous page; only its first element is read. A null or empty list starts from
     * the top. operId decides is_praise.
     */
    public PageMedia<ShareMedia> queryAllLiveRemotedForAlbum(int sortType,
                                                             String ablumId, int pageSize, List<ShareMedia> lastTimeMedias, String operId) {
        PageMedia<ShareMedia> pageMedia = new PageMedia<ShareMedia>();
        List<ShareMedia> medias = new ArrayList<ShareMedia>();
        IDBCursor cursor = null;
        ISQLExecutor db = getSQLExecutor();
        // sortType 10 sorts by create time. Any other value sorts by join time. The same rule
        // picks timeMils below, so the two must stay in step.
        String sortName = "SHARE_MEDIA_JOINSHARETIME";
        if (sortType == 10) {
            sortName = "SHARE_MEDIA_CREATE_TIME";
        }
        String selectionField = getshareMediaColumns("TB_SHARE_MEDIA");
        String mebers_columns = getshareMemberColumns("TB_SHARE_MEMBER");
        int queryedNum = 0;
        try {
            ShareMedia last = null;
            if (lastTimeMedias != null && !lastTimeMedias.isEmpty()) {
                last = lastTimeMedias.get(0);
                long timeMils;
                if (sortType == 10) {
                    timeMils = last.getCreateTime();
                } else {
                    timeMils = last.getJoinTime();
                }
                // Continuation keeps the same order as the page queries. It first takes the rest
                // of the tie group: rows with exactly last's time and a rowid after last's, in
                // rowid order. The query below then takes strictly older times.
                if (pageSize > 0) {
                    // page forward among the items that share the last item's time
                    String sql = "SELECT " + selectionField
                            + "," + mebers_columns
                            + "," + "temp_browse.cot as browse_count,"
                            + "temp_praise.cot as praise_count,"
                            + "temp_comment.cot as comment_count,"
                            + "temp_is_praise.rid as is_praise,"
                            + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                            + " FROM " + "TB_SHARE_MEDIA"
                            + " left join " + "TB_SHARE_MEMBER"
                            + " on " + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_OPER_ID" + " and "
                            + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_SHAREALBUMID" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_ALBUMID"
                            + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                            + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                            + "mediaRowId > ? and "
                            + "TB_SHARE_MEDIA" + "." + sortName + " =?  "
                            + " ORDER BY mediaRowId ASC limit ? offset ?";
                    // Placeholders bind by position in the SQL text. operId comes first because
                    // the temp_is_praise subquery precedes the WHERE clause. The 1 binds
                    // SHARE_MEDIA_IS_DELETED != ?, so rows marked 1 are excluded.
                    Object[] args1 = new Object[]{operId, ablumId, 1, last.getRowId(),
                            timeMils, pageSize, 0};
                    cursor = db.querySQL(sql.toString(), args1);
                } else {
                    // With a previous item but pageSize <= 0, this returns every row whose time is
                    // at or after last's time, with no limit. The follow-up query below is skipped
                    // because it needs pageSize > 0.
                    String sql = "SELECT " + selectionField
                            + "," + mebers_columns
                            + "," + "temp_browse.cot as browse_count,"
                            + "temp_praise.cot as praise_count,"
                            + "temp_comment.cot as comment_count,"
                            + "temp_is_praise.rid as is_praise,"
                            + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                            + " FROM " + "TB_SHARE_MEDIA"
                            + " left join " + "TB_SHARE_MEMBER"
                            + " on " + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_OPER_ID" + " and "
                            + "TB_SHARE_MEDIA" + "."
                            + "SHARE_MEDIA_SHAREALBUMID" + " = "
                            + "TB_SHARE_MEMBER" + "."
                            + "SHARE_MEMBER_ALBUMID"
                            + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                            + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                            + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                            + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                            + "TB_SHARE_MEDIA" + "." + sortName + " >=?  "
                            + " ORDER BY " + sortName + " DESC " + ",mediaRowId ASC";
                    Object[] args1 = new Object[]{operId, ablumId, 1, timeMils};
                    cursor = db.querySQL(sql.toString(), args1);
                }
            } else {
                // First page: no previous item, so the query starts at the newest time with limit
                // pageSize.
                String sql = "SELECT " + selectionField
                        + "," + mebers_columns
                        + "," + "temp_browse.cot as browse_count,"
                        + "temp_praise.cot as praise_count,"
                        + "temp_comment.cot as comment_count,"
                        + "temp_is_praise.rid as is_praise,"
                        + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                        + " FROM " + "TB_SHARE_MEDIA"
                        + " left join " + "TB_SHARE_MEMBER"
                        + " on " + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_OPER_ID" + " and "
                        + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_SHAREALBUMID" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_ALBUMID"
                        + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                        + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ?  "
                        + " ORDER BY " + sortName + " DESC " + ",mediaRowId ASC";
                sql += " limit ? offset ?";
                // Same positional order as the other queries: operator, album, deleted flag,
                // limit, offset.
                Object[] args = new Object[]{operId, ablumId, 1, pageSize, 0};
                cursor = db.querySQL(sql, args);
            }

            while (cursor.moveToNext()) {
                ShareMedia media = generateMediaSample(cursor);
                media.setCreateMember(generateShareMemberSample(cursor));
                // mediaRowId is TB_SHARE_MEDIA.rowid. Both continuation queries compare against
                // it, so every returned item must carry it.
                media.setRowId(cursor.getInt(cursor
                        .getColumnIndex("mediaRowId")));
                media.setBrowseCount(cursor.getLong(cursor
                        .getColumnIndex("browse_count")));
                media.setPraiseCount(cursor.getLong(cursor
                        .getColumnIndex("praise_count")));
                media.setCommentCount(cursor.getLong(cursor
                        .getColumnIndex("comment_count")));

                // is_praise is the rowid of a praise row by operId for this media. A non-empty
                // value means this operator has praised it.
                String isPraise = cursor.getString(cursor
                        .getColumnIndex("is_praise"));
                if (isPraise != null && isPraise.length() > 0) {
                    media.setIsPraised(true);
                } else {
                    media.setIsPraised(false);
                }
                medias.add(media);
                queryedNum++;
            }
            // Nulling the cursor after each close stops the finally block from closing it twice.
            // The finally block closes only a cursor left open by an exception.
            cursor.close();
            cursor = null;
            System.out.println("devname queryedNum:" + queryedNum);
            // The first query is limited to pageSize, so queryedNum never exceeds it and this runs
            // whenever there was a previous item and pageSize > 0. It fills the page with rows
            // strictly older than last's time.
            if (last != null && pageSize > 0 && queryedNum <= pageSize) {
                // 如果预计查询结果数不够一第1页，则查大于last（小于first）的其它结果
                String sql = "SELECT " + selectionField
                        + "," + mebers_columns
                        + "," + "temp_browse.cot as browse_count,"
                        + "temp_praise.cot as praise_count,"
                        + "temp_comment.cot as comment_count,"
                        + "temp_is_praise.rid as is_praise,"
                        + "TB_SHARE_MEDIA" + ".rowid as mediaRowId"
                        + " FROM " + "TB_SHARE_MEDIA"
                        + " left join " + "TB_SHARE_MEMBER"
                        + " on " + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_PHOTO_OWNER" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_OPER_ID" + " and "
                        + "TB_SHARE_MEDIA" + "."
                        + "SHARE_MEDIA_SHAREALBUMID" + " = "
                        + "TB_SHARE_MEMBER" + "."
                        + "SHARE_MEMBER_ALBUMID"
                        + " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
                        + " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
                        + " WHERE " + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_SHAREALBUMID" + "=? and "
                        + "TB_SHARE_MEDIA" + "." + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                        + "TB_SHARE_MEDIA" + "." + sortName + " <?  "
                        + " ORDER BY " + sortName + " DESC" + ",mediaRowId ASC";
                sql += " limit ? offset ?";

                long timeMils;
                if (sortType == 10) {
                    timeMils = last.getCreateTime();
                } else {
                    timeMils = last.getJoinTime();
                }
                // The limit is the room left on the page. With pageSize 20 and 3 rows from the tie
                // group, this asks for 17. With 20 already found, the limit is 0 and no rows come
                // back.
                Object[] args = new Object[]{operId, ablumId, 1, timeMils, pageSize - queryedNum, 0};
                cursor = db.querySQL(sql, args);
                while (cursor.moveToNext()) {
                    ShareMedia media = generateMediaSample(cursor);
                    media.setCreateMember(generateShareMemberSample(cursor));
                    media.setRowId(cursor.getInt(cursor
                            .getColumnIndex("mediaRowId")));
                    media.setBrowseCount(cursor.getLong(cursor
                            .getColumnIndex("browse_count")));
                    media.setPraiseCount(cursor.getLong(cursor
                            .getColumnIndex("praise_count")));
                    media.setCommentCount(cursor.getLong(cursor
                            .getColumnIndex("comment_count")));

                    String isPraise = cursor.getString(cursor
                            .getColumnIndex("is_praise"));
                    if (isPraise != null && isPraise.length() > 0) {
                        media.setIsPraised(true);
                    } else {
                        media.setIsPraised(false);
                    }
                    medias.add(media);
                }
                cursor.close();
                cursor = null;
            }

            pageMedia.setData(medias);
            pageMedia.setPageSize(pageSize);
            // count
            String sql = "SELECT SHARE_MEDIA_TYPE ,count(SHARE_MEDIA_TYPE) "
                    + " FROM " + "TB_SHARE_MEDIA"
                    + " WHERE " + "SHARE_MEDIA_REMOTE_ID" + " !='' AND "
                    + "SHARE_MEDIA_REMOTE_ID" + " is not null AND "
                    + "SHARE_MEDIA_IS_DELETED" + " != ? and "
                    + "SHARE_MEDIA_SHAREALBUMID" + "=?"
                    + " GROUP BY " + "SHARE_MEDIA_TYPE";
            // Here the deleted flag is bound before the album id, matching this SQL's placeholder
            // order.
            cursor = db.querySQL(sql, new Object[]{1, ablumId});
            while (cursor.moveToNext()) {
                long count = cursor.getLong(1);
                // 10: photo, 20: video
                if (cursor.getInt(0) == 10) {
                    pageMedia.setPhotototal(count);
                } else if (cursor.getInt(0) == 20) {
                    pageMedia.setVideototal(count);
                }
            }
            // Only types 10 and 20 are counted. Rows of any other type are left out of total.
            pageMedia.setTotal(pageMedia.getPhotototal()
                    + pageMedia.getVideototal());
            cursor.close();
            cursor = null;
            // The last returned item becomes the resume point for the next call. When nothing is
            // returned, lastTimeMedias is not set on pageMedia.
            if (medias.size() > 0) {
                List<ShareMedia> lastTimeList = new ArrayList<ShareMedia>();
                lastTimeList.add(medias.get(medias.size() - 1));
                pageMedia.setLastTimeMedias(lastTimeList);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return pageMedia;
    }

    /**
     * 批量插入或更新初始化流程中的ShareMedia集合
     */
    public void insertOrUpdateInitStepMedia(List<ShareMedia> medias) {
        ISQLExecutor db = this.getSQLExecutor();
        // All items are written in one transaction. If insertOrUpdateMedia throws for any item,
        // setTransactionSuccessful is skipped and endTransaction closes the transaction without
        // the success mark. An empty list opens and ends an empty transaction.
        db.beginTransaction();
        try {
            for (ShareMedia media : medias) {
                insertOrUpdateMedia(media, db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
