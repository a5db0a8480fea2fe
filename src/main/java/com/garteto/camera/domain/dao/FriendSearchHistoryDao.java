/*
 * Stores and reads friend search history rows in TB_FRIEND_SEARCH_HISTORY through the ISQLExecutor
 * held by BaseDao. insert first counts rows whose four text fields match, treating null and empty
 * as equal, and writes a new timestamped row only when the count is zero. queryAll joins each
 * history row to TB_FRIEND_MEDIA, and generateSearchSuggestion maps the joined columns into a
 * SearchSuggestion carrying a Media thumbnail. update rewrites only the thumbnail link, and
 * removeAll empties the table.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SearchSuggestion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FriendSearchHistoryDao extends BaseDao<SearchSuggestion, String> {
	public FriendSearchHistoryDao(ISQLExecutor sqlExector) {
		super(sqlExector);
	}

	public ISQLExecutor getSQLExecutor() {
		return super.getSQLExecutor();
	}

	public void setSQLExector(ISQLExecutor sqlExector) {
		super.setSQLExector(sqlExector);
	}

	@Override
	public String insert(SearchSuggestion searchSuggestion) throws SQLException {
		IDBCursor cursor = null;
		boolean existHistory = false;
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		try{
			// Both sides of each comparison map null to '', so a stored NULL and a null field
			// compare equal; for example, a suggestion with null keywords matches a row whose
			// keywords column is NULL or ''. SEARCH_HISTORY_TYPE and the thumbnail are not
			// compared, so two suggestions that differ only in those count as the same entry.
			cursor = sqlExecutor.querySQL("select count(1) from TB_FRIEND_SEARCH_HISTORY where ifnull(SEARCH_HISTORY_MAINDATA,'')=? and ifnull(SEARCH_HISTORY_SUBDATA,'')=? and ifnull(SEARCH_HISTORY_EXTRADATA,'')=? and ifnull(SEARCH_HISTORY_KEYWORDS,'')=?",
					new String[] { searchSuggestion.getMainData() == null ? "" : searchSuggestion.getMainData(),
							searchSuggestion.getSubData() == null ? "" : searchSuggestion.getSubData(),
							searchSuggestion.getExtraData() == null ? "" : searchSuggestion.getExtraData(),
							searchSuggestion.getKeywords() == null ? "" : searchSuggestion.getKeywords() });
			// count(1) yields a single row, and a count of zero leaves existHistory false, so the
			// insert below goes ahead.
			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				existHistory = true;
			}
		}finally{
			if (cursor != null)
				cursor.close();
		}
		// only store a history entry that is not already recorded
		if (!existHistory) {
			// A suggestion without a thumbnail stores a NULL media id; queryAll's left join still
			// returns that row.
			String thumbnailId = null;
			if (searchSuggestion.getThumbnail() != null) {
				thumbnailId = searchSuggestion.getThumbnail().getId();
			}
			// Null fields are written as null here, not as ''; the duplicate check above treats
			// both the same. CREATE_TIME is the current epoch milliseconds, which queryAll sorts
			// on.
			sqlExecutor.execSQL(
					"INSERT INTO TB_FRIEND_SEARCH_HISTORY (SEARCH_HISTORY_MAINDATA,SEARCH_HISTORY_SUBDATA,SEARCH_HISTORY_EXTRADATA,SEARCH_HISTORY_TYPE,SEARCH_HISTORY_THUMBNAILMEDIAID,SEARCH_HISTORY_KEYWORDS,SEARCH_HISTORY_CREATETIME) VALUES (?,?,?,?,?,?,?)",
					new Object[] { searchSuggestion.getMainData(), searchSuggestion.getSubData(),
							searchSuggestion.getExtraData(), searchSuggestion.getType(), thumbnailId,
							searchSuggestion.getKeywords(), System.currentTimeMillis() });
		}
		// Returns null whether or not a row was written, so callers get no new id from this
		// method.
		return null;
	}

	@Override
	public void delete(SearchSuggestion t) {
		
	}

	@Override
	public void update(SearchSuggestion searchSuggestion) throws SQLException {
		// Without a thumbnail nothing is written, so this method cannot clear an existing
		// thumbnail link. The row is found by SEARCH_HISTORY_ID, which generateSearchSuggestion
		// fills from the table.
		if (searchSuggestion.getThumbnail() != null) {
			String updateSql = "update TB_FRIEND_SEARCH_HISTORY set SEARCH_HISTORY_THUMBNAILMEDIAID=? where SEARCH_HISTORY_ID=?";
			ISQLExecutor sqlExecutor = this.getSQLExecutor();
			sqlExecutor.execSQL(updateSql,
					new Object[] { searchSuggestion.getThumbnail().getId(), searchSuggestion.getId() });
		}
	}

	@Override
	public SearchSuggestion queryByPrimaryKey(String t) {
		return null;
	}

	public void removeAll() throws SQLException {
		ISQLExecutor sqlExector = this.getSQLExecutor();
		sqlExector.execSQL("DELETE FROM TB_FRIEND_SEARCH_HISTORY");
	}

	@SuppressWarnings("all")
	@Override
	public List<SearchSuggestion> queryAll() throws SQLException {
		IDBCursor cursor = null;
		List<SearchSuggestion> searchSuggestions = new ArrayList<SearchSuggestion>();
		ISQLExecutor sqlExecutor = this.getSQLExecutor();
		try {
			// The left join keeps history rows that have no matching media; their media columns
			// come back null. Rows are ordered newest first by creation time.
			String selectMediaSql = "select a.*,b.* from TB_FRIEND_SEARCH_HISTORY as a left join TB_FRIEND_MEDIA as b on a.SEARCH_HISTORY_THUMBNAILMEDIAID = b.FRIEND_MEDIA_ID order by a.SEARCH_HISTORY_CREATETIME desc";
			cursor = sqlExecutor.querySQL(selectMediaSql, null);
			while (cursor.moveToNext()) {
				searchSuggestions.add(generateSearchSuggestion(cursor));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return searchSuggestions;
	}

	/**
	 * Columns are looked up by name because select a.*,b.* mixes both tables. Every row gets a
	 * Media object, even when the join found no media; in that case it is built from null columns.
	 */
	SearchSuggestion generateSearchSuggestion(IDBCursor cursor) {
		int idColumn = cursor.getColumnIndex("SEARCH_HISTORY_ID");
		int mainDataColumn = cursor.getColumnIndex("SEARCH_HISTORY_MAINDATA");
		int subDataColumn = cursor.getColumnIndex("SEARCH_HISTORY_SUBDATA");
		int extraDataColumn = cursor.getColumnIndex("SEARCH_HISTORY_EXTRADATA");
		int typeColumn = cursor.getColumnIndex("SEARCH_HISTORY_TYPE");
		int keywordsColumn = cursor.getColumnIndex("SEARCH_HISTORY_KEYWORDS");
		int thumbnailIdColumn = cursor.getColumnIndex("SEARCH_HISTORY_THUMBNAILMEDIAID");

		int bucketIdColumn = cursor.getColumnIndex("FRIEND_MEDIA_BUCKET_ID");
		int mediaIdColumn = cursor.getColumnIndex("FRIEND_MEDIA_RESOURCE_ID");
		int typeColumn2 = cursor.getColumnIndex("FRIEND_MEDIA_TYPE");
		int remoteIdColumn = cursor.getColumnIndex("FRIEND_MEDIA_REMOTE_ID");
		int id = cursor.getInt(idColumn);
		String mainData = cursor.getString(mainDataColumn);
		String subData = cursor.getString(subDataColumn);
		String extraData = cursor.getString(extraDataColumn);
		int type = cursor.getInt(typeColumn);
		String keywords = cursor.getString(keywordsColumn);
		String thumbnailMediaId = cursor.getString(thumbnailIdColumn);
		String bucketId = cursor.getString(bucketIdColumn);
		String resourceId = cursor.getString(mediaIdColumn);
		String remoteId = cursor.getString(remoteIdColumn);
		int type2 = cursor.getInt(typeColumn2);

		SearchSuggestion suggestion = new SearchSuggestion();
		suggestion.setId(id);
		suggestion.setMainData(mainData);
		suggestion.setSubData(subData);
		suggestion.setExtraData(extraData);
		suggestion.setType(type);
		suggestion.setKeywords(keywords);

		Media mediaSuggestion = new Media();
		mediaSuggestion.setId(thumbnailMediaId);
		mediaSuggestion.setBucketId(bucketId);
		mediaSuggestion.setResourceId(resourceId);
		mediaSuggestion.setRemoteId(remoteId);
		mediaSuggestion.setType(type2);
		suggestion.setThumbnail(mediaSuggestion);

		return suggestion;
	}
}
