package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaDao extends BaseDao<ShareMedia, String> {

	/**
	 * Returns one page of an owner's non-deleted media in one share album, ordered by join time
	 * newest first and by rowid on ties. lastMedias carries the last item of the previous page and
	 * acts as the cursor; null or empty starts from the top.
	 */
	public PageMedia<ShareMedia> getAllShareMediaForPersonalInfoOfAlbum(
			String shareAlbumId, String ownerId, String operId, int pageSize,
			List<ShareMedia> lastMedias) {
		PageMedia<ShareMedia> pageMedia = new PageMedia<ShareMedia>();
		List<ShareMedia> mediaList = new ArrayList<ShareMedia>();
		// The cursor is closed and set to null after each query so that the finally block closes
		// only one that an exception left open.
		ISQLExecutor qe = getSQLExecutor();
		IDBCursor idbc = null;
		long lastJoinTime = 0L;

		String mediaColumns = getshareMediaColumns("TB_SHARE_MEDIA");
		String memberColumns = getshareMemberColumns("TB_SHARE_MEMBER");
		String albumColumns = getshareAlbumColumns("TB_SHARE_ALBUM");
		try {
			if ((lastMedias == null) || (lastMedias.isEmpty())) {
				String sql = "SELECT " + mediaColumns + ","
						+ memberColumns + "," + albumColumns + ","
						+ "temp_browse.cot as browse_count," + "temp_praise.cot as praise_count,"
						+ "temp_comment.cot as comment_count,"
						+"temp_is_praise.rid as is_praise,"
						+"TB_SHARE_MEDIA"+".rowid as mediaRowId"
						+ " FROM " + "TB_SHARE_MEDIA" + " left join "
						+ "TB_SHARE_ALBUM" + " on "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_SHAREALBUMID" + " = "
						+ "TB_SHARE_ALBUM" + "."
						+ "SHARE_ALBUM_REMOTE_ID" + " left join "
						+ "TB_SHARE_MEMBER" + " on "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_PHOTO_OWNER" + " = "
						+ "TB_SHARE_MEMBER" + "." + "SHARE_MEMBER_OPER_ID"
						+ " and " + "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_SHAREALBUMID" + " = "
						+ "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"
						+" left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "
						+ "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) " +
						"as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"
						+" left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "
						+ "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) " +
						"as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
						+" left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "
						+ "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) " +
						"as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"
						+" left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "
						+ "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)" +
						" as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
						" WHERE " + "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_IS_DELETED" + " != ? and "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_PHOTO_OWNER" + " = ? and "
						+ "TB_SHARE_MEDIA" + "."
						+ "SHARE_MEDIA_SHAREALBUMID" + " = ?  "
						+ " ORDER BY "
						+ "SHARE_MEDIA_JOINSHARETIME" + " DESC,mediaRowId ASC"+" limit ? offset ?";
				// Bind order follows the placeholders: operId goes first because the is_praise
				// subquery comes before the WHERE clause. The 1 excludes rows whose deleted flag
				// equals 1.
				idbc = qe.querySQL(sql, new Object[] { operId ,1, ownerId,
						shareAlbumId, pageSize, 0 });
			} else {
				// Only the first element is read. Its join time and rowid mark where the previous
				// page stopped.
				ShareMedia lastMedia = lastMedias.get(0);
				lastJoinTime = lastMedia.getJoinTime();
				String sql;
				// Paging resumes in two steps. This query takes the remaining items that share the
				// last join time and have a higher rowid. The query after the loop takes items
				// with an earlier join time. Example: pageSize 20, last item at time T with rowid
				// 57, and 3 more rows at T with rowid above 57: this query returns 3, and the next
				// returns up to 17 rows older than T.
				if (pageSize > 0) {
					sql = "SELECT "+ mediaColumns+","+memberColumns+","+ albumColumns + "," +
							 "temp_browse.cot as browse_count,"+ "temp_praise.cot as praise_count," +
							 "temp_comment.cot as comment_count,"+"temp_is_praise.rid as is_praise,"+
							 "TB_SHARE_MEDIA"+".rowid as mediaRowId"+" FROM "+ "TB_SHARE_MEDIA" +
							 " left join "+ "TB_SHARE_ALBUM" + " on "+ "TB_SHARE_MEDIA" + "."+
							 "SHARE_MEDIA_SHAREALBUMID" + " = "+ "TB_SHARE_ALBUM" + "."+
							 "SHARE_ALBUM_REMOTE_ID" + " left join "+ "TB_SHARE_MEMBER"+
							 " on "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" + " = "+
							 "TB_SHARE_MEMBER" + "."+  "SHARE_MEMBER_OPER_ID"+
							 " and "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID" + " = "+
							 "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"+
							 " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "+
							 "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) "+
							 "as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
							 " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) "+
							 "as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) "+
							 "as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)"+
							 " as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
							 " WHERE "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_IS_DELETED"+
							 " != ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" +
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID"+
							 " = ? and "+ "mediaRowId > ? and "+ "TB_SHARE_MEDIA" + "." +
							 "SHARE_MEDIA_JOINSHARETIME"+ " =? "+" ORDER BY "+"SHARE_MEDIA_JOINSHARETIME" +
							 " DESC,mediaRowId ASC limit ? offset ?";
									
					// The rowid bound matches the ASC tie order, so rows at the same join time are
					// neither repeated nor skipped between pages.
					idbc = qe.querySQL(sql, new Object[] {operId,1,
							ownerId, shareAlbumId, lastMedia.getRowId(),lastJoinTime, pageSize, 0 });
				} else {
					// With pageSize zero or negative there is no limit. Every row at or after the
					// last join time is returned, including the last item itself and others with
					// the same time.
					sql = "SELECT "+ mediaColumns+","+memberColumns+","+ albumColumns + "," +
							"temp_browse.cot as browse_count,"+ "temp_praise.cot as praise_count," +
							"temp_comment.cot as comment_count,"+"temp_is_praise.rid as is_praise,"+
							"TB_SHARE_MEDIA"+".rowid as mediaRowId"+" FROM "+ "TB_SHARE_MEDIA" +
							 " left join "+ "TB_SHARE_ALBUM" + " on "+ "TB_SHARE_MEDIA" + "."+
							 "SHARE_MEDIA_SHAREALBUMID" + " = "+ "TB_SHARE_ALBUM" + "."+
							 "SHARE_ALBUM_REMOTE_ID" + " left join "+ "TB_SHARE_MEMBER"+
							 " on "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" + " = "+
							 "TB_SHARE_MEMBER" + "."+  "SHARE_MEMBER_OPER_ID"+
							 " and "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID" + " = "+
							 "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"+
							 " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "+
							 "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) "+
							 "as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
							 " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) "+
							 "as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) "+
							 "as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)"+
							 " as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
							 " WHERE "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_IS_DELETED"+
							 " != ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" +
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID"+
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_JOINSHARETIME"+
							 " >=? "+" ORDER BY "+"SHARE_MEDIA_JOINSHARETIME" +
							 " DESC ,mediaRowId ASC" ;
					idbc = qe.querySQL(sql, new Object[] {operId,1, ownerId, shareAlbumId, lastJoinTime});
				}
			}

			// Counts only rows from the first query and sets the limit of the fill-up query.
			int pageMediaCount = 0;
			while (idbc.moveToNext()) {
				ShareMedia media = generateMediaSample(idbc);
				media.setCreateMember(generateShareMemberSample(idbc));
				media.setAlbum(generateShareAlbumSample(idbc));
				// The rowid is stored on each item so that a later call can use it as the
				// tie-break cursor.
				media.setRowId(idbc.getInt(idbc.getColumnIndex("mediaRowId")));
				// set for browse_count,praise_count,comment_count
				media.setBrowseCount(idbc.getLong(idbc.getColumnIndex("browse_count")));
				media.setPraiseCount(idbc.getLong(idbc.getColumnIndex("praise_count")));
				media.setCommentCount(idbc.getLong(idbc.getColumnIndex("comment_count")));
				String isPraise = idbc.getString(idbc.getColumnIndex("is_praise"));
				
				// is_praise holds the rowid of a praise by operId, so a non-empty value means
				// operId has praised this media.
				if((isPraise!=null)&&(isPraise.length()>0)){
					media.setIsPraised(true);
				}else{
					media.setIsPraised(false);
				}
				
				mediaList.add(media);
				pageMediaCount++;
			}
			idbc.close();
			idbc = null;

			// When the first query already filled the page, pageMediaCount equals pageSize and the
			// fill-up limit is 0.
			if ((null != lastMedias) && (!lastMedias.isEmpty())
					&& (pageSize > 0) && (pageMediaCount <= pageSize)) {
				// fill the rest of the page with media joined before the last one
				String sql = "SELECT "+ mediaColumns+","+memberColumns+","+ albumColumns + "," +
							"temp_browse.cot as browse_count,"+ "temp_praise.cot as praise_count,"+
							"temp_comment.cot as comment_count,"+"temp_is_praise.rid as is_praise,"+
							"TB_SHARE_MEDIA"+".rowid as mediaRowId"+" FROM "+ "TB_SHARE_MEDIA" +
							 " left join "+ "TB_SHARE_ALBUM" + " on "+ "TB_SHARE_MEDIA" + "."+
							 "SHARE_MEDIA_SHAREALBUMID" + " = "+ "TB_SHARE_ALBUM" + "."+
							 "SHARE_ALBUM_REMOTE_ID" + " left join "+ "TB_SHARE_MEMBER"+
							 " on "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" + " = "+
							 "TB_SHARE_MEMBER" + "."+  "SHARE_MEMBER_OPER_ID"+
							 " and "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID" + " = "+
							 "TB_SHARE_MEMBER" + "."+ "SHARE_MEMBER_ALBUMID"+
							 " left join (select count(SHARE_BROWSE_ID) as cot, SHARE_BROWSE_PHOTO_ID "+
							 "as media_remote_id  from TB_SHARE_BROWSE Group by SHARE_BROWSE_PHOTO_ID) "+
							 "as temp_browse on temp_browse.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_ID"+
							 " left join (select count(rowid) as cot, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE Group by SHARE_PRAISE_PHOTO_REMOTE_ID) "+
							 "as temp_praise on temp_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select count(SHARE_COMMENT_ID) as cot, SHARE_COMMENT_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_COMMENT Group by SHARE_COMMENT_PHOTO_REMOTE_ID) "+
							 "as temp_comment on temp_comment.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID" +
							 " left join (select rowid as rid, SHARE_PRAISE_PHOTO_REMOTE_ID "+
							 "as media_remote_id  from TB_SHARE_PRAISE where SHARE_PRAISE_OPER_ID=?)"+
							 " as temp_is_praise on temp_is_praise.media_remote_id = TB_SHARE_MEDIA.SHARE_MEDIA_REMOTE_ID"+
							 " WHERE "+  "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_IS_DELETED"+
							 " != ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_PHOTO_OWNER" +
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_SHAREALBUMID"+
							 " = ? and "+ "TB_SHARE_MEDIA" + "."+ "SHARE_MEDIA_JOINSHARETIME"+
							 " <? "+" ORDER BY "+"SHARE_MEDIA_JOINSHARETIME" +
							 " DESC,mediaRowId ASC"+" limit ? offset ?";

				// The strict < keeps rows already read at the last join time out of this result.
				idbc = qe.querySQL(
						sql,
						new Object[] {operId,1, ownerId, shareAlbumId,
								lastMedias.get(0).getJoinTime(),
								pageSize - pageMediaCount, 0 });

				while (idbc.moveToNext()) {
					ShareMedia media = generateMediaSample(idbc);
					media.setCreateMember(generateShareMemberSample(idbc));
					media.setAlbum(generateShareAlbumSample(idbc));
					media.setRowId(idbc.getInt(idbc.getColumnIndex("mediaRowId")));
					media.setBrowseCount(idbc.getLong(idbc.getColumnIndex("browse_count")));
					media.setPraiseCount(idbc.getLong(idbc.getColumnIndex("praise_count")));
					media.setCommentCount(idbc.getLong(idbc.getColumnIndex("comment_count")));
					String isPraise = idbc.getString(idbc.getColumnIndex("is_praise"));
					
					if((isPraise!=null)&&(isPraise.length()>0)){
						media.setIsPraised(true);
					}else{
						media.setIsPraised(false);
					}
					
					mediaList.add(media);
				}
				idbc.close();
				idbc = null;
			}

			pageMedia.setData(mediaList);
			pageMedia.setPageSize(pageSize);

			// media type 10 is photo, 20 is video
			String getMediaCount = "SELECT "+ "SHARE_MEDIA_TYPE"+ " ,count("+"SHARE_MEDIA_TYPE"+") " +
					" FROM "+ "TB_SHARE_MEDIA" + " WHERE "+ "TB_SHARE_MEDIA" + "."+
					"SHARE_MEDIA_PHOTO_OWNER" + " = ? and "+ "TB_SHARE_MEDIA" + "."+
					"SHARE_MEDIA_SHAREALBUMID" +" = ? and " + "SHARE_MEDIA_IS_DELETED"+
					" != ? GROUP BY "+ "SHARE_MEDIA_TYPE";
			// These totals cover the whole album for this owner and ignore paging and lastMedias.
			// Bind order here is owner, album, then the deleted flag.
			idbc = qe.querySQL(getMediaCount, new Object[] { ownerId,
					shareAlbumId, 1 });
			while (idbc.moveToNext()) {
				long count = idbc.getLong(1);
				int type = idbc.getInt(0);
				// Types other than 10 and 20 are counted by the query but go into neither total.
				if (type == 10) {
					pageMedia.setPhotototal(count);
				} else if (type == 20) {
					pageMedia.setVideototal(count);
				}
			}
			// Example: 12 photos and 3 videos give a total of 15.
			pageMedia.setTotal(pageMedia.getPhotototal()
					+ pageMedia.getVideototal());
			idbc.close();
			idbc = null;

		} finally {
			if (null != idbc) {
				idbc.close();
			}
		}

		// The last returned item becomes the cursor for the next call. On an empty page
		// lastTimeMedias is not set.
		if (mediaList.size() > 0) {
			List<ShareMedia> lastMediaList = new ArrayList<ShareMedia>();
			lastMediaList.add(mediaList.get(mediaList.size() - 1));
			pageMedia.setLastTimeMedias(lastMediaList);
		}

		return pageMedia;
	}



}
