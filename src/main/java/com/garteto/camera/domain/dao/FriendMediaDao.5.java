package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.PageMedia;

import java.util.ArrayList;
import java.util.List;

public class FriendMediaDao extends BaseDao<FriendMedia, String> {

	/**
	 * Returns one page of an album's uploaded, not-deleted media, newest join time first, with
	 * browse, praise and comment counts and whether userid praised each item. The page anchor is
	 * the first element of firstPageMedia; with no anchor this is the first page.
	 */
	public PageMedia<FriendMedia> queryAllLiveRemotedForAlbum(
			String albumId, int nextpagenum,List<FriendMedia> firstPageMedia,String userid) {
		PageMedia<FriendMedia> pageMedia = new PageMedia<FriendMedia>();
		List<FriendMedia> weddingMedias = new ArrayList<FriendMedia>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor c = null;
		String mediaTable = "TB_FRIEND_MEDIA";
		String friendTable = "TB_FRIEND_MEMBER";
		String mediaColumns = getfriendMediaColumns(mediaTable);
		String friendColumns = getfriendMemberColumns(friendTable);
		int queryedNum = 0;
		FriendMedia firstMedia =null;
		
		// The anchor's join time and rowid form the page cursor, so rows must stay ordered by join
		// time descending, then rowid ascending, in every query here.
		if(firstPageMedia !=null && !firstPageMedia.isEmpty()){
			firstMedia =firstPageMedia.get(0);
			long joinFriendTime =firstMedia.getJoinTime();
			// With an anchor but nextpagenum of zero or less, the branch below returns every row
			// from the anchor's join time upward, with no limit.
			if (nextpagenum > 0){
				// next page: media with the same join time that come after the first media
				c = sqlExecutor
					.querySQL(
							"SELECT "
									+ mediaColumns
									+ ","
									+ friendColumns
									+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
									+ mediaTable
									+ " left join "
									+ friendTable
									+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
									+ friendTable
									+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
									+ friendTable
									+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_IS_DELETED != ? and mediaRowId > ? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_JOINFRIENDTIME =?   ORDER BY mediaRowId ASC limit ? offset ?",
							new Object[] { userid, albumId, 1,firstMedia.getRowId(),joinFriendTime,nextpagenum, 0});
					
			}else{
				// The anchor row itself is included here, because the condition is join time >=
				// anchor's and not rowid > anchor's.
				c = sqlExecutor
				.querySQL(
						"SELECT "
								+ mediaColumns
								+ ","
								+ friendColumns
								+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
								+ mediaTable
								+ " left join "
								+ friendTable
								+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
								+ friendTable
								+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
								+ friendTable
								+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
								+ mediaTable
								+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
								+ mediaTable
								+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
								+ mediaTable
								+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
								+ mediaTable
								+ ".FRIEND_MEDIA_IS_DELETED != ? and "
								+ mediaTable
								+ ".FRIEND_MEDIA_JOINFRIENDTIME >=?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC",
						new Object[] { userid, albumId, 1,joinFriendTime});
				
			}
		}else{
			
			// The bind values follow placeholder order in the SQL text: userid comes first because
			// the is_praise subquery appears before the WHERE clause.
			c = sqlExecutor
					.querySQL(
							"SELECT "
									+ mediaColumns
									+ ","
									+ friendColumns
									+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
									+ mediaTable
									+ " left join "
									+ friendTable
									+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
									+ friendTable
									+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
									+ friendTable
									+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_IS_DELETED != ?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC ,mediaRowId ASC limit ? offset ?",
							new Object[] { userid, albumId, 1,nextpagenum, 0});
		}
		
		// queryedNum counts only the rows from this first query; the fill query's limit depends on
		// it.
		while (c.moveToNext()) {
			FriendMedia media = generateMediaSample(c);
			media.setCreateMember(generateFriendMemberSample(c));
			media.setRowId(c.getInt(c.getColumnIndex("mediaRowId")));
			media.setBrowseCount(c.getLong(c.getColumnIndex("browse_count")));
			media.setPraiseCount(c.getLong(c.getColumnIndex("praise_count")));
			media.setCommentCount(c.getLong(c.getColumnIndex("comment_count")));
			// is_praise carries the rowid of userid's own praise row, so any non-empty value means
			// this user praised the media.
			String isPraise = c.getString(c.getColumnIndex("is_praise"));
			if(isPraise !=null && isPraise.length() >0){
				media.setIsPraised(true);
			}else{
				media.setIsPraised(false);
			}
			weddingMedias.add(media);
			queryedNum = queryedNum + 1;
		}
		
		c.close();
		System.out.println("tester queryedNum:"+queryedNum);
		// Given the limit on the same-join-time query, queryedNum never exceeds nextpagenum. When
		// it equals it, the fill query asks for zero rows. Example: page size 20 and 7 rows with
		// the anchor's join time give a fill limit of 13.
		if(firstMedia !=null && nextpagenum >0 && queryedNum <= nextpagenum ){
			// fill the rest of the page with media that joined earlier
			c = sqlExecutor
					.querySQL(
							"SELECT "
									+ mediaColumns
									+ ","
									+ friendColumns
									+ ",temp_browse.cot as browse_count,temp_praise.cot as praise_count,temp_comment.cot as comment_count,temp_is_praise.rid as is_praise,TB_FRIEND_MEDIA.rowid as mediaRowId FROM "
									+ mediaTable
									+ " left join "
									+ friendTable
									+ " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER = "
									+ friendTable
									+ ".FRIEND_MEMBER_OPER_ID and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID = "
									+ friendTable
									+ ".FRIEND_MEMBER_ALBUMID left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID left join (select rowid as rid, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE where FRIEND_PRAISE_OPER_ID=?) as temp_is_praise on temp_is_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID WHERE "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID !='' AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_REMOTE_ID is not null AND "
									+ mediaTable
									+ ".FRIEND_MEDIA_FRIENDALBUMID=? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_IS_DELETED != ? and "
									+ mediaTable
									+ ".FRIEND_MEDIA_JOINFRIENDTIME <?   ORDER BY FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC limit ? offset ?",
							new Object[] { userid, albumId, 1,firstMedia.getJoinTime(),nextpagenum-queryedNum, 0});
					// These rows are appended after the same-join-time rows, keeping the join-time
					// descending order across the page.
					while (c.moveToNext()) {
						FriendMedia media = generateMediaSample(c);
						media.setCreateMember(generateFriendMemberSample(c));
						media.setRowId(c.getInt(c.getColumnIndex("mediaRowId")));
						media.setBrowseCount(c.getLong(c.getColumnIndex("browse_count")));
						media.setPraiseCount(c.getLong(c.getColumnIndex("praise_count")));
						media.setCommentCount(c.getLong(c.getColumnIndex("comment_count")));
						String isPraise = c.getString(c.getColumnIndex("is_praise"));
						if(isPraise !=null && isPraise.length() >0){
							media.setIsPraised(true);
						}else{
							media.setIsPraised(false);
						}
						weddingMedias.add(media);
				
					}

		
		}
		c.close();
		pageMedia.setData(weddingMedias);
		// The page size reports the requested size, not the number of rows returned.
		pageMedia.setPageSize(nextpagenum);

		// These totals cover the whole album regardless of paging, using the same uploaded and
		// not-deleted filter as the page queries.
		c = sqlExecutor
				.querySQL(
						"SELECT FRIEND_MEDIA_TYPE ,count(FRIEND_MEDIA_TYPE)  FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_REMOTE_ID !='' AND FRIEND_MEDIA_REMOTE_ID is not null AND FRIEND_MEDIA_IS_DELETED != ? and FRIEND_MEDIA_FRIENDALBUMID=? GROUP BY FRIEND_MEDIA_TYPE",
						new Object[] { 1, albumId });

		// media type 10 is photo, 20 is video
		while (c.moveToNext()) {
			long ct = c.getLong(1);
			if (c.getInt(0) == 10) {
				pageMedia.setPhotototal(ct);
			} else if (c.getInt(0) == 20) {
				pageMedia.setVideototal(ct);
			}
		}
		// Media types other than 10 and 20 are counted by the query but left out of the total.
		pageMedia.setTotal(pageMedia.getPhotototal() + pageMedia.getVideototal());
		c.close();
		// The last row of this page becomes a one-element list, the same shape firstPageMedia
		// takes, so its join time and rowid can anchor the next page. It is left unset when the
		// page is empty.
		if (weddingMedias.size() > 0) {
			List<FriendMedia> oneList = new ArrayList<FriendMedia>();
			oneList.add(weddingMedias.get(weddingMedias.size() - 1));
			pageMedia.setLastTimeMedias(oneList);
		}

		return pageMedia;
	}


