package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.PageMedia;

import java.util.ArrayList;
import java.util.List;

import org.a.a.l;

// DAO for friend media: paged queries of a member's media in a friend album,
// the single-media lookup, and a small helper for merging query arguments.
public class FriendMediaDao extends BaseDao<FriendMedia, String> {

    /**
     * Loads one page of an owner's non-deleted media in an album, plus album-wide photo and video
     * totals. Rows run newest join time first, and by ascending rowid within one join time. The
     * page resumes from lastPageMedia, or starts from the top when that is null or empty. Each row
     * carries browse, praise and comment counts and whether loginUserId has praised it.
     */
    public PageMedia<FriendMedia> getAllFriendMediaForPersonalInfoOfAlbum(String albumId, String ownerId, String loginUserId, int limit, List<FriendMedia> lastPageMedia){

        PageMedia<FriendMedia> result = new PageMedia<>();
        List<FriendMedia> data = new ArrayList<>();

        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        IDBCursor cursor;

        int realCount = 0;
        String mediaColumns = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String memberColumns = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String albumColumns = getfriendAlbumColumns("TB_FRIEND_ALBUM");

        FriendMedia lastMedia = null;

        long dayStartTime = 0;

        if (lastPageMedia != null && !lastPageMedia.isEmpty()){

            // Only the first element is read. This matches the single-element list this method
            // stores in lastTimeMedias, whose element is the last row of the previous page and
            // serves as the resume point.
            lastMedia = lastPageMedia.get(0);
            dayStartTime = lastMedia.getJoinTime();

            // Rows sharing a join time are sorted by ascending rowid, so a greater rowid at the
            // same join time is exactly what the last page did not reach. Placeholders bind by
            // position: loginUserId comes first because the praise subquery's placeholder precedes
            // the WHERE clause. Then come 1 for the deleted flag, owner, album, rowid, join time,
            // limit and offset. Keep the argument order in step with any change to the SQL.
            if (limit > 0){
                // rest of the day the last page started in, after the last row already shown
                cursor = sqlExecutor.querySQL(
                        "SELECT " +
                                mediaColumns + "," +
                                memberColumns + "," +
                                albumColumns +
                                ",temp_browse.cot as browse_count," +
                                "temp_praise.cot as praise_count," +
                                "temp_comment.cot as comment_count," +
                                "temp_is_praise.rid as is_praise," +
                                "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                                " FROM TB_FRIEND_MEDIA" +
                                " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                                " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                                " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                                " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                                " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                                " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                                " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                                " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                                " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                                " and mediaRowId > ?" +
                                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME =?" +
                                "  ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC" +
                                " limit ? offset ?",
                        new Object[]{
                                loginUserId,
                                1,
                                ownerId,
                                albumId,
                                lastMedia.getRowId(),
                                dayStartTime,
                                limit,
                                0
                        });
            }else {
                // With no positive limit there is no paging. Every non-deleted row joined at or
                // after the last media's join time comes back, including rows from earlier pages.
                // The older-media fill below is skipped because it requires limit > 0.
                cursor = sqlExecutor.querySQL("SELECT " +
                        mediaColumns + "," +
                        memberColumns + "," +
                        albumColumns +
                        ",temp_browse.cot as browse_count," +
                        "temp_praise.cot as praise_count," +
                        "temp_comment.cot as comment_count," +
                        "temp_is_praise.rid as is_praise," +
                        "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                        " FROM TB_FRIEND_MEDIA" +
                        " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                        " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                        " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                        " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                        " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                        " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                        " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                        " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                        " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                        " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME >=?" +
                        "  ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC",
                        new Object[]{
                                loginUserId,
                                1,
                                ownerId,
                                albumId,
                                dayStartTime});
            }

        }else{
            // This is the first page: there is no resume point, so the top limit rows in sort
            // order are returned. In SQLite a limit of 0 returns no rows and a negative limit
            // returns all of them.
            cursor = sqlExecutor.querySQL("SELECT " +
                    mediaColumns + "," +
                    memberColumns + "," +
                    albumColumns +
                    ",temp_browse.cot as browse_count," +
                    "temp_praise.cot as praise_count," +
                    "temp_comment.cot as comment_count," +
                    "temp_is_praise.rid as is_praise," +
                    "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                    " FROM TB_FRIEND_MEDIA" +
                    " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                    " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                    " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                    " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                    " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                    " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                    " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                    " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                    "   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC" +
                    " limit ? offset ?",
                    new Object[]{
                            loginUserId,
                            1,
                            ownerId,
                            albumId,
                            limit,
                            0
                    });

        }

        // All three queries above select the same column list, and this mapping relies on it.
        FriendMedia media;
        while (cursor.moveToNext()) {
            media = generateMediaSample(cursor);
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));

