package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaDao extends BaseDao<ShareMedia, String> {
	/**
	 * Loads one page of the sharer's non-deleted media in albums whose mode is 20, with browse,
	 * praise and comment counts. It also marks whether oper_id praised each item. Paging resumes
	 * from the last ShareMedia in lastTimeMedias; a null or empty list starts from the newest.
	 */
	public PageMedia<ShareMedia> getAllPersonalMedias(String sharer_id,
			String oper_id, int limit, List<ShareMedia> lastTimeMedias) {
		ISQLExecutor writableDb = getSQLExecutor();
		IDBCursor cursor = null;
		List<ShareMedia> medias = new ArrayList<ShareMedia>();
		PageMedia<ShareMedia> page = new PageMedia<ShareMedia>();
		ShareMedia medius = null;
		Long commentCount;
		String shareMediaColumns = getshareMediaColumns("TB_SHARE_MEDIA");
		String shareMemberColumns = getshareMemberColumns("TB_SHARE_MEMBER");
		String shareAlbumColumns = getshareAlbumColumns("TB_SHARE_ALBUM");
		// A null or empty list means no cursor, so the first-page query runs.
		if (null != lastTimeMedias && !lastTimeMedias.isEmpty()) {
			for (Media i : lastTimeMedias) {
				// Keeps the last ShareMedia in the list as the paging cursor. A null element fails
				// instanceof and leaves the previous pick in place.
				medius = i instanceof ShareMedia ? (ShareMedia) i : medius;
			}
		}
        else {
        	medius = null;
        }
		try {
			if (medius != null) {
				//是否按分页加载
                Long timeTemp =  medius.getJoinTime();
                int rowid = medius.getRowId();
				// A continued page runs two queries that match ORDER BY join time DESC, rowid ASC.
				// This one takes rows tied at the cursor's join time with a higher rowid. The
				// query at 434 takes strictly older times. For a cursor at time T with rowid 5,
				// rows (T,7) and (T,9) come from here and (T-1,…) from there, so the cursor row
				// itself is never repeated.
				if (limit>0) {
					// oper_id binds first because the is_praise subquery's placeholder comes
					// before the WHERE clause. After it come album mode 20, the excluded deleted
					// flag 1, then owner, join time and rowid. Reordering the SQL text means
					// reordering this array.
					cursor = writableDb
							.querySQL("SELECT "
									+ shareMediaColumns
									+ ","
									+ shareMemberColumns
									+ ","
									+ shareAlbumColumns
									+ ","
									+ "temp_browse.cot as browse_count,"
									+ "temp_praise.cot as praise_count,"
									+ "temp_comment.cot as comment_count,"
									+ "temp_is_praise.rid as is_praise,"
									+ "TB_SHARE_MEDIA"
									+ ".rowid as mediaRowId FROM "
									+ "TB_SHARE_MEDIA"
									+ " left join "
									+ "TB_SHARE_ALBUM"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_REMOTE_ID"
									+ " left join "
									+ "TB_SHARE_MEMBER"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_OPER_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " left join (select count("
									+ "SHARE_BROWSE_ID"
									+ ") as cot, "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_BROWSE"
									+ " Group by "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ ") as temp_browse on temp_browse.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_ID"
									+ " left join (select count(rowid) as cot, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " Group by "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ ") as temp_praise on temp_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select count("
									+ "SHARE_COMMENT_ID"
									+ ") as cot, "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_COMMENT"
									+ " Group by "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ ") as temp_comment on temp_comment.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select rowid as rid, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " where "
									+ "SHARE_PRAISE_OPER_ID"
									+ "=?) as temp_is_praise on temp_is_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " WHERE "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_MODE"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_IS_DELETED"
									+ " != ? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ "=? and "
									+ "mediaRowId > ?  "
									+ " ORDER BY "
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ " DESC,"
									+ "mediaRowId ASC  limit ? offset ?",
									new Object[] {
											oper_id,
											20,
											1,
											sharer_id,
											timeTemp,rowid ,limit, 0 });
				}
				else {
					// With a cursor and limit <= 0, every row at or after the cursor's join time
					// is returned, newest first. This includes the cursor row and rows at the same
					// time with a lower rowid. The older-rows query at 434 is skipped.
					cursor = writableDb
							.querySQL("SELECT "
									+ shareMediaColumns
									+ ","
									+ shareMemberColumns
									+ ","
									+ shareAlbumColumns
									+ ","
									+ "temp_browse.cot as browse_count,"
									+ "temp_praise.cot as praise_count,"
									+ "temp_comment.cot as comment_count,"
									+ "temp_is_praise.rid as is_praise,"
									+ "TB_SHARE_MEDIA"
									+ ".rowid as mediaRowId FROM "
									+ "TB_SHARE_MEDIA"
									+ " left join "
									+ "TB_SHARE_ALBUM"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_REMOTE_ID"
									+ " left join "
									+ "TB_SHARE_MEMBER"
									+ " on "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_OPER_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " left join (select count("
									+ "SHARE_BROWSE_ID"
									+ ") as cot, "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_BROWSE"
									+ " Group by "
									+ "SHARE_BROWSE_PHOTO_ID"
									+ ") as temp_browse on temp_browse.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_ID"
									+ " left join (select count(rowid) as cot, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " Group by "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ ") as temp_praise on temp_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select count("
									+ "SHARE_COMMENT_ID"
									+ ") as cot, "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_COMMENT"
									+ " Group by "
									+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
									+ ") as temp_comment on temp_comment.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " left join (select rowid as rid, "
									+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
									+ " as media_remote_id  from "
									+ "TB_SHARE_PRAISE"
									+ " where "
									+ "SHARE_PRAISE_OPER_ID"
									+ "=?) as temp_is_praise on temp_is_praise.media_remote_id = "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_REMOTE_ID"
									+ " and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_SHAREALBUMID"
									+ " = "
									+ "TB_SHARE_MEMBER"
									+ "."
									+ "SHARE_MEMBER_ALBUMID"
									+ " WHERE "
									+ "TB_SHARE_ALBUM"
									+ "."
									+ "SHARE_ALBUM_MODE"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_IS_DELETED"
									+ " != ? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_PHOTO_OWNER"
									+ " =? and "
									+ "TB_SHARE_MEDIA"
									+ "."
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ ">=?  "
									+ " ORDER BY "
									+ "SHARE_MEDIA_JOINSHARETIME"
									+ " DESC,"
									+ "mediaRowId ASC",
									new Object[] {
											oper_id,
											20,
											1,
											sharer_id, timeTemp});
				}
			} else {
				// First page, with no cursor. The offset is always 0, because later pages resume
				// from the cursor row rather than by offset.
				cursor = writableDb
						.querySQL(
								"SELECT "
										+ shareMediaColumns
										+ ","
										+ shareMemberColumns
										+ ","
										+ shareAlbumColumns
										+ ","
										+ "temp_browse.cot as browse_count,"
										+ "temp_praise.cot as praise_count,"
										+ "temp_comment.cot as comment_count,"
										+ "temp_is_praise.rid as is_praise,"
										+ "TB_SHARE_MEDIA"
										+ ".rowid as mediaRowId FROM "
										+ "TB_SHARE_MEDIA"
										+ " left join "
										+ "TB_SHARE_ALBUM"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_REMOTE_ID"
										+ " left join "
										+ "TB_SHARE_MEMBER"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_OPER_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " left join (select count("
										+ "SHARE_BROWSE_ID"
										+ ") as cot, "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_BROWSE"
										+ " Group by "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ ") as temp_browse on temp_browse.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_ID"
										+ " left join (select count(rowid) as cot, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " Group by "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ ") as temp_praise on "
										+ "temp_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select count("
										+ "SHARE_COMMENT_ID"
										+ ") as cot, "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_COMMENT"
										+ " Group by "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ ") as temp_comment on "
										+ "temp_comment.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select rowid as rid, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " where "
										+ "SHARE_PRAISE_OPER_ID"
										+ "=?) as temp_is_praise on "
										+ "temp_is_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " WHERE "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_MODE"
										+ " =? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_IS_DELETED"
										+ " != ? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " =?   ORDER BY "
										+ "SHARE_MEDIA_JOINSHARETIME"
										+ " DESC," + "mediaRowId ASC  limit ?"
										+ " offset ?", new Object[] {
										oper_id, 20,
										1, sharer_id,
										limit, 0 });
			}

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// The member and album parts are read from the same joined row. With no
					// matching member or album row, their columns are null.
					ShareMedia media = generateMediaSample(cursor);
					media.setCreateMember(generateShareMemberSample(cursor));
					media.setAlbum(generateShareAlbumSample(cursor));

					// mediaRowId is kept so the next call can resume after this exact row among
					// rows sharing a join time.
					media.setRowId(cursor.getInt(cursor
							.getColumnIndex("mediaRowId")));
					// Browse counts are keyed on SHARE_MEDIA_ID, while praise and comment counts
					// are keyed on SHARE_MEDIA_REMOTE_ID. These columns come from left joins, so a
					// media with no matching rows yields null here.
					media.setBrowseCount(cursor.getLong(cursor
							.getColumnIndex("browse_count")));
					media.setPraiseCount(cursor.getLong(cursor
							.getColumnIndex("praise_count")));
					commentCount = cursor.getLong(cursor
							.getColumnIndex("comment_count"));
					// The temp_is_praise join also requires the media's album to equal
					// TB_SHARE_MEMBER's album. When no member row matched, is_praise stays null
					// and the media reads as not praised, even if oper_id has a praise row.
					String isPraised = cursor.getString(cursor
							.getColumnIndex("is_praise"));
					if (isPraised != null && isPraised.length() > 0) {
						media.setIsPraised(true);
					} else {
						media.setIsPraised(false);
					}
					// Set after the praise flag, from the count read at 416.
					media.setCommentCount(commentCount);
					medias.add(media);
				}
				cursor.close();
				cursor = null;
			}

			int mediaSize = medias.size();//取出的媒体的总个数
			// The tie query returns at most limit rows, so this runs on every continued page with
			// limit > 0. It appends up to limit more rows: with limit 20 a page can hold 40.
			if (null != medius && limit>0 && mediaSize <= limit) {
				// Placeholder order differs here because the join time test sits between the album
				// mode and the deleted flag. The bind array is oper_id, 20, join time, 1,
				// sharer_id, limit, 0.
				cursor = writableDb
						.querySQL(
								"SELECT "
										+ shareMediaColumns
										+ ","
										+ shareMemberColumns
										+ ","
										+ shareAlbumColumns
										+ ","
										+ "temp_browse.cot as browse_count,"
										+ "temp_praise.cot as praise_count,"
										+ "temp_comment.cot as comment_count,"
										+ "temp_is_praise.rid as is_praise,"
										+ "TB_SHARE_MEDIA"
										+ ".rowid as mediaRowId FROM "
										+ "TB_SHARE_MEDIA"
										+ " left join "
										+ "TB_SHARE_ALBUM"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_REMOTE_ID"
										+ " left join "
										+ "TB_SHARE_MEMBER"
										+ " on "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_OPER_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " left join (select count("
										+ "SHARE_BROWSE_ID"
										+ ") as cot, "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_BROWSE"
										+ " Group by "
										+ "SHARE_BROWSE_PHOTO_ID"
										+ ") as temp_browse on temp_browse.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_ID"
										+ " left join (select count(rowid) as cot, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " Group by "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ ") as temp_praise on temp_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select count("
										+ "SHARE_COMMENT_ID"
										+ ") as cot, "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_COMMENT"
										+ " Group by "
										+ "SHARE_COMMENT_PHOTO_REMOTE_ID"
										+ ") as temp_comment on temp_comment.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " left join (select rowid as rid, "
										+ "SHARE_PRAISE_PHOTO_REMOTE_ID"
										+ " as media_remote_id  from "
										+ "TB_SHARE_PRAISE"
										+ " where "
										+ "SHARE_PRAISE_OPER_ID"
										+ "=?) as temp_is_praise on temp_is_praise.media_remote_id = "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_REMOTE_ID"
										+ " and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_SHAREALBUMID"
										+ " = "
										+ "TB_SHARE_MEMBER"
										+ "."
										+ "SHARE_MEMBER_ALBUMID"
										+ " WHERE "
										+ "TB_SHARE_ALBUM"
										+ "."
										+ "SHARE_ALBUM_MODE"
										+ " =? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_JOINSHARETIME"
										+ "<? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_IS_DELETED"
										+ " != ? and "
										+ "TB_SHARE_MEDIA"
										+ "."
										+ "SHARE_MEDIA_PHOTO_OWNER"
										+ " =?   ORDER BY "
										+ "SHARE_MEDIA_JOINSHARETIME"
										+ " DESC,"
										+ "mediaRowId ASC  limit ? offset ?",
								new Object[] { oper_id, 20,
										medius.getJoinTime(),
										1, sharer_id,
										limit, 0 });
				// Same row mapping as the first loop. The rows are appended after the tie rows, so
				// medias stays in join time DESC order.
				while (cursor.moveToNext()) {
					ShareMedia media = generateMediaSample(cursor);
					media.setCreateMember(generateShareMemberSample(cursor));
					media.setAlbum(generateShareAlbumSample(cursor));

					media.setRowId(cursor.getInt(cursor
							.getColumnIndex("mediaRowId")));
					media.setBrowseCount(cursor.getLong(cursor
							.getColumnIndex("browse_count")));
					media.setPraiseCount(cursor.getLong(cursor
							.getColumnIndex("praise_count")));
					commentCount = cursor.getLong(cursor
							.getColumnIndex("comment_count"));
					String isPraised = cursor.getString(cursor
							.getColumnIndex("is_praise"));
					if (isPraised != null && isPraised.length() > 0) {
						media.setIsPraised(true);
					} else {
						media.setIsPraised(false);
					}
					media.setCommentCount(commentCount);
					medias.add(media);
				}
				cursor.close();
				cursor = null;
			}
			page.setData(medias);
			// The number of rows actually returned, which can be below limit or, after the second
			// query, above it.
			int pageSize = medias.size();
			page.setPageSize(pageSize);
			// The type counts cover all of the sharer's non-deleted media in mode-20 albums. They
			// ignore the cursor, limit and oper_id, so total describes the whole set, not this
			// page.
			cursor = writableDb.querySQL("SELECT "
					+ "SHARE_MEDIA_TYPE"
					+ " ,count("
					+ "SHARE_MEDIA_TYPE"
					+ ") " + " FROM "
					+ "TB_SHARE_MEDIA"
					+ " left join "
					+ "TB_SHARE_ALBUM"
					+ " on "
					+ "TB_SHARE_MEDIA"
					+ "."
					+ "SHARE_MEDIA_SHAREALBUMID"
					+ " = "
					+ "TB_SHARE_ALBUM"
					+ "."
					+ "SHARE_ALBUM_REMOTE_ID"
					+ " WHERE "
					+ "TB_SHARE_ALBUM"
					+ "."
					+ "SHARE_ALBUM_MODE"
					+ " =? and "
					+ "TB_SHARE_MEDIA"
					+ "."
					+ "SHARE_MEDIA_IS_DELETED"
					+ " != ? and "
					+ "TB_SHARE_MEDIA"
					+ "."
					+ "SHARE_MEDIA_PHOTO_OWNER"
					+ " =? "
					+ " GROUP BY "
					+ "SHARE_MEDIA_TYPE",
					new Object[] {20, 1, sharer_id });
			while (cursor.moveToNext()) {
				long media_count = cursor.getLong(1);
				// Type 10 goes to the photo total and 20 to the video total. Any other type is
				// left out of total: with 7 of type 10, 3 of type 20 and 2 of another type, total
				// is 10.
				if (cursor.getInt(0) == 10) {
					page.setPhotototal(media_count);
				} else if (cursor.getInt(0) == 20) {
					page.setVideototal(media_count);
				}
			}
			// Derived only from the two per-type counts, never from medias.size().
			long total = page.getPhotototal() + page.getVideototal();
			page.setTotal(total);
			cursor.close();
			cursor = null;
		} finally {
			// Each normal path closes the cursor and sets it to null. This only closes one left
			// open when a query or read throws.
			if (cursor != null)
				cursor.close();
		}

		// The last row becomes the next call's cursor. Since rows are join time DESC, rowid ASC,
		// it is the oldest time with the highest rowid at that time. An empty result leaves
		// lastTimeMedias unset on this new page.
		if (medias.size() > 0) {
			// 保存列表中的最后一个media
			List<Media> list = new ArrayList<Media>();
			list.add(medias.get(medias.size() - 1));
			page.setLastTimeMedias(list);
		}

		return page;

	}


}