	/**
	 * Returns the not-deleted media with the smallest flow id in the album, or null when the album
	 * has none.
	 */
	public FriendMedia queryMinFlowId(String albumId) {
		FriendMedia friendMedia = null;
		ISQLExecutor sqlExecutor = getSQLExecutor();
		IDBCursor c = null;
		c = sqlExecutor.querySQL(
				"SELECT * FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_IS_DELETED != ? and FRIEND_MEDIA_FRIENDALBUMID=? ORDER BY FRIEND_MEDIA_FLOW_ID ASC limit ? offset ?",
				new Object[] { 1,
						 albumId, 1, 0 });
		// Only the first row is read; the limit of 1 already caps the result.
		while (c.moveToNext()) {
			friendMedia = generateMedia(c);
			break;
		}

		c.close();
		return friendMedia;
	}

	/**
	 * Writes all media in one transaction. It is marked successful only after every
	 * insertOrUpdateMedia call returns, and endTransaction runs even when one of them throws. An
	 * empty list still opens and ends a transaction.
	 */
	public void insertOrUpdateInitStepMedia(List<FriendMedia> listmedias) {
		ISQLExecutor isqlExecutor = getSQLExecutor();
		isqlExecutor.beginTransaction();

		try {

			for (FriendMedia media : listmedias) {
				insertOrUpdateMedia(media, isqlExecutor);
			}
			isqlExecutor.setTransactionSuccessful();
		} finally {
			isqlExecutor.endTransaction();
		}

	}
}