            long browseCount = cursor.getLong(cursor.getColumnIndex("browse_count"));
            long praiseCount = cursor.getLong(cursor.getColumnIndex("praise_count"));
            long commentCount = cursor.getLong(cursor.getColumnIndex("comment_count"));

            media.setBrowseCount(browseCount);
            media.setPraiseCount(praiseCount);

            // is_praise holds the rowid of loginUserId's own praise row on this media. Any
            // non-empty value therefore means the user has praised it; the left join leaves it
            // null otherwise.
            String is_praise = cursor.getString(cursor.getColumnIndex("is_praise"));
            if (is_praise != null && is_praise.length() > 0) {
                media.setIsPraised(true);
            } else {
                media.setIsPraised(false);
            }

            media.setCommentCount(commentCount);
            data.add(media);
            // realCount counts only the rows at the last join time and sizes the fill query below.
            realCount ++;

        }
        cursor.close();

        // fill the rest of the page with media joined before that day
        if (lastMedia != null && limit > 0 && realCount <= limit){
            // This asks only for what the page still lacks. With limit 20 and 7 rows left at the
            // last join time, it fetches up to 13 older rows. When realCount equals limit, the
            // limit becomes 0 and SQLite returns nothing. Only strictly earlier join times are
            // taken, so no row from the query above repeats. On the first-page path lastMedia is
            // null and this is skipped.
            cursor = sqlExecutor.querySQL("SELECT " +
                    mediaColumns + "," +
                    memberColumns + "," +
                    albumColumns +
                    ",temp_browse.cot as browse_count," +
                    "temp_praise.cot as praise_count," +
                    "temp_comment.cot as comment_count," +
                    "temp_is_praise.rid as is_praise," +
                    "TB_FRIEND_MEDIA.rowid as mediaRowId" +
                    " FROM TB_FRIEND_MEDIA" +
                    " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                    " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                    " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)" +
                    " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                    " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)" +
                    " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)" +
                    " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)" +
                    " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ?" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME <?" +
                    "  ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC" +
                    " limit ? offset ?",
                    new Object[]{
                            loginUserId,
                            1,
                            ownerId,
                            albumId,
                            lastMedia.getJoinTime(),
                            limit - realCount,
                            0
                    });

            FriendMedia media1;

            while (cursor.moveToNext()) {
                media1 = generateMediaSample(cursor);
                media1.setCreateMember(generateFriendMemberSample(cursor));
                media1.setAlbum(generateFriendAlbumSample(cursor));
                media1.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));

                long browseCount = cursor.getLong(cursor.getColumnIndex("browse_count"));
                long praiseCount = cursor.getLong(cursor.getColumnIndex("praise_count"));
                long commentCount = cursor.getLong(cursor.getColumnIndex("comment_count"));

                media1.setBrowseCount(browseCount);
                media1.setPraiseCount(praiseCount);
                media1.setCommentCount(commentCount);

                String is_praise = cursor.getString(cursor.getColumnIndex("is_praise"));
                if (is_praise != null && is_praise.length() > 0) {
                    media1.setIsPraised(true);
                } else {
                    media1.setIsPraised(false);
                }
                data.add(media1);
            }
            cursor.close();
        }

        result.setData(data);
        // This is the requested limit, not the number of rows returned; a short page holds fewer.
        result.setPageSize(limit);

        // Totals cover the owner's whole album, regardless of the page window, and are recomputed
        // on every call. The arguments start with ownerId because this query has no praise
        // subquery.
        cursor = sqlExecutor.querySQL(
                "SELECT " +
                        "FRIEND_MEDIA_TYPE " +
                        "," +

                        "count(" +
                        "FRIEND_MEDIA_TYPE" +
                        ")" +

                        " " +
                        " FROM TB_FRIEND_MEDIA" +

                        " WHERE " +
                        "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = ? " +
                        "and " +
                        "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = ? " +
                        "and " +
                        "FRIEND_MEDIA_IS_DELETED != ? " +
                        "GROUP BY " +
                        "FRIEND_MEDIA_TYPE",
                new Object[]{
                        ownerId,
                        albumId,
                        1
                });

        // media type 10 is a photo, 20 a video
        while (cursor.moveToNext()){

            // Column 0 is the type and column 1 its count, following the SELECT order.
            long count = cursor.getLong(1);
            int type = cursor.getInt(0);
            if (type == 10){
                result.setPhotototal(count);
            } else if (type == 20){
                result.setVideototal(count);
            }
        }

        // Types other than 10 and 20 are counted by the query but left out of the total. A type
        // with no rows never reaches its setter, so that total keeps PageMedia's default.
        result.setTotal(result.getPhotototal() + result.getVideototal());

        cursor.close();

        // The last row becomes the resume point for the next call. An empty page leaves
        // lastTimeMedias unset.
        if ( data.size() > 0) {
            List<FriendMedia> lMedia = new ArrayList<>();
            lMedia.add(data.get(data.size() - 1));
            result.setLastTimeMedias(lMedia);

        }
        return result;

    }

    /**
     * Loads one media by FRIEND_MEDIA_ID with the same joins and counts as the paged query. There
     * is no deleted filter here, so deleted media are returned too. Returns null when no row
     * matches; with several matches only the first is used.
     */
    public FriendMedia queryContainsPCB(String mId, String loginUserId) {
        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        String mediaColumns = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String memberColumns = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String albumColumns = getfriendAlbumColumns("TB_FRIEND_ALBUM");

        IDBCursor cursor = sqlExecutor.querySQL("SELECT "+ mediaColumns
                + ","
                + memberColumns
                + ","
                + albumColumns
                + ",temp_browse.cot as browse_count,"
                + "temp_praise.cot as praise_count,"
                + "temp_comment.cot as comment_count,"
                + "temp_is_praise.rid as is_praise,"
                + "TB_FRIEND_MEDIA.rowid as mediaRowId"
                + " FROM TB_FRIEND_MEDIA"

                + " left join TB_FRIEND_ALBUM on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID"

                + " left join TB_FRIEND_MEMBER on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID"
                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID"

                + " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID)"
                + " as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"

                + " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID)"
                + " as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"

                + " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID)"
                + " as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"

                + " left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?)"
                + " as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"

                + " WHERE FRIEND_MEDIA_ID = ?",
                new Object[]{
                        loginUserId,
                        mId
                });

        FriendMedia media = null;

        if (cursor.moveToNext()) {
            media = generateMediaSample(cursor);
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));

            long browseCount = cursor.getLong(cursor.getColumnIndex("browse_count"));
            long praiseCount = cursor.getLong(cursor.getColumnIndex("praise_count"));
            long commentCount = cursor.getLong(cursor.getColumnIndex("comment_count"));

            media.setBrowseCount(browseCount);
            media.setPraiseCount(praiseCount);

            String is_praise = cursor.getString(cursor.getColumnIndex("is_praise"));
            if (is_praise != null && is_praise.length() > 0) {
                media.setIsPraised(true);
            } else {
                media.setIsPraised(false);
            }
            media.setCommentCount(commentCount);
        }
        cursor.close();

        return media;
    }

    /**
     * Pairs a query string with arguments that go ahead of the caller's own. Only constructArgs
     * reads them here.
     */
    class InjectPlaceHolder {

        String queryString;
        List<Object> arguments;

        // prepends the stored arguments to the given ones
        public Object[] constructArgs(Object[] original){

            // When nothing is stored, the caller's array itself comes back, not a copy.
            if (arguments != null && arguments.size() > 0 ){
                List<Object> subs = new ArrayList<>();
                subs.addAll(arguments);

                // original must be non-null on this path because its length is read. With stored
                // [a, b] and original [c], the result is [a, b, c].
                int len = original.length;
                for (int i = 0; i < len; i++){
                    subs.add(original[i]);
                }

                return subs.toArray();
            }else {
                return original;
            }
        }
    }

    private static l getLogger(){
        return l.b("FriendMediaDao");
    }
}
