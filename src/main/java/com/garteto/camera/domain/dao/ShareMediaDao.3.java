package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaDao extends BaseDao<ShareMedia, String>{

    /**
     * Extra join clause plus its bound arguments; those arguments are placed
     * in front of the arguments of the query the clause is joined into.
     */
    class InjectPlaceHolder{
        List<Object> arguments;
        String queryString;

        /**
         * Injected arguments go first because the joined clause sits right after FROM, so its
         * placeholders come before every other "?" in the statement. For example, arguments [a, b]
         * with args [u, 1, 20, 0] give [a, b, u, 1, 20, 0]. With no injected arguments, the same
         * args array is returned.
         */
        public Object[] constructArgs(Object[] args) {
            Object[] values = args;
            if(arguments != null && arguments.size() > 0) {
                List<Object> list = new ArrayList<Object>();
                list.addAll(arguments);
                for(Object v : values) {
                    list.add(v);
                }
                values = list.toArray();
            }
            return values;
        }
    }

    /**
     * Returns one page of non-deleted shared media, newest first by capture or join time, with
     * ties ordered by ascending rowid. The next page is keyed by the single media stored in
     * lastTimeMedias, not by an offset. The photo and video totals always cover the whole filtered
     * table, not just the page.
     */
    public PageMedia<ShareMedia> queryAllLive(int limit, List<ShareMedia> lastTimeMedias, GalleryFilter filter,
                                              String userId, int sortType) {
        IDBCursor cursor = null;
        try {
            PageMedia<ShareMedia> pageMedia = new PageMedia<ShareMedia>();
            List<ShareMedia> list = new ArrayList<ShareMedia>();
            ISQLExecutor sql = getSQLExecutor();
            int curSize = 0;
            String tableName = "TB_SHARE_MEDIA";
            String ownerMember = "TB_SHARE_MEMBER";
            String albumTableName = "TB_SHARE_ALBUM";
            // sort type 10 orders by capture time, any other by the time the media joined the share
            String orderByCan = "SHARE_MEDIA_CREATE_TIME";
            if(sortType != 10) {
                orderByCan = "SHARE_MEDIA_JOINSHARETIME";
            }
            String media_colums = getshareMediaColumns(tableName);
            String owner_columns = getshareMemberColumns(ownerMember);
            String album_columns = getshareAlbumColumns(albumTableName);

            // The filter's clause is used as an inner join, so only media whose SHARE_MEDIA_ID
            // appears as mediaId in that result are listed or counted. A null queryString leaves
            // the table unfiltered.
            InjectPlaceHolder subQuery = generateSubQuery(filter);
            String aliyunMdediaSql = "";
            if(subQuery.queryString != null) {
                aliyunMdediaSql = " inner join (" + subQuery.queryString + ") as s on s.mediaId=" + tableName + ".SHARE_MEDIA_ID";
            }

            ShareMedia s = null;
            long celTime = 0;
            // No previous media means this is the first page.
            if(lastTimeMedias == null || lastTimeMedias.isEmpty()) {

                String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                        "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                        "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                        tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                        " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                        " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                        " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                        " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                        " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " WHERE " + tableName + ".SHARE_MEDIA_IS_DELETED != ? " + " ORDER BY " + orderByCan + " DESC,mediaRowId " + "ASC limit ? offset ?";
                // The bind order follows the placeholders in the SQL. userId feeds the is_praise
                // subquery, 1 excludes deleted rows, then come the limit and an offset that is
                // always 0.
                cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[]{userId, 1, limit, 0}));
            }else {
                // Only the first element is read. A previous call stores exactly the last media it
                // returned there, so this is where the earlier page stopped.
                s = lastTimeMedias.get(0);
                if(sortType == 10) {
                    celTime = s.getCreateTime();
                }else {
                    celTime = s.getJoinTime();
                }
                // Several media can share the same time as the cursor media. Taking only rows with
                // a greater rowid at that exact time continues the tie in the same order the pages
                // are sorted in, without repeating or skipping any.
                if(limit > 0) {
                    String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                            "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                            tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                            " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                            " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                            " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                            " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                            " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " WHERE "+tableName+".SHARE_MEDIA_IS_DELETED != ? and mediaRowId > ? and "+ tableName+"."+orderByCan +" =? " + " ORDER BY "+orderByCan+" DESC,mediaRowId " +"ASC limit ? offset ?";
                    // The arguments follow the placeholder order: userId, deleted flag, cursor
                    // rowid, cursor time, limit, offset. Any filter arguments are placed in front.
                    cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[] {
                            userId, 1, s.getRowId(), celTime, limit , 0
                    }));
                }else {
                    // With a limit of zero or less, every media at or after the cursor time is
                    // returned in one unlimited query. The older-media fill below is also skipped,
                    // because it needs a positive limit.
                    String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                            "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                            tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                            " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                            " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                            " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                            " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                            " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                            " WHERE "+tableName+".SHARE_MEDIA_IS_DELETED != ? and "+tableName+"."+orderByCan + " >=? " + " ORDER BY "+orderByCan+" DESC ,mediaRowId ASC";
                    cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[]{
                            userId,  1, celTime
                    }));
                }
            }
            while(cursor.moveToNext()) {
                ShareMedia item = generateMediaSample(cursor);
                item.setCreateMember(generateShareMemberSample(cursor));
                item.setAlbum(generateShareAlbumSample(cursor));
                // mediaRowId is stored on each item so that, once this item is the last one on a
                // page, the next call can resume the rowid tie-break from it.
                item.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                item.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                item.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                long comment_count = cursor.getLong(cursor.getColumnIndex("comment_count"));
                String isPraise = cursor.getString(cursor.getColumnIndex("is_praise"));
                // is_praise holds a praise rowid only when the left join found a praise by userId
                // for this media. NULL or empty means not praised.
                if(isPraise != null && isPraise.length() > 0) {
                    item.setIsPraised(true);
                }else {
                    item.setIsPraised(false);
                }
                item.setCommentCount(comment_count);
                list.add(item);
                curSize++;
            } //while end;
            cursor.close();
            // Clearing the reference keeps the finally block from closing this cursor a second
            // time.
            cursor = null;
            // fill the rest of the page with media older than the last one already shown
            if(s != null && limit > 0 && curSize <=limit) {
                if(sortType == 10) {
                    celTime = s.getCreateTime();
                }else {
                    celTime = s.getJoinTime();
                }
                // Only media strictly older than the cursor time are taken here; media at equal
                // times were already covered above. The limit is what is left of the page. For
                // example, limit 20 with 3 tied rows already found asks for 17. When the tie rows
                // filled the page, the limit is 0 and no rows are added.
                String sqlStr = "SELECT " + media_colums + "," + owner_columns + "," + album_columns + "," +
                        "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count," +
                        "temp_comment.cot as comment_count," + "temp_is_praise.rid as is_praise," +
                        tableName + ".rowid as mediaRowId FROM " + tableName + aliyunMdediaSql +
                        " left join " + albumTableName + " on " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + albumTableName + ".SHARE_ALBUM_REMOTE_ID" +
                        " left join " + ownerMember + " on " + tableName + ".SHARE_MEDIA_PHOTO_OWNER = " + ownerMember + ".SHARE_MEMBER_OPER_ID" +
                        " and " + tableName + ".SHARE_MEDIA_SHAREALBUMID = " + ownerMember + ".SHARE_MEMBER_ALBUMID" +
                        " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = " + tableName + ".SHARE_MEDIA_ID" +
                        " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = " + tableName + ".SHARE_MEDIA_REMOTE_ID" +
                        " WHERE "+tableName+".SHARE_MEDIA_IS_DELETED != ? and "+tableName+"."+orderByCan+" <?  ORDER BY "+orderByCan+" DESC,mediaRowId "+
                        "ASC limit ? offset ?";
                cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[]{
                        userId, 1, celTime, (limit-curSize), 0
                }));
                while(cursor.moveToNext()) {
                    ShareMedia item = generateMediaSample(cursor);
                    item.setCreateMember(generateShareMemberSample(cursor));
                    item.setAlbum(generateShareAlbumSample(cursor));
                    item.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                    item.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                    item.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                    item.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
                    String isPraise = cursor.getString(cursor.getColumnIndex("is_praise"));
                    if(isPraise != null && isPraise.length() > 0) {
                        item.setIsPraised(true);
                    }else {
                        item.setIsPraised(false);
                    }
                    list.add(item);
                } //while cursor end;
                cursor.close();
                cursor = null;
            }
            pageMedia.setData(list);
            pageMedia.setPageSize(limit);

            // This count ignores paging and uses only the filter join and the deleted flag, so its
            // only bound arguments are the filter's and the value 1.
            String sqlStr = "SELECT SHARE_MEDIA_TYPE ," + "count(SHARE_MEDIA_TYPE) "
                    + " FROM " + tableName +  aliyunMdediaSql + " WHERE SHARE_MEDIA_IS_DELETED != ? GROUP BY SHARE_MEDIA_TYPE";
            cursor = sql.querySQL(sqlStr, subQuery.constructArgs(new Object[] {1}));
            while(cursor.moveToNext()) {
                long total = cursor.getLong(1);
                // media type 10 is a photo, 20 a video
                if(cursor.getInt(0) == 10) {
                    pageMedia.setPhotototal(total);
                }else if(cursor.getInt(0) == 20) {
                    pageMedia.setVideototal(total);
                }
            }
            // The total counts only photos and videos. Media of any other type are left out.
            pageMedia.setTotal(pageMedia.getPhotototal() + pageMedia.getVideototal());
            if(cursor != null) {
                cursor.close();
                cursor = null;
            }

            // Only the last media is kept as the resume point for the next call. An empty page
            // does not set it.
            if(list.size() > 0) {
                List<ShareMedia> sedMed = new ArrayList<ShareMedia>();
                sedMed.add(list.get(list.size() - 1));
                pageMedia.setLastTimeMedias(sedMed);
            }

            return pageMedia;
        }catch (Throwable thrown) {
            // Every failure, checked or not, goes through rethrow$. The finally block still closes
            // whichever cursor was open when it happened.
            throw rethrow$(thrown);
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

}
