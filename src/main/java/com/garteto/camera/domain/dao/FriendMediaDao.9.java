package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.SocialMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for friend-shared media rows in TB_FRIEND_MEDIA, joined with their album and member rows. A
 * row counts as live only while FRIEND_MEDIA_IS_DELETED is not 1; every query here applies that
 * filter.
 */
public class FriendMediaDao extends BaseDao<FriendMedia, String> {

	/**
	 * Returns at most the four newest live media of userId, plus the owner's photo and video
	 * totals. Newest means highest join time; rows with equal join time come out in ascending
	 * rowid order.
	 */
	public PageMedia<FriendMedia> getPersonalMedias(String userId) {
		ISQLExecutor exer = getSQLExecutor();
		PageMedia<FriendMedia> page = new PageMedia<>();
		List<FriendMedia> medias = new ArrayList<FriendMedia>();

		// The member join matches on both owner id and album id, so a media item only gets a
		// member row for the album it belongs to. With no such row, the member columns are null
		// because the join is a left join.
		IDBCursor cursor = exer.querySQL("SELECT "
				+ getfriendMediaColumns("TB_FRIEND_MEDIA") + ","
				+ getfriendMemberColumns("TB_FRIEND_MEMBER") + ","
				+ getfriendAlbumColumns("TB_FRIEND_ALBUM")
				+ ",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
				+ "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
				+ ".FRIEND_MEDIA_FRIENDALBUMID = "
				+ "TB_FRIEND_ALBUM."
				+ "FRIEND_ALBUM_REMOTE_ID"
				+ " left join "
				+ "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
				+ ".FRIEND_MEDIA_PHOTO_OWNER"
				+ " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
				+ "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
				+ " = TB_FRIEND_MEMBER."
				+ "FRIEND_MEMBER_ALBUMID WHERE "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
				+ " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                "mediaRowId ASC limit ? offset ?",
				new Object[] {1, userId, 4, 0});
		while (cursor.moveToNext()) {
			FriendMedia media = generateMediaSample(cursor);
			media.setCreateMember(generateFriendMemberSample(cursor));
			media.setAlbum(generateFriendAlbumSample(cursor));
			medias.add(media);
		}
		cursor.close();
		page.setData(medias);
		// The page size is fixed at 1 here; it does not follow the number of rows read above.
		page.setPageSize(1);

		cursor = exer
				.querySQL("SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE) "
						+ " FROM "
						+ "TB_FRIEND_MEDIA"
						+ " WHERE "
						+ "FRIEND_MEDIA_PHOTO_OWNER"
						+ " =? and "
                        + "FRIEND_MEDIA_IS_DELETED != ?"
						+ " GROUP BY FRIEND_MEDIA_TYPE",
						new Object[] { userId, 1 });
		// media type 10 is a photo, 20 a video
		while (cursor.moveToNext()) {
			// Rows with a type other than 10 or 20 are read but dropped. They are therefore not
			// part of either total or of the sum below.
			long mtotal = cursor.getLong(1);
			if (cursor.getInt(0) == 10) {
				page.setPhotototal(mtotal);
			} else if (cursor.getInt(0) == 20) {
				page.setVideototal(mtotal);
			}
		}
		// An owner with no live media returns no rows, so both totals keep the values PageMedia
		// already held.
		page.setTotal(page.getPhotototal() + page.getVideototal());
		cursor.close();
		return page;
	}

