/*
 * Stores family photo comments in the TB_FAMILY_COMMENT table and reads them back as FamilyComment
 * objects with their author, photo and replied-to comment attached. Writes run their statements
 * inside a transaction from the executor, marking success only after the statements return and
 * ending the transaction in a finally block. Reads build one SQL join, walk the cursor and pass
 * each row to generateFamilyComment, FamilyMediaDao's sample builders and
 * generateParentFamilyComment; the last of these needs the PARENT_-prefixed columns added by
 * getParent_node_comment_sql. The two queryAllForDynamic methods page through comments flagged as
 * dynamic messages, using the last comment of the previous page as a time-and-rowid cursor. The
 * read-flag and dynamic-flag updates decide which rows those methods and the not-read queries
 * return.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.FamilyComment;
import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.Page;
import com.garteto.camera.domain.PraiseAndCommentMessage;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

/**
 * Data access for FamilyComment rows keyed by a String local id. The query and write methods get
 * their executor from getSQLExecutor, while the static generate methods only read from a cursor
 * they are given.
 */
public class FamilyCommentDao extends BaseDao<FamilyComment, String> {

	public FamilyCommentDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}

	/**
	 * Writes all ten columns from the comment and stores the two boolean flags as 1 or 0, so the
	 * readers' == 1 checks recover them. The id comes from the comment itself and is returned
	 * unchanged, so the caller must set it before inserting; nothing here generates one.
	 */
	@Override
	public String insert(FamilyComment comment) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		// If execSQL throws, setTransactionSuccessful is skipped, endTransaction still runs in the
		// finally block, and the exception reaches the caller. The other write methods follow the
		// same pattern.
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor
					.execSQL(
							"INSERT INTO TB_FAMILY_COMMENT("
									+ "FAMILY_COMMENT_ID,"
									+ "FAMILY_COMMENT_REMOTE_ID,"
									+ "FAMILY_COMMENT_PHOTO_REMOTE_ID,"
									+ "FAMILY_COMMENT_OPER_ID,"
									+ "FAMILY_COMMENT_AlBUM_REMOTE_ID,"
									+ "FAMILY_COMMENT_CONTENT,"
									+ "FAMILY_COMMENT_PARENT_NODE_REMOTE_ID,"
									+ "FAMILY_COMMENT_TIME,"
									+ "FAMILY_COMMENT_IS_DYNAMIC_MESSAGE,"
									+ "FAMILY_COMMENT__IS_READ"
									+ ") VALUES (?,?,?,?,?,?,?,?,?,?)",
							new Object[] { comment.getId(),
									comment.getRemoteId(),
									comment.getPhotoRemoteId(),
									comment.getOperId(),
									comment.getAlbumRemoteId(),
									comment.getContent(),
									comment.getParentNodeRemoteId(),
									comment.getTime(),
									comment.isDynamicMessage() ? 1 : 0,
									comment.isRead() ? 1 : 0 });

			sqlExecutor.setTransactionSuccessful();

		} finally {
			sqlExecutor.endTransaction();
		}
		return comment.getId();
	}

	/**
	 * Removes the row whose local id matches; a comment with no stored row deletes nothing. This
	 * method matches on FAMILY_COMMENT_ID, while the sync path deletes by remote id.
	 */
	@Override
	public void delete(FamilyComment comment) throws SQLException {

		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();

		try {
			sqlExecutor.execSQL("DELETE FROM TB_FAMILY_COMMENT"
					+ " WHERE FAMILY_COMMENT_ID=?",
					new Object[] { comment.getId() });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}

	}

	/**
	 * Overwrites every column of the row that has the comment's local id. The id appears in the
	 * SET list and again in the WHERE clause, so it is bound twice, first and last, giving eleven
	 * values for eleven placeholders.
	 */
	@Override
	public void update(FamilyComment comment) throws SQLException {

		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL("UPDATE TB_FAMILY_COMMENT SET "
					+ "FAMILY_COMMENT_ID=?,"
					+ "FAMILY_COMMENT_REMOTE_ID=?,"
					+ "FAMILY_COMMENT_PHOTO_REMOTE_ID=?,"
					+ "FAMILY_COMMENT_OPER_ID=?,"
					+ "FAMILY_COMMENT_AlBUM_REMOTE_ID=?,"
					+ "FAMILY_COMMENT_CONTENT=?,"
					+ "FAMILY_COMMENT_PARENT_NODE_REMOTE_ID=?,"
					+ "FAMILY_COMMENT_TIME=?,"
					+ "FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=?,"
					+ "FAMILY_COMMENT__IS_READ=? WHERE "
					+ "FAMILY_COMMENT_ID = ?", new Object[] {
					comment.getId(), comment.getRemoteId(),
					comment.getPhotoRemoteId(), comment.getOperId(),
					comment.getAlbumRemoteId(), comment.getContent(),
					comment.getParentNodeRemoteId(), comment.getTime(),
					comment.isDynamicMessage() ? 1 : 0,
					comment.isRead() ? 1 : 0, comment.getId() });
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}

	}

	/**
	 * Looks up one comment by local id and attaches its author from TB_FAMILY_MEMBER, matched on
	 * both operator id and album id. Returns null when no row matches; if several rows come back,
	 * only the first is used.
	 */
	@Override
	public FamilyComment queryByPrimaryKey(String commentId) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		FamilyComment comment = null;

		IDBCursor cursor = sqlExecutor
				.querySQL(
						"SELECT * FROM TB_FAMILY_COMMENT"
								+ " left join TB_FAMILY_MEMBER"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
								+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
								+ " WHERE FAMILY_COMMENT_ID = ?",
						new Object[] { commentId });

		if (cursor.moveToNext()) {
			comment = generateFamilyComment(cursor);
			FamilyMember familyMember = FamilyMemberDao
					.generateFamilyMember(cursor);
			// The member columns are null when the join found no member for this operator and
			// album, so the comment's operator id is copied in and the member always carries at
			// least that value.
			familyMember.setOper_id(comment.getOperId());
			comment.setMember(familyMember);
		}
		cursor.close();

		return comment;
	}

	/**
	 * Same lookup and member handling as queryByPrimaryKey, but matched on the remote id, which is
	 * also the key used by the sync delete and the parent-comment join.
	 */
	public FamilyComment queryByRemoteId(String remoteId) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		FamilyComment comment = null;

		IDBCursor cursor = sqlExecutor.querySQL("SELECT * FROM TB_FAMILY_COMMENT"
				+ " left join TB_FAMILY_MEMBER"
				+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
				+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
				+ " WHERE FAMILY_COMMENT_REMOTE_ID = ?",
				new Object[] { remoteId });
		if (cursor.moveToNext()) {
			comment = generateFamilyComment(cursor);
			FamilyMember familyMember = FamilyMemberDao
					.generateFamilyMember(cursor);
			familyMember.setOper_id(comment.getOperId());
			comment.setMember(familyMember);
		}
		cursor.close();
		return comment;
	}

	/**
	 * Returns every comment, newest first, each with its author, photo and the comment it replies
	 * to. The parent's columns all carry a PARENT_ prefix, so reading FAMILY_COMMENT_ID and the
	 * other names finds the outer comment's values.
	 */
	@Override
	public List<FamilyComment> queryAll() throws SQLException {

		List<FamilyComment> commentList = new ArrayList<FamilyComment>();
		ISQLExecutor sqlExecutor = getSQLExecutor();

		IDBCursor cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,"
				+ "TB_FAMILY_COMMENT.*,"
				+ FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA") + ","
				+ FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER")
				+ " FROM TB_FAMILY_COMMENT left join TB_FAMILY_MEDIA"
				+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
				+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
				+ " left join TB_FAMILY_MEMBER"
				+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
				+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
				+ getParent_node_comment_sql("")
				+ " ORDER BY FAMILY_COMMENT_TIME DESC", null);

		while (cursor.moveToNext()) {
			FamilyComment comment = generateFamilyComment(cursor);
			// The member and media columns come from FamilyMediaDao's column lists, so its
			// matching sample builders are used to read them.
			FamilyMember member = FamilyMediaDao
					.generateFamilyMemberSample(cursor);
			comment.setMember(member);
			comment.setMedia(FamilyMediaDao.generateMediaSample(cursor));
			// Null when the comment replies to nothing or its parent is not stored locally.
			comment.setParentNodeComment(generateParentFamilyComment(cursor));
			commentList.add(comment);
		}
		cursor.close();
		return commentList;
	}

	/**
	 * Returns one page of comments flagged as dynamic messages, ordered newest first, with equal
	 * times ordered by rising rowid. lastPageComments is the previous page, and its last
	 * FamilyComment acts as the cursor. Without such a comment the first pageSize rows are
	 * returned.
	 */
	public Page<FamilyComment> queryAllForDynamic(int pageSize,List<PraiseAndCommentMessage> lastPageComments ) throws SQLException {
		List<FamilyComment> commentList = new ArrayList<FamilyComment>();
		Page<FamilyComment> page = new Page<FamilyComment>();
		final ISQLExecutor sqlExecutor = getSQLExecutor();

		String mediaColumns = FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA");
		String memberColumns = FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER");
		IDBCursor cursor =null;

		FamilyComment lastComment=null;
		if(lastPageComments!=null && !lastPageComments.isEmpty()) {
			for (PraiseAndCommentMessage message : lastPageComments) {
				// Each FamilyComment overwrites lastComment, so the final one in the list wins and
				// other message types are passed over. A list with none leaves lastComment null
				// and selects the first-page query.
				lastComment = message instanceof FamilyComment ? (FamilyComment)message:lastComment;
			}
		}
		if(lastComment!=null){
			long time = lastComment.getTime();
			// In the time DESC, rowid ASC order, rows that have the cursor's exact time and a
			// larger rowid come right after the cursor, so this query resumes inside a group of
			// equal times. Older rows come from the fill step below. For example, with pageSize 10
			// and three rows left at the cursor's time, the fill query asks for 7 older rows.
			if(pageSize>0) {

				cursor = sqlExecutor.querySQL(
						"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
								+ mediaColumns + "," + memberColumns
								+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
								+ " FROM TB_FAMILY_COMMENT left join TB_FAMILY_MEDIA"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
								+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
								+ " left join TB_FAMILY_MEMBER"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
								+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
								+ getParent_node_comment_sql("")
								+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? and "
								+ "FAMILY_COMMENT_TIME=? and commentRowId > ? "
								+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
								+ "commentRowId ASC"
								+ " limit ? offset ?"
						,
						new Object[]{1,time,lastComment.getRowId(), pageSize,0});
			}else{
				// With a cursor and a pageSize of zero or less, returns every dynamic comment at
				// or newer than the cursor's time, without a limit. This includes the cursor
				// comment itself and the rest of its time group, and the fill step below is
				// skipped.
				cursor = sqlExecutor.querySQL(
						"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
								+ mediaColumns + "," + memberColumns
								+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
								+ " FROM TB_FAMILY_COMMENT left join TB_FAMILY_MEDIA"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
								+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
								+ " left join TB_FAMILY_MEMBER"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
								+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
								+ getParent_node_comment_sql("")
								+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? and "
								+ "FAMILY_COMMENT_TIME>=? "
								+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
								+ "commentRowId ASC"
						,
						new Object[]{1,time});
			}
		}else{
			// No cursor: the first page, starting at the newest dynamic comment.
			cursor = sqlExecutor.querySQL(
					"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
							+ mediaColumns + "," + memberColumns
							+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
							+ " FROM TB_FAMILY_COMMENT left join TB_FAMILY_MEDIA"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
							+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
							+ " left join TB_FAMILY_MEMBER"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
							+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
							+ getParent_node_comment_sql("")
							+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? "
							+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
							+ "commentRowId ASC"
							+ " limit ? offset ?"
					,
					new Object[]{1,pageSize,0});
		}

		while (cursor.moveToNext()) {
			FamilyComment comment = generateFamilyComment(cursor);
			// The rowid is kept on each comment so that, if the comment ends a page, the next call
			// can resume with commentRowId > this value.
			comment.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
			FamilyMember member = FamilyMediaDao
					.generateFamilyMemberSample(cursor);
			comment.setMember(member);
			comment.setMedia(FamilyMediaDao.generateMediaSample(cursor));
			comment.setParentNodeComment(generateParentFamilyComment(cursor));
			commentList.add(comment);
		}
		cursor.close();
		int size =commentList.size();
		// fill the rest of the page with older comments
		if(lastComment!=null && pageSize>0 && size<=pageSize){
			// When the first query already returned pageSize rows, the limit pageSize-size is 0
			// and this query adds nothing.
			cursor = sqlExecutor.querySQL(
					"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
							+ mediaColumns + "," + memberColumns
							+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
							+ " FROM TB_FAMILY_COMMENT left join TB_FAMILY_MEDIA"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
							+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
							+ " left join TB_FAMILY_MEMBER"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
							+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
							+ getParent_node_comment_sql("")
							+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? and "
							+ "FAMILY_COMMENT_TIME<? "
							+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
							+ "commentRowId ASC"
							+ " limit ? offset ?"
					,
					new Object[]{1,lastComment.getTime(),pageSize-size,0});
			while (cursor.moveToNext()) {
				FamilyComment comment = generateFamilyComment(cursor);
				comment.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
				FamilyMember member = FamilyMediaDao
						.generateFamilyMemberSample(cursor);
				comment.setMember(member);
				comment.setMedia(FamilyMediaDao.generateMediaSample(cursor));
				comment.setParentNodeComment(generateParentFamilyComment(cursor));
				commentList.add(comment);
			}
			cursor.close();
		}
		page.setData(commentList);
		// The recorded page size is the number of rows actually returned, which can be below the
		// requested pageSize on the last page.
		page.setPageSize(commentList.size());
		// The total counts all dynamic comments, not only those in this page or after the cursor.
		cursor = sqlExecutor
				.querySQL(
						"SELECT count(FAMILY_COMMENT_ID) "
								+ " FROM TB_FAMILY_COMMENT"
								+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE"
								+ " = ? "
								,
						new Object[]{1});

		// count returns a single row, so the loop sets the total once.
		while (cursor.moveToNext()) {
			page.setTotal(cursor.getLong(0));
		}
		cursor.close();
		// The last comment in the list is what a caller passes back inside lastPageComments for
		// the next page. An empty page leaves this unset.
		if(commentList.size()>0){
			List<FamilyComment> commentList1 = new ArrayList<FamilyComment>();
			commentList1.add(commentList.get(commentList.size() -1));
			page.setLastTimeMedias(commentList1);
		}
		return page;
	}
	/**
	 * Same paging and cursor rules as the other queryAllForDynamic, but limited to comments on
	 * media that operId owns, praised or commented on.
	 */
	public Page<FamilyComment> queryAllForDynamic(int pageSize,List<PraiseAndCommentMessage> lastPageComments ,String operId) throws SQLException {
		List<FamilyComment> commentList = new ArrayList<FamilyComment>();
		Page<FamilyComment> page = new Page<FamilyComment>();

		final ISQLExecutor sqlExecutor = getSQLExecutor();

		String mediaColumns = FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA");
		String memberColumns = FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER");
		IDBCursor cursor =null;

		FamilyComment lastComment=null;
		if(lastPageComments!=null && !lastPageComments.isEmpty()) {
			for (PraiseAndCommentMessage message : lastPageComments) {
				lastComment = message instanceof FamilyComment ? (FamilyComment)message:lastComment;
			}
		}
		// media the user owns, praised or commented on
		String selectCurrentCommentSql ="SELECT distinct  "
				+"TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId"
				+" FROM TB_FAMILY_MEDIA"
				+" left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
				+" left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
				+" WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=? "
				+" "   ;
		// The subquery's three placeholders come before the WHERE placeholders in the SQL text, so
		// each parameter array below starts with operId three times. Moving the join or the WHERE
		// would change which value binds where.
		if(lastComment!=null){
			long time = lastComment.getTime();
			if(pageSize>0) {

				// The subquery's DISTINCT gives one row per media even when several praises or
				// comments by the user match, so the inner join does not repeat a comment.
				cursor = sqlExecutor.querySQL(
						"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
								+ mediaColumns + "," + memberColumns
								// the comment table's own rowid, aliased so the joined tables don't shadow it
								+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
								+ " FROM TB_FAMILY_COMMENT inner join ("
								+ selectCurrentCommentSql
								+ ") as currentmedia on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId"
								+ " left join TB_FAMILY_MEDIA"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
								+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
								+ " left join TB_FAMILY_MEMBER"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
								+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
								+ getParent_node_comment_sql("")
								+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? and "
								+ "FAMILY_COMMENT_TIME=? and commentRowId > ? "
								+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
								+ "commentRowId ASC"
								+ " limit ? offset ?"
						,
						new Object[]{operId,operId,operId, 1,time,lastComment.getRowId(), pageSize,0});
			}else{
				// Unpaged case: every dynamic comment on the user's media at or newer than the
				// cursor's time.
				cursor = sqlExecutor.querySQL(
						"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
								+ mediaColumns + "," + memberColumns
								+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
								+ " FROM TB_FAMILY_COMMENT inner join ("
								+ selectCurrentCommentSql
								+ ") as currentmedia on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId"
								+ " left join TB_FAMILY_MEDIA"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
								+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
								+ " left join TB_FAMILY_MEMBER"
								+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
								+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
								+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
								+ getParent_node_comment_sql("")
								+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? and "
								+ "FAMILY_COMMENT_TIME>=? "
								+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
								+ "commentRowId ASC"
						,
						new Object[]{operId,operId,operId, 1,time});
			}
		}else{
			// No cursor: the first pageSize dynamic comments on the user's media, newest first.
			cursor = sqlExecutor.querySQL(
					"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
							+ mediaColumns + "," + memberColumns
							+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
							+ " FROM TB_FAMILY_COMMENT inner join ("
							+ selectCurrentCommentSql
							+ ") as currentmedia on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId"
							+ " left join TB_FAMILY_MEDIA"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
							+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
							+ " left join TB_FAMILY_MEMBER"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
							+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
							+ getParent_node_comment_sql("")
							+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? "
							+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
							+ "commentRowId ASC"
							+ " limit ? offset ?"
					,
					new Object[]{operId,operId,operId, 1,pageSize,0});
		}

		while (cursor.moveToNext()) {
			FamilyComment comment = generateFamilyComment(cursor);
            // Stored so a comment that ends this page can serve as the rowid half of the next
            // cursor.
            comment.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
			FamilyMember member = FamilyMediaDao
					.generateFamilyMemberSample(cursor);
			comment.setMember(member);
			comment.setMedia(FamilyMediaDao.generateMediaSample(cursor));
			comment.setParentNodeComment(generateParentFamilyComment(cursor));
			commentList.add(comment);
		}
		cursor.close();
		int size =commentList.size();
		// fill the rest of the page with older comments
		if(lastComment!=null && pageSize>0 && size<=pageSize){
			// Older rows on the same media set fill the pageSize-size slots still free, and none
			// are added when the page is already full.
			cursor = sqlExecutor.querySQL(
					"SELECT parent_node_comment.*,TB_FAMILY_COMMENT.*,"
							+ mediaColumns + "," + memberColumns
							+ ",TB_FAMILY_COMMENT.rowid as commentRowId "
							+ " FROM TB_FAMILY_COMMENT inner join ("
							+ selectCurrentCommentSql
							+ ") as currentmedia on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId"
							+ " left join TB_FAMILY_MEDIA"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
							+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
							+ " left join TB_FAMILY_MEMBER"
							+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
							+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
							+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
							+ getParent_node_comment_sql("")
							+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? and "
							+ "FAMILY_COMMENT_TIME<? "
							+ "  ORDER BY FAMILY_COMMENT_TIME DESC,"
							+ "commentRowId ASC"
							+ " limit ? offset ?"
					,
					new Object[]{operId,operId,operId, 1,lastComment.getTime(),pageSize-size,0});
			while (cursor.moveToNext()) {
				FamilyComment comment = generateFamilyComment(cursor);
                comment.setRowId(cursor.getInt(cursor.getColumnIndex("commentRowId")));
				FamilyMember member = FamilyMediaDao
						.generateFamilyMemberSample(cursor);
				comment.setMember(member);
				comment.setMedia(FamilyMediaDao.generateMediaSample(cursor));
				comment.setParentNodeComment(generateParentFamilyComment(cursor));
				commentList.add(comment);
			}
			cursor.close();
		}
		page.setData(commentList);
		page.setPageSize(commentList.size());
		// The total is limited to the same media set, so it also binds operId three times before
		// the flag value.
		cursor = sqlExecutor
				.querySQL(
						"SELECT count(FAMILY_COMMENT_ID) "
								+ " FROM TB_FAMILY_COMMENT inner join ("
								+ selectCurrentCommentSql
								+ ") as currentmedia on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId"
								+ " WHERE FAMILY_COMMENT_IS_DYNAMIC_MESSAGE"
								+ " = ? "
								,
						new Object[]{operId,operId,operId, 1});

		while (cursor.moveToNext()) {
			page.setTotal(cursor.getLong(0));
		}
		cursor.close();
		// The last comment is returned as the cursor for the next call, as in the overload without
		// operId.
		if(commentList.size()>0){
			List<FamilyComment> commentList1 = new ArrayList<FamilyComment>();
			commentList1.add(commentList.get(commentList.size() -1));
			page.setLastTimeMedias(commentList1);
		}
		return page;
	}

	/**
	 * Returns every comment whose read flag is 0, newest first, whether or not it is flagged as a
	 * dynamic message.
	 */
	public List<FamilyComment> queryAllNotRead() throws SQLException {

		List<FamilyComment> commentList = new ArrayList<FamilyComment>();
		ISQLExecutor sqlExecutor = getSQLExecutor();

		IDBCursor cursor = sqlExecutor.querySQL("SELECT parent_node_comment.*,"
				+ "TB_FAMILY_COMMENT.*,"
				+ FamilyMediaDao.getfamilyMediaColumns("TB_FAMILY_MEDIA") + ","
				+ FamilyMediaDao.getfamilyMemberColumns("TB_FAMILY_MEMBER")
				+ " FROM TB_FAMILY_COMMENT left join TB_FAMILY_MEDIA"
				+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID"
				+ "=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
				+ " left join TB_FAMILY_MEMBER"
				+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
				+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
				+ getParent_node_comment_sql("")
				+ " WHERE FAMILY_COMMENT__IS_READ=? "
				+ " ORDER BY FAMILY_COMMENT_TIME DESC",
				new Object[] { 0 });

		while (cursor.moveToNext()) {
			FamilyComment comment = generateFamilyComment(cursor);
			FamilyMember member = FamilyMediaDao
					.generateFamilyMemberSample(cursor);
			comment.setMember(member);
			comment.setMedia(FamilyMediaDao.generateMediaSample(cursor));
			comment.setParentNodeComment(generateParentFamilyComment(cursor));
			commentList.add(comment);
		}
		cursor.close();
		return commentList;
	}

	/**
	 * Applies a batch of synced comments in one transaction. Deleted comments are removed by
	 * remote id and the rest are inserted or replaced; an empty list runs no statements.
	 */
	public void insertListCommentForSync(List<FamilyComment> commentList) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			// Each non-deleted row binds twelve values: the remote id and the incoming local id
			// for the first COALESCE, eight column values, then the remote id and the read flag
			// for the last COALESCE. If the remote id is already stored, the stored local id and
			// read flag replace the incoming ones; if not, the incoming values are used.
			for (FamilyComment comment : commentList) {
				// For a deleted comment only the remote id is used; if no row has that remote id,
				// the delete removes nothing.
				if (comment.isDeleted()) {
					sqlExecutor
							.execSQL(
									"DELETE FROM TB_FAMILY_COMMENT"
											+ " WHERE FAMILY_COMMENT_REMOTE_ID=?",
									new Object[] { comment.getRemoteId() });
				} else {
					// keep the local id and read flag of an already stored comment
					sqlExecutor
							.execSQL(
									"INSERT OR REPLACE INTO TB_FAMILY_COMMENT("
											+ "FAMILY_COMMENT_ID,"
											+ "FAMILY_COMMENT_REMOTE_ID,"
											+ "FAMILY_COMMENT_PHOTO_REMOTE_ID,"
											+ "FAMILY_COMMENT_OPER_ID,"
											+ "FAMILY_COMMENT_AlBUM_REMOTE_ID,"
											+ "FAMILY_COMMENT_CONTENT,"
											+ "FAMILY_COMMENT_PARENT_NODE_REMOTE_ID,"
											+ "FAMILY_COMMENT_TIME,"
											+ "FAMILY_COMMENT_IS_DYNAMIC_MESSAGE,"
											+ "FAMILY_COMMENT__IS_READ"
											+ ") VALUES (COALESCE((SELECT FAMILY_COMMENT_ID FROM "
											+ "TB_FAMILY_COMMENT WHERE "
											+ "FAMILY_COMMENT_REMOTE_ID = ?),?),?,?,?,?,?,?,?,?,COALESCE((SELECT "
											+ "FAMILY_COMMENT__IS_READ FROM "
											+ "TB_FAMILY_COMMENT WHERE "
											+ "FAMILY_COMMENT_REMOTE_ID = ?),?))",
									new Object[] { comment.getRemoteId(),comment.getId(),
											comment.getRemoteId(),
											comment.getPhotoRemoteId(),
											comment.getOperId(),
											comment.getAlbumRemoteId(),
											comment.getContent(),
											comment.getParentNodeRemoteId(),
											comment.getTime(),comment.isDynamicMessage() ? 1 : 0,comment.getRemoteId(), comment.isRead() ? 1 : 0, });
				}
			}

			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	/**
	 * Returns the comments on one photo, oldest first, each with its author and the comment it
	 * replies to.
	 */
	public List<FamilyComment> queryAllFamilyComment(String photoRemoteId) throws SQLException {
		List<FamilyComment> familyCommentList = new ArrayList<FamilyComment>();
		ISQLExecutor sqlExecutor = getSQLExecutor();
		// The string passed to getParent_node_comment_sql goes after the derived table's join
		// condition, so the parent lookup is also limited to this photo. Its placeholder comes
		// before the outer WHERE, which is why photoRemoteId is bound twice. A reply whose parent
		// belongs to another photo therefore gets no parent.
		IDBCursor cursor = sqlExecutor.querySQL("SELECT "
				+ "*" + " FROM TB_FAMILY_COMMENT"
				+ " left join TB_FAMILY_MEMBER"
				+ " on TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID"
				+ " and TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID"
				+ " = TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
				+ getParent_node_comment_sql(" WHERE FAMILY_COMMENT_PHOTO_REMOTE_ID=? ")
				+ " WHERE FAMILY_COMMENT_PHOTO_REMOTE_ID=? "
				+ " ORDER BY FAMILY_COMMENT_TIME ASC",
				new Object[] { photoRemoteId, photoRemoteId });
		while (cursor.moveToNext()) {
			FamilyComment comment = generateFamilyComment(cursor);
			FamilyMember member = FamilyMemberDao.generateFamilyMember(cursor);
			// The comment's operator id is copied in, as in queryByPrimaryKey, in case the member
			// join found no row.
			member.setOper_id(comment.getOperId());
			comment.setMember(member);
			comment.setParentNodeComment(generateParentFamilyComment(cursor));
			familyCommentList.add(comment);
		}
		cursor.close();
		return familyCommentList;
	}

	/**
	 * Counts unread comments across all photos.
	 */
	public long getNotReadCount() throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		long count = 0;
		IDBCursor cursor = sqlExecutor.querySQL(
				"SELECT count(1) FROM TB_FAMILY_COMMENT WHERE "
						+ "FAMILY_COMMENT__IS_READ=?",
				new Object[] { 0 });
		while (cursor.moveToNext()) {
			// The count is read as an int and widened to the long return type.
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	/**
	 * Counts unread comments only on media that operId owns, praised or commented on. The three
	 * operId values come first because the subquery's placeholders come before the read-flag
	 * placeholder.
	 */
	public long getNotReadCount(String operId) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		long count = 0;

		// media the user owns, praised or commented on
		String selectCurrentCommentSql ="SELECT distinct  "
				+"TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID as mediaId"
				+" FROM TB_FAMILY_MEDIA"
				+" left join TB_FAMILY_PRAISE on TB_FAMILY_PRAISE.FAMILY_PRAISE_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
				+" left join TB_FAMILY_COMMENT on TB_FAMILY_COMMENT.FAMILY_COMMENT_PHOTO_REMOTE_ID=TB_FAMILY_MEDIA.FAMILY_MEDIA_REMOTE_ID"
				+" WHERE TB_FAMILY_MEDIA.FAMILY_MEDIA_PHOTO_OWNER=? or TB_FAMILY_PRAISE.FAMILY_PRAISE_OPER_ID=? or TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID=? "
				+" "   ;
		IDBCursor cursor = sqlExecutor.querySQL(
				"SELECT count(1) FROM TB_FAMILY_COMMENT"
						+" inner join ("+selectCurrentCommentSql
						+") as currentmedia on  TB_FAMILY_COMMENT."
						+"FAMILY_COMMENT_PHOTO_REMOTE_ID=currentmedia.mediaId"
						+" WHERE FAMILY_COMMENT__IS_READ=?",
				new Object[]{operId,operId,operId,0});

		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Builds a FamilyComment from the cursor's current row by column name, so the cursor must
	 * already be on a row. Both flags are true only when the stored value is exactly 1. Any query
	 * that selects TB_FAMILY_COMMENT's own columns works, because the parent's copies of these
	 * columns carry the PARENT_ prefix.
	 */
	public static FamilyComment generateFamilyComment(IDBCursor cursor) {
		String id = cursor.getString(cursor
				.getColumnIndex("FAMILY_COMMENT_ID"));
		String remoteId = cursor.getString(cursor
				.getColumnIndex("FAMILY_COMMENT_REMOTE_ID"));
		String photoRemoteId = cursor.getString(cursor
				.getColumnIndex("FAMILY_COMMENT_PHOTO_REMOTE_ID"));
		String operId = cursor.getString(cursor
				.getColumnIndex("FAMILY_COMMENT_OPER_ID"));
		String albumRemoteId = cursor.getString(cursor
				.getColumnIndex("FAMILY_COMMENT_AlBUM_REMOTE_ID"));
		String content = cursor.getString(cursor
				.getColumnIndex("FAMILY_COMMENT_CONTENT"));
        String parentId = cursor.getString(cursor
                .getColumnIndex("FAMILY_COMMENT_PARENT_NODE_REMOTE_ID"));
		long time = cursor.getLong(cursor
				.getColumnIndex("FAMILY_COMMENT_TIME"));
		boolean isRead = cursor.getInt(cursor
				.getColumnIndex("FAMILY_COMMENT__IS_READ")) == 1;
		boolean isDynamicMessage = cursor.getInt(cursor
				.getColumnIndex("FAMILY_COMMENT_IS_DYNAMIC_MESSAGE")) == 1;

		FamilyComment comment = new FamilyComment();
		comment.setId(id);
		comment.setRemoteId(remoteId);
		comment.setPhotoRemoteId(photoRemoteId);
		comment.setOperId(operId);
		comment.setAlbumRemoteId(albumRemoteId);
		comment.setContent(content);
        comment.setParentNodeRemoteId(parentId);
		comment.setTime(time);

		comment.setIsRead(isRead);
		comment.setIsDynamicMessage(isDynamicMessage);
		return comment;
	}

	/**
	 * Builds the replied-to comment and its author from the PARENT_-prefixed columns that
	 * getParent_node_comment_sql adds. Returns null when the parent id is null or empty, which is
	 * what the left join gives when no comment has the referenced remote id.
	 */
	public static FamilyComment generateParentFamilyComment(IDBCursor cursor) {
		String parentId = cursor.getString(cursor.getColumnIndex("PARENT_FAMILY_COMMENT_ID"));
		FamilyComment comment = null;
		if(parentId!=null && parentId.length()!=0) {
			String remoteId = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_REMOTE_ID"));
			String photoRemoteId = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_PHOTO_REMOTE_ID"));
			String operId = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_OPER_ID"));
			String albumRemoteId = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_AlBUM_REMOTE_ID"));
			String content = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_CONTENT"));
			String parentNodeRemoteId = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_PARENT_NODE_REMOTE_ID"));
			long time = cursor.getLong(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_TIME"));
			boolean isRead = cursor.getInt(cursor
					.getColumnIndex("PARENT_FAMILY_COMMENT_IS_READ")) == 1;


			comment = new FamilyComment();
			comment.setId(parentId);
			comment.setRemoteId(remoteId);
			comment.setPhotoRemoteId(photoRemoteId);
			comment.setOperId(operId);
			comment.setAlbumRemoteId(albumRemoteId);
			comment.setContent(content);
			comment.setParentNodeRemoteId(parentNodeRemoteId);
			comment.setTime(time);
			comment.setIsRead(isRead);
			// The author is built from the parent's own member columns; these hold null when the
			// parent's operator and album matched no member row.
			String id = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_ID"));
			String operId2 = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_OPER_ID"));
			String serialNumber = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_SERIAL_NUMBER"));
			String alias = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_OPER_ALIAS"));
			String alias_show = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_OPER_ALIAS_SHOW"));
			int sex = cursor
					.getInt(cursor
							.getColumnIndex("PARENT_FAMILY_MEMBER_OPER_SEX"));
			String icon = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_OPER_ICON"));
			String birthday = cursor
					.getString(cursor
							.getColumnIndex("PARENT_FAMILY_MEMBER_BIRTHDAY"));
			String nickname = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_NICKNAME"));
			long create_time = cursor.getLong(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_CREATE_TIME"));
			long last_update_time = cursor.getLong(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_LAST_UPDATE_TIME"));
			int join_type = cursor.getInt(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_JOIN_TYPE"));
			int status = cursor.getInt(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_STATUS"));

			String albumId = cursor.getString(cursor
					.getColumnIndex("PARENT_FAMILY_MEMBER_ALBUMID"));
			// The deleted flag is read as a short and counts as true only when it is 1.
			boolean isDeleted = cursor.getShort(cursor.getColumnIndex("PARENT_FAMILY_MEMBER_IS_DELETED")) == 1;

			FamilyMember member = new FamilyMember();
			member.setId(id);
			member.setOper_id(operId2);
			member.setSerial_number(serialNumber);
			member.setOper_alias(alias);
			member.setOper_alias_show(alias_show);
			member.setOper_sex(sex);
			member.setOper_icon(icon);
			member.setBirthday(birthday);
			member.setNickname(nickname);
			member.setCreate_time(create_time);
			member.setLast_update_time(last_update_time);
			member.setJoin_type(join_type);
			member.setStatus(status);
			member.setAlbumId(albumId);
			member.setDeleted(isDeleted);
			comment.setMember(member);
		}
		return comment;
	}

    /**
     * Returns a LEFT JOIN clause that attaches, as parent_node_comment, the comment whose remote
     * id equals this row's FAMILY_COMMENT_PARENT_NODE_REMOTE_ID, together with that comment's
     * author. Every column gets a PARENT_ prefix so it does not clash with the outer comment and
     * member columns, and the read flag's alias has a single underscore, which is the name
     * generateParentFamilyComment reads. handleAlbumId is pasted in after the inner join
     * condition; callers pass an empty string or a WHERE clause, and any placeholder in it is
     * bound before the outer query's own placeholders.
     */
    public String getParent_node_comment_sql(String handleAlbumId) {
        return " left join (SELECT "
                + "FAMILY_COMMENT_ID as PARENT_FAMILY_COMMENT_ID,"
                + "FAMILY_COMMENT_REMOTE_ID as PARENT_FAMILY_COMMENT_REMOTE_ID,"
                + "FAMILY_COMMENT_PHOTO_REMOTE_ID as PARENT_FAMILY_COMMENT_PHOTO_REMOTE_ID,"
                + "FAMILY_COMMENT_OPER_ID as PARENT_FAMILY_COMMENT_OPER_ID,"
                + "FAMILY_COMMENT_AlBUM_REMOTE_ID as PARENT_FAMILY_COMMENT_AlBUM_REMOTE_ID,"
                + "FAMILY_COMMENT_CONTENT as PARENT_FAMILY_COMMENT_CONTENT,"
                + "FAMILY_COMMENT_PARENT_NODE_REMOTE_ID as PARENT_FAMILY_COMMENT_PARENT_NODE_REMOTE_ID,"
                + "FAMILY_COMMENT_TIME as PARENT_FAMILY_COMMENT_TIME,"
                + "FAMILY_COMMENT__IS_READ as PARENT_FAMILY_COMMENT_IS_READ,"
                + "FAMILY_COMMENT_IS_DYNAMIC_MESSAGE as PARENT_FAMILY_COMMENT_IS_DYNAMIC_MESSAGE"
                +","
                + "FAMILY_MEMBER_ID as PARENT_FAMILY_MEMBER_ID,"
                + "FAMILY_MEMBER_OPER_ID as PARENT_FAMILY_MEMBER_OPER_ID,"
                + "FAMILY_MEMBER_SERIAL_NUMBER as PARENT_FAMILY_MEMBER_SERIAL_NUMBER,"
                + "FAMILY_MEMBER_OPER_ALIAS as PARENT_FAMILY_MEMBER_OPER_ALIAS,"
                + "FAMILY_MEMBER_OPER_ALIAS_SHOW as PARENT_FAMILY_MEMBER_OPER_ALIAS_SHOW,"
                + "FAMILY_MEMBER_OPER_SEX as PARENT_FAMILY_MEMBER_OPER_SEX,"
                + "FAMILY_MEMBER_OPER_ICON as PARENT_FAMILY_MEMBER_OPER_ICON,"
                + "FAMILY_MEMBER_BIRTHDAY as PARENT_FAMILY_MEMBER_BIRTHDAY,"
                + "FAMILY_MEMBER_NICKNAME as PARENT_FAMILY_MEMBER_NICKNAME,"
                + "FAMILY_MEMBER_CREATE_TIME as PARENT_FAMILY_MEMBER_CREATE_TIME,"
                + "FAMILY_MEMBER_LAST_UPDATE_TIME as PARENT_FAMILY_MEMBER_LAST_UPDATE_TIME,"
                + "FAMILY_MEMBER_JOIN_TYPE as PARENT_FAMILY_MEMBER_JOIN_TYPE,"
                + "FAMILY_MEMBER_STATUS as PARENT_FAMILY_MEMBER_STATUS,"
                + "FAMILY_MEMBER_IS_DELETED as PARENT_FAMILY_MEMBER_IS_DELETED,"
                + "FAMILY_MEMBER_ALBUMID as PARENT_FAMILY_MEMBER_ALBUMID FROM "
                + "TB_FAMILY_COMMENT left join "
                + "TB_FAMILY_MEMBER on "
                + "TB_FAMILY_COMMENT.FAMILY_COMMENT_OPER_ID = "
                + "TB_FAMILY_MEMBER.FAMILY_MEMBER_OPER_ID and "
                + "TB_FAMILY_COMMENT.FAMILY_COMMENT_AlBUM_REMOTE_ID ="
                + "TB_FAMILY_MEMBER.FAMILY_MEMBER_ALBUMID"
                + handleAlbumId
                + ") as parent_node_comment"
                + " on "
                + "TB_FAMILY_COMMENT.FAMILY_COMMENT_PARENT_NODE_REMOTE_ID"
                + "= "
                + "parent_node_comment.PARENT_FAMILY_COMMENT_REMOTE_ID ";
    }

	/**
	 * Sets the read flag to 1 on every unread comment, after which getNotReadCount returns 0 until
	 * unread rows are stored again.
	 */
	public void readAllUnReadComment() throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL("UPDATE TB_FAMILY_COMMENT SET FAMILY_COMMENT__IS_READ=? WHERE "
					+ "FAMILY_COMMENT__IS_READ = ?", new Object[]{1,0});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}

	/**
	 * Marks only one photo's unread comments as read; comments on other photos keep their flag.
	 */
	public void readAllUnReadCommentForMedia(String photoRemoteId) throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL("UPDATE TB_FAMILY_COMMENT SET FAMILY_COMMENT__IS_READ=? WHERE FAMILY_COMMENT_PHOTO_REMOTE_ID = ? and FAMILY_COMMENT__IS_READ = ?", new Object[]{1,photoRemoteId,0});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}
	/**
	 * Clears the dynamic-message flag on every comment, so queryAllForDynamic returns no rows and
	 * a total of 0 until rows are flagged again. In this class only insert, update and the sync
	 * insert write the flag, each using the comment's own value.
	 */
	public void clearDynamicMessage() throws SQLException {
		ISQLExecutor sqlExecutor = getSQLExecutor();
		sqlExecutor.beginTransaction();
		try {
			sqlExecutor.execSQL("UPDATE TB_FAMILY_COMMENT SET "
					+ "FAMILY_COMMENT_IS_DYNAMIC_MESSAGE=? WHERE "
					+ "FAMILY_COMMENT_IS_DYNAMIC_MESSAGE = ?", new Object[]{0,1});
			sqlExecutor.setTransactionSuccessful();
		} finally {
			sqlExecutor.endTransaction();
		}
	}
}
