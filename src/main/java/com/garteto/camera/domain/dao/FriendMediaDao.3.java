package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.GalleryFilter;
import com.garteto.camera.domain.PageMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭相册媒体dao
 *
 */
public class FriendMediaDao extends BaseDao<FriendMedia, String> {


    /**
     * Carries an optional filter subquery and its bind values; a null queryString means no filter
     * join is added.
     */
    class InjectPlaceHolder {
        String queryString;
        List<Object> arguments;

        /**
         * 将子查询的参数放在原参数之前
         */
        public Object[] constructArgs(Object[] originArgs) {
            // With no subquery arguments the caller's array is returned as is, not copied.
            Object[] destArgs = originArgs;
            if(arguments!=null&&arguments.size()>0){
                List<Object> constructedArgs = new ArrayList<>();
                // The filter join text comes right after FROM, ahead of every other placeholder,
                // so its values must be bound first or every positional argument shifts by one.
                constructedArgs.addAll(arguments);
                int length = originArgs.length;
                for(int i=0;i<length;i++){
                    constructedArgs.add(originArgs[i]);
                }
                destArgs = constructedArgs.toArray();
            }
            return destArgs;
        }
    }

    /**
     * 查询所有在线相片
     * @param lastCount 分页大小
     * @param lastTimeMedias 上一页最后的媒体
     * @param filter 过滤条件
     * @param userId 当前用户，用于判断是否点赞
     * @return 分页结果
     */
    public PageMedia<FriendMedia> queryAllLive(int lastCount, List<FriendMedia> lastTimeMedias, GalleryFilter filter,  String userId) {
        int count = 0;
        PageMedia<FriendMedia> result = new PageMedia<FriendMedia>();
        List<FriendMedia> medias = new ArrayList<FriendMedia>();

        ISQLExecutor executor = this.getSQLExecutor();
        String friendMediaColumns = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String friendMemberColumns = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String friendAlbumColumns = getfriendAlbumColumns("TB_FRIEND_ALBUM");
        // The same filter join is reused by every query below, including the type totals, so
        // totals match the filtered list.
        InjectPlaceHolder constructedQuery = generateSubQuery(filter);
        String sqlStringFragMediaId = "";
        if(constructedQuery.queryString!=null){
            sqlStringFragMediaId = " inner join (" + constructedQuery.queryString + ") as s on s.mediaId=TB_FRIEND_MEDIA.FRIEND_MEDIA_ID";
        }
        IDBCursor cursor = null;
        FriendMedia lastTimedFriendMedia = null;
        // Only the first element of lastTimeMedias is read; the method hands back a one-element
        // list holding this page's last item.
        if (lastTimeMedias != null && !lastTimeMedias.isEmpty() ) {
            lastTimedFriendMedia = lastTimeMedias.get(0);
            long lastTime = lastTimedFriendMedia.getJoinTime();

            // Media with equal join time are ordered by rowid ascending, so "mediaRowId > last
            // rowid" resumes inside the same join-time group without repeats or gaps.
            if (lastCount > 0) {
                // 同一加入时间内，取上一页最后一条之后的媒体
                String querySQL = "SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                        + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                        sqlStringFragMediaId
                        + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                        "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                        "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and mediaRowId > ? and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME =? " + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?";
                // Bind order is userId for the praise lookup, 1 for the deleted flag, rowid, join
                // time, limit, offset 0, after any filter values.
                cursor = executor.querySQL(querySQL,  constructedQuery.constructArgs(new Object[] {userId, 1, lastTimedFriendMedia.getRowId(), lastTime, lastCount, 0}));
            } else {
                // With lastCount of zero or less there is no limit and no rowid cursor: every
                // media joined at or after the last item is returned, and the fill step below is
                // skipped.
                String querySQL = "SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                        + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                        sqlStringFragMediaId
                        + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                        "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                        "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                        "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME >=? " + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC";
                cursor = executor.querySQL(querySQL,  constructedQuery.constructArgs(new Object[] {userId, 1,  lastTime}));
            }
        } else {
            // First page: no cursor, just the newest lastCount media.
            String querySQL = "SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                    + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                    sqlStringFragMediaId
                    + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                    "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                    "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? " + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?";
            cursor = executor.querySQL(querySQL,  constructedQuery.constructArgs(new Object[] {userId, 1, lastCount, 0}));
        }
        while(cursor.moveToNext()) {
            FriendMedia media = generateMediaSample(cursor);
            // Browse counts are joined on the local media id, while praise and comment counts use
            // the remote id.
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            // The rowid is kept on each media so the next call can pass it back as the resume
            // point.
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
            media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
            long commenCount = cursor.getLong(cursor.getColumnIndex("comment_count"));
            // is_praise holds the rowid of this user's praise row, or null when the user has not
            // praised the media.
            String str = cursor.getString(cursor.getColumnIndex("is_praise"));
            if(str != null && str.length() > 0){
                media.setIsPraised(true);
            }else {
                media.setIsPraised(false);
            }
            media.setCommentCount(commenCount);
            // Counts only first-query rows; the fill query below uses it to size its limit.
            count ++;
            medias.add(media);
        }
        cursor.close();
        cursor = null;
        // 本页未满时，用更早加入的媒体补足
        if (lastTimedFriendMedia != null && lastCount > 0 && count <= lastCount) {
            // Strictly earlier join times, newest first, so the fill continues right after the
            // exhausted group. Example: lastCount 20 and 7 rows left in the group, so 13 are
            // fetched here.
            cursor = executor.querySQL("SELECT " + friendMediaColumns + "," + friendMemberColumns + "," + friendAlbumColumns
                    + ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA" +
                    sqlStringFragMediaId
                    + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID " +
                    "left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID " +
                    "left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID " +
                    "left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME <? " +
                    " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?", constructedQuery.constructArgs(new Object[] {userId, 1, lastTimedFriendMedia.getJoinTime(), lastCount - count, 0}));

            while(cursor.moveToNext()) {
                FriendMedia media = generateMediaSample(cursor);
                media.setCreateMember(generateFriendMemberSample(cursor));
                media.setAlbum(generateFriendAlbumSample(cursor));
                media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
                String str = cursor.getString(cursor.getColumnIndex("is_praise"));
                if(str != null && str.length() > 0){
                    media.setIsPraised(true);
                }else {
                    media.setIsPraised(false);
                }
                medias.add(media);

            }
            cursor.close();
            cursor = null;
        }
        result.setData(medias);
        // Records the requested size, not how many media were returned.
        result.setPageSize(lastCount);
        // Totals cover the whole filtered, non-deleted set, not just this page; only the deleted
        // flag is bound here after the filter values.
        cursor = executor.querySQL("SELECT FRIEND_MEDIA_TYPE ," +
                "count(FRIEND_MEDIA_TYPE) " +
                " FROM TB_FRIEND_MEDIA" +
                sqlStringFragMediaId +
                " WHERE FRIEND_MEDIA_IS_DELETED != ? GROUP BY FRIEND_MEDIA_TYPE", constructedQuery.constructArgs(new Object[] {1}));
        while(cursor.moveToNext()) {
            long type = cursor.getLong(1);
            int mediaType = cursor.getInt(0);
            // 10: 照片, 20: 视频
            if(mediaType == 10) {
                result.setPhotototal(type);
            }else if(mediaType == 20) {
                result.setVideototal(type);
            }

        }

        // If a type has no rows its total is whatever PageMedia holds by default.
        result.setTotal(result.getPhotototal() + result.getVideototal());
        cursor.close();
        cursor = null;
        // An empty page leaves lastTimeMedias unset, so a caller that passes it back starts again
        // from the first page.
        if (medias.size() > 0) {
            List<FriendMedia> lastTimeMediasOutput = new ArrayList<>();
            lastTimeMediasOutput.add(medias.get(medias.size() - 1));
            result.setLastTimeMedias(lastTimeMediasOutput);
        }
        return result;
    }

}