    /**
     * 按加入时间查询某个成员分享的所有照片数据
     * @param ownerId 照片所有者
     * @param externalUId 用于判断是否已点赞的用户
     * @param pLimit 大于 0 时从 medias 中最后一个 FriendMedia 的时间往前查
     * @param medias 已加载的媒体
     * @param timeTmp 时间下限，-1 表示不限
     * @return 查询结果
     */
    public PageMedia<FriendMedia> getAllPersonalMedias(String ownerId,String externalUId,int pLimit,List<SocialMedia> medias,Long timeTmp) {
        ISQLExecutor exer = getSQLExecutor();
        List<FriendMedia> list = new ArrayList<FriendMedia>();
        PageMedia<FriendMedia> page = new PageMedia<>();
        FriendMedia lastTimeMedia = null;

        IDBCursor cursor = null;
        String mediaColmun = getfriendMediaColumns("TB_FRIEND_MEDIA");
        String membersCloumn = getfriendMemberColumns("TB_FRIEND_MEMBER");
        String albumsColmn = getfriendAlbumColumns("TB_FRIEND_ALBUM");

        // Only the last FriendMedia in medias is kept, and entries of other SocialMedia types are
        // skipped. The join time of that item becomes the upper bound for the next query.
        if (medias != null) {
            for (Media m : medias) {
                if (m instanceof FriendMedia)lastTimeMedia = (FriendMedia) m;
            }
        }

        // Without a loaded FriendMedia, or with pLimit of 0 or below, the query starts again from
        // the newest item. An empty or null medias list therefore reloads from the top.
        if (lastTimeMedia != null && pLimit > 0) {

            // The bound is strict (JOINFRIENDTIME < lTime). Any other media with the exact join
            // time of the last loaded item are not returned by the next call.
            long lTime = lastTimeMedia.getJoinTime();
            // timeTmp is unboxed for this comparison, so a null timeTmp throws
            // NullPointerException. Pass -1 for no lower bound.
            if (timeTmp == -1) {
                // Parameters bind by position. externalUId comes first because its ? sits in the
                // temp_is_praise subquery in the FROM clause, ahead of every ? in WHERE. Keep the
                // array order in step with any change to the text in all four branches.
                cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            + ",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME<?"
                            +" and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC ", new Object[] {externalUId, lTime, 1, ownerId});
            } else {
                    // Window between the two times: timeTmp <= JOINFRIENDTIME < lTime. Example:
                    // timeTmp 1000 and lTime 5000 return join times 1000 through 4999.
                    cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            +",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME>=? "
                            + " and "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME<?"
                            + " " +
                            " and TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC "
                            , new Object[] {externalUId, timeTmp, lTime, 1, ownerId});
            }
        } else {
            // None of the four queries has a LIMIT. Every live media of the owner inside the time
            // window is returned in one call.
            if (timeTmp == -1) {
                cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            +",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC ", new Object[] {externalUId, 1, ownerId});
            } else {
                // Only the lower bound applies here, and it is inclusive (JOINFRIENDTIME >=
                // timeTmp).
                cursor = exer.querySQL("SELECT "
                            + mediaColmun + ","
                            + membersCloumn + ","
                            + albumsColmn
                            +",temp_browse.cot as browse_count"
                            +",temp_praise.cot as praise_count"
                            +",temp_comment.cot as comment_count"
                            +",temp_is_praise.rid as is_praise"
                            +",TB_FRIEND_MEDIA.rowid as mediaRowId FROM TB_FRIEND_MEDIA left join "
                            + "TB_FRIEND_ALBUM on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_FRIENDALBUMID = "
                            + "TB_FRIEND_ALBUM."
                            + "FRIEND_ALBUM_REMOTE_ID"
                            + " left join "
                            + "TB_FRIEND_MEMBER on TB_FRIEND_MEDIA"
                            + ".FRIEND_MEDIA_PHOTO_OWNER"
                            + " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID"
                            + " = TB_FRIEND_MEMBER."
                            + "FRIEND_MEMBER_ALBUMID"
                            + " left join (select count(FRIEND_BROWSE_ID"
                                +") as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from "
                                + "TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID"
                                +") as temp_browse on temp_browse.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_ID"
                            + " left join (select count(rowid) as cot, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID"
                                +") as temp_praise on temp_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select count(FRIEND_COMMENT_ID) as cot, "
                                +"FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID"
                                +") as temp_comment on temp_comment.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                            + " left join (select rowid as rid, "
                                +"FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from "
                                + "TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?"
                                +") as temp_is_praise on temp_is_praise.media_remote_id = "
                                +"TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID"
                                + " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = TB_FRIEND_MEMBER."
                                + "FRIEND_MEMBER_ALBUMID"
                            + " WHERE "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_JOINFRIENDTIME>=? "
                            + " and "
                            +"TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                            + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                            + " ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC," +
                            "mediaRowId ASC "
                            , new Object[] {externalUId, timeTmp, 1, ownerId});
            }
        }

        // The columns are read by their alias names: mediaRowId, browse_count, praise_count,
        // comment_count and is_praise. Renaming an alias in any query breaks these lookups.
        while (cursor.moveToNext()) {
            FriendMedia media = generateMediaSample(cursor);
            media.setCreateMember(generateFriendMemberSample(cursor));
            media.setAlbum(generateFriendAlbumSample(cursor));
            // Browse counts are joined on FRIEND_MEDIA_ID. Praise, comment and is_praise are
            // joined on FRIEND_MEDIA_REMOTE_ID.
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
            media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
            long commetCunt = cursor.getLong(cursor.getColumnIndex("comment_count"));
            // is_praise holds the rowid of a praise row written by externalUId for this media. If
            // that user has no such row, the left join leaves it null.
            String isPraise = cursor.getString(cursor.getColumnIndex("is_praise"));
            // A null or empty value means not praised. Any rowid read as text means praised.
            if (isPraise != null && isPraise.length() > 0) {
                media.setIsPraised(true);
            } else {
                media.setIsPraised(false);
            }
            media.setCommentCount(commetCunt);
            list.add(media);
        }
        cursor.close();
        page.setData(list);
        // The page size is the number of rows actually returned, since the query has no limit.
        page.setPageSize(list.size());


        // The totals cover all live media of ownerId. They ignore the time window and the paging
        // position, so they stay the same from page to page.
        cursor = exer.querySQL("SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE) "
                + " FROM "
                + "TB_FRIEND_MEDIA"
                + " WHERE "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_IS_DELETED != ? and "
                + "TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER =? "
                + " GROUP BY FRIEND_MEDIA_TYPE"
                , new Object[] {1, ownerId});
        // media type 10 is a photo, 20 a video
        while (cursor.moveToNext()) {
            long mtotal = cursor.getLong(1);
            if (cursor.getInt(0) == 10) {
                page.setPhotototal(mtotal);
            } else if (cursor.getInt(0) == 20) {
                page.setVideototal(mtotal);
            }
        }
        // The total is photos plus videos only. Media of other types are left out, as in
        // getPersonalMedias.
        page.setTotal(page.getPhotototal() + page.getVideototal());
        cursor.close();

        // The last row has the oldest join time, and the highest rowid among equal times. Callers
        // pass it back through medias to fetch the next, older batch. An empty result leaves
        // lastTimeMedias unset.
        if (list.size()>0) {
            List<FriendMedia> lastTimeMedias = new ArrayList<>();
            lastTimeMedias.add(list.get(list.size()-1));
            page.setLastTimeMedias(lastTimeMedias);
        }
        return page;
    }

}
