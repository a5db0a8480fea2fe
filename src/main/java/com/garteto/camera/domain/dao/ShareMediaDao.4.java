package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries over the media of shared albums, joined with member, browse, praise and comment tables.
 */
public class ShareMediaDao extends BaseDao<ShareMedia, String>{
	
	/**
	 * Returns one page of non-deleted media in an album, newest first by the chosen sort column.
	 * Each item carries its owner's member record, its browse, praise and comment counts, and
	 * whether userId praised it. Only the first element of lastMedias is read, as the anchor left
	 * by the previous call; null or empty means the first page. page only chooses the sort column.
	 */
	public PageMedia<ShareMedia> queryAllLiveForAlbum(int page, String albumId, int pageSize, List<ShareMedia> lastMedias, String userId) {
		PageMedia<ShareMedia> PageMedia = new PageMedia<ShareMedia>();
		List<ShareMedia> medias = new ArrayList<ShareMedia>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor cursor = null;
		StringBuilder sBuilder;
		int queriedNum = 0;
		String sortColumn;
		// 10 sorts by creation time, anything else by the time the media joined the share
		if (page == 10) {
			sortColumn = "SHARE_MEDIA_CREATE_TIME";
		}else {
			sortColumn = "SHARE_MEDIA_JOINSHARETIME";
		}
		
		String shareMediaColumns = getshareMediaColumns("TB_SHARE_MEDIA");
		String shareMemberColumns = getshareMemberColumns("TB_SHARE_MEMBER");
		
		try {
			ShareMedia lastMedia = null;
			
			if (lastMedias != null && !lastMedias.isEmpty()) {
				lastMedia = lastMedias.get(0);
				
				long lastTimeStamp;
				if (page == 10) {
					lastTimeStamp = lastMedia.getCreateTime();
				}else {
					lastTimeStamp = lastMedia.getJoinTime();
				}
				if (pageSize > 0) {
					// media with the same timestamp as the last shown one, after it by row id
					sBuilder = new StringBuilder();
					// Rows that share the anchor's timestamp are ordered by row id ascending, the
					// same tie-break as the "sortColumn DESC, mediaRowId ASC" order of the other
					// queries. So "mediaRowId > ?" picks up exactly the equal-timestamp rows that
					// came after the anchor on the previous page, and none before it.
					sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
					.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
					.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
					.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
					.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
					.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
					.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
					.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
					.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
					.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
					.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
					.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ? and ")
					.append("mediaRowId > ? and ").append("TB_SHARE_MEDIA").append(".").append(sortColumn).append(" =?  ")
					.append(" ORDER BY mediaRowId ASC limit ? offset ?");
					// Bind values follow the textual order of the ? marks. userId comes first
					// because the temp_is_praise subquery comes before the WHERE clause. Then come
					// the album id, the deleted flag 1, the anchor's row id, the anchor's
					// timestamp, the limit and the offset. Moving a join or a condition means
					// reordering this array.
					cursor = sqlExecutor.querySQL(sBuilder.toString(), 
							new Object[]{userId,
									albumId,
									1,
									lastMedia.getRowId(),
									lastTimeStamp,
									pageSize,
									0
								});
				}else{
					// everything from the last shown timestamp onwards, without a limit
					sBuilder = new StringBuilder();
					// With no positive page size there is no limit and no fill step. This returns
					// every non-deleted row whose timestamp is at or above the anchor's, including
					// the anchor itself.
					sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
					.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
					.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
					.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
					.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
					.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
					.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
					.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
					.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
					.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
					.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
					.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
					.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
					.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
					.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
					.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ? and ")
					.append("TB_SHARE_MEDIA").append(".").append(sortColumn).append(" >=?  ")
					.append(" ORDER BY ").append(sortColumn).append(" DESC ,mediaRowId ASC");
					cursor = sqlExecutor.querySQL(sBuilder.toString(), 
							new Object[]{userId,
									albumId,
									1,
									lastTimeStamp
								});
				}
			}else {
				// first page
				sBuilder = new StringBuilder();
				// Each row joins the owner's member record from the same album, not from another
				// album the owner is in. The four grouped subqueries add the browse, praise and
				// comment counts and this user's own praise. All are left joins, so media without
				// any of them still appear.
				sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
				.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
				.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
				.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
				.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
				.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
				.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
				.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
				.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
				.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
				.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
				.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
				.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
				.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ?  ")
				.append(" ORDER BY ").append(sortColumn).append(" DESC ,mediaRowId ASC limit ? offset ?");
				
				cursor = sqlExecutor.querySQL(sBuilder.toString(), 
						new Object[]{userId,
								albumId,
								1,
								pageSize,
								0
							});
			}
			while (cursor.moveToNext()) {
				ShareMedia media = generateMediaSample(cursor);
				media.setCreateMember(generateShareMemberSample(cursor));
				media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
				media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
				media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
				media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
				// is_praise holds the row id of userId's praise row for this media. Any non-empty
				// value means this user praised it, and it is null when no such row exists.
				String isPraised = cursor.getString(cursor.getColumnIndex("is_praise"));
				if (isPraised != null && isPraised.length() > 0) {
					media.setIsPraised(true);
			    }else {
			    	media.setIsPraised(false);
				}
				medias.add(media);
				queriedNum++;
			}
			cursor.close();
			// Set to null after closing so the finally block does not close it a second time. The
			// same holds for the second loop.
			cursor = null;
			System.out.println("tester queryedNum:" + queriedNum);
			// fill the rest of the page with media older than the last shown timestamp
			if (lastMedia != null && pageSize > 0 && queriedNum <= pageSize) {
				long lastTimeStamp;
				if (page == 10) {
					lastTimeStamp = lastMedia.getCreateTime();
				}else {
					lastTimeStamp = lastMedia.getJoinTime();
				}
				sBuilder = new StringBuilder();
				sBuilder.append("SELECT ").append(shareMediaColumns).append(",").append(shareMemberColumns).append(",")
				.append("temp_browse.cot as browse_count,").append("temp_praise.cot as praise_count,").append("temp_comment.cot as comment_count,").append("temp_is_praise.rid as is_praise,")
				.append("TB_SHARE_MEDIA").append(".rowid as mediaRowId FROM ").append("TB_SHARE_MEDIA")
				.append(" left join ").append("TB_SHARE_MEMBER").append(" on ").append("TB_SHARE_MEDIA")
				.append(".").append("SHARE_MEDIA_PHOTO_OWNER").append(" = ").append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_OPER_ID")
				.append(" and ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append(" = ")
				.append("TB_SHARE_MEMBER").append(".").append("SHARE_MEMBER_ALBUMID")
				.append(" left join (select count(").append("SHARE_BROWSE_ID").append(") as cot, ").append("SHARE_BROWSE_PHOTO_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_BROWSE").append(" Group by ").append("SHARE_BROWSE_PHOTO_ID")
				.append(") as temp_browse on temp_browse.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_ID")
				.append(" left join (select count(rowid) as cot, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" Group by ").append("SHARE_PRAISE_PHOTO_REMOTE_ID")
				.append(") as temp_praise on temp_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select count(").append("SHARE_COMMENT_ID").append(") as cot, ").append("SHARE_COMMENT_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_COMMENT").append(" Group by ").append("SHARE_COMMENT_PHOTO_REMOTE_ID")
				.append(") as temp_comment on temp_comment.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" left join (select rowid as rid, ").append("SHARE_PRAISE_PHOTO_REMOTE_ID").append(" as media_remote_id  from ")
				.append("TB_SHARE_PRAISE").append(" where ").append("SHARE_PRAISE_OPER_ID").append("=?")
				.append(") as temp_is_praise on temp_is_praise.media_remote_id = ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_REMOTE_ID")
				.append(" WHERE ").append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_SHAREALBUMID").append("=? and ")
				.append("TB_SHARE_MEDIA").append(".").append("SHARE_MEDIA_IS_DELETED").append(" != ? and ")
				.append("TB_SHARE_MEDIA").append(".").append(sortColumn).append(" <?  ")
				.append(" ORDER BY ").append(sortColumn).append(" DESC,mediaRowId ASC limit ? offset ?");
				
				cursor = sqlExecutor.querySQL(sBuilder.toString(), 
						new Object[]{userId,
								albumId,
								1,
								lastTimeStamp, 
								(pageSize - queriedNum),
								0
							});
				
				while (cursor.moveToNext()) {
					ShareMedia media = generateMediaSample(cursor);
					media.setCreateMember(generateShareMemberSample(cursor));
					media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
					media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
					media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
					media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
					String isPraised = cursor.getString(cursor.getColumnIndex("is_praise"));
					if (isPraised != null && isPraised.length() > 0) {
						media.setIsPraised(true);
				    }else {
				    	media.setIsPraised(false);
					}
					medias.add(media);
				}
				cursor.close();
				cursor = null;
			}
			
			PageMedia.setData(medias);
			PageMedia.setPageSize(pageSize);
			
			// These counts cover the whole album, regardless of the anchor or the page size, and
			// use the same deleted filter as the page queries.
			cursor = sqlExecutor.querySQL("SELECT SHARE_MEDIA_TYPE ,count(SHARE_MEDIA_TYPE) "
					+ " FROM TB_SHARE_MEDIA "
					+ "WHERE SHARE_MEDIA_IS_DELETED != ? and SHARE_MEDIA_SHAREALBUMID=? "
					+ "GROUP BY SHARE_MEDIA_TYPE", 
					   new Object[]{
							   1,
							   albumId
							});
			while (cursor.moveToNext()) {
				long typeTotal = cursor.getLong(1);
				int type = cursor.getInt(0);
				// 10 is photo, 20 is video
				if (type == 10) {
					PageMedia.setPhotototal(typeTotal);
				}else if (type == 20) {
					PageMedia.setVideototal(typeTotal);
				}
			}
			// Types other than 10 and 20 are grouped by the query but left out of the total.
			PageMedia.setTotal(PageMedia.getPhotototal() + PageMedia.getVideototal());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (medias.size() > 0) {
			List<ShareMedia> templastTimeMedias = new ArrayList<ShareMedia>();
			templastTimeMedias.add(medias.get(medias.size() - 1));
			// The last row returned becomes the anchor for the next call, since the next query
			// resumes right after it. When no rows come back, lastTimeMedias is left unset.
			PageMedia.setLastTimeMedias(templastTimeMedias);
		}
		
		return PageMedia;
	}
	
	/**
	 * Returns the non-deleted media in the album with the smallest SHARE_MEDIA_FLOW_ID, built by
	 * generateMedia, or null when the album has none.
	 */
	public ShareMedia queryMinFlowId(String albumId) {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		ShareMedia shareMedia = null;
		IDBCursor cursor = null;
		try {
			cursor = sqlExecutor.querySQL("SELECT * FROM TB_SHARE_MEDIA "
					+ "WHERE SHARE_MEDIA_IS_DELETED != ? and SHARE_MEDIA_SHAREALBUMID=? "
					+ "ORDER BY SHARE_MEDIA_FLOW_ID ASC limit ? offset ?", 
					   new Object[]{
							   1,
							   albumId,
							   1,
							   0
							});
			if (cursor.moveToNext()) {
				shareMedia = generateMedia(cursor);
			}
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return shareMedia;
	}
}
