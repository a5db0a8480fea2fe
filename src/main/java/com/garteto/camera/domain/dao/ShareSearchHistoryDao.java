/*
 * Stores recent share-search suggestions in the TB_SHARE_SEARCH_HISTORY table and reads them back
 * joined with their thumbnail row from TB_SHARE_MEDIA. insert writes a row only when no identical
 * one (same main, sub and extra data, keywords and album) exists, after defaulting a blank album
 * id. queryAll returns at most the five newest rows, optionally for one album, each built by
 * generateSearchSuggestion, whose id update can later use to change the thumbnail. removeAll
 * deletes one album's rows or all of them, and every statement runs through the ISQLExecutor held
 * by BaseDao.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SearchSuggestion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShareSearchHistoryDao extends BaseDao<SearchSuggestion, String> {

	public ShareSearchHistoryDao(ISQLExecutor db) {
		super(db);
	}

	@Override
	public ISQLExecutor getSQLExecutor() {
		return super.getSQLExecutor();
	}

	@Override
	public void setSQLExector(ISQLExecutor sqlExecutor) {
		super.setSQLExector(sqlExecutor);
	}

	@Override
	public String insert(SearchSuggestion searchSuggestion) throws SQLException {
		// Set only when the count query finds a matching row; it decides whether the INSERT runs.
		boolean isExsitSearchHistory = false;

		ISQLExecutor db = getSQLExecutor();
		
		// The default "-4" is written onto the caller's object, so the duplicate check, the stored
		// row and the caller afterwards all see the same album id.
		if(searchSuggestion.getAlbumId() == null || searchSuggestion.getAlbumId().isEmpty())
			searchSuggestion.setAlbumId("-4");

		IDBCursor cursor = null;

		try {

			// ifnull turns stored NULLs into '' and null fields are bound as "", so null and empty
			// count as equal; for example mainData "cat" with a null subData matches a stored row
			// holding "cat" and NULL.
			cursor = db.querySQL(
							"select count(1) from TB_SHARE_SEARCH_HISTORY where ifnull(SEARCH_HISTORY_MAINDATA,'')=? and ifnull(SEARCH_HISTORY_SUBDATA,'')=? and ifnull(SEARCH_HISTORY_EXTRADATA,'')=? and ifnull(SEARCH_HISTORY_KEYWORDS,'')=? and SEARCH_HISTORY_ALBUMID=?",
							new String[] {
									searchSuggestion.getMainData() == null ? ""
											: searchSuggestion.getMainData(),
									searchSuggestion.getSubData() == null ? ""
											: searchSuggestion.getSubData(),
									searchSuggestion.getExtraData() == null ? ""
											: searchSuggestion.getExtraData(),
											searchSuggestion.getKeywords() == null ? ""
													: searchSuggestion.getKeywords(), searchSuggestion.getAlbumId() });

			// 如果存在Recent Search History记录，不再插入
			if (cursor.moveToNext() && cursor.getInt(0) > 0) {
				isExsitSearchHistory = true;
			}

		} finally {

			// The cursor is still null if querySQL throws, hence the guard before closing.
			if (cursor != null) {
				cursor.close();
			}
		}

		// For a duplicate nothing is written, so the existing row keeps its original create time
		// and its place in the newest-first list.
		if (!isExsitSearchHistory) {
			// 先记录搜索记录到数据库
			try {
				
				// With no thumbnail the column is stored as NULL, and the left join in queryAll
				// then finds no media row.
				String thumbnailMediaId = searchSuggestion.getThumbnail() != null ? searchSuggestion.getThumbnail().getId() : null;
				// Null fields are stored as NULL rather than "", which is why the duplicate query
				// wraps each column in ifnull; the create time in epoch milliseconds drives the
				// ordering in queryAll.
				db.execSQL(
								"INSERT INTO TB_SHARE_SEARCH_HISTORY (SEARCH_HISTORY_MAINDATA,SEARCH_HISTORY_SUBDATA,SEARCH_HISTORY_EXTRADATA,SEARCH_HISTORY_TYPE,SEARCH_HISTORY_THUMBNAILMEDIAID,SEARCH_HISTORY_KEYWORDS,SEARCH_HISTORY_CREATETIME,SEARCH_HISTORY_ALBUMID) VALUES (?,?,?,?,?,?,?,?)",
								new Object[] { searchSuggestion.getMainData(),
										searchSuggestion.getSubData(),
										searchSuggestion.getExtraData(),
										searchSuggestion.getType(), 
										thumbnailMediaId,
										searchSuggestion.getKeywords(),
										System.currentTimeMillis(),
										searchSuggestion.getAlbumId() });

			} finally {

			}
		}

		// The new row's generated id is not read back, so callers always receive null.
		return null;
	}

	@Override
	public void delete(SearchSuggestion t) {
	}

	@Override
	public void update(SearchSuggestion searchSuggestion) throws SQLException {
		
		// Only the thumbnail column changes, and only when a thumbnail is set; the row is found by
		// the SEARCH_HISTORY_ID that generateSearchSuggestion copied into the suggestion.
		if(searchSuggestion.getThumbnail() != null){
			ISQLExecutor db = getSQLExecutor();
			db.execSQL("update TB_SHARE_SEARCH_HISTORY set SEARCH_HISTORY_THUMBNAILMEDIAID=? where SEARCH_HISTORY_ID=?",new Object[]{searchSuggestion.getThumbnail().getId(),Integer.valueOf(searchSuggestion.getId())});
		}
	}

	@Override
	public SearchSuggestion queryByPrimaryKey(String t) {
		return null;
	}
	
	//清空所有历史记录
	public void removeAll() throws SQLException {
		// A null album id takes the branch that deletes every row regardless of album.
		removeAll(null);
	}
	
	//清空历史记录，albumId为空时清空所有
	public void removeAll(String albumId) throws SQLException {
		
		// Both null and "" mean no album filter.
		boolean bAlbumId = albumId != null && !albumId.isEmpty();
		ISQLExecutor db = getSQLExecutor();
		if (bAlbumId) {
			db.execSQL("DELETE FROM TB_SHARE_SEARCH_HISTORY where SEARCH_HISTORY_ALBUMID=?", new Object[]{albumId});
		} else {
			db.execSQL("DELETE FROM TB_SHARE_SEARCH_HISTORY");
		}
		
	}

	@Override
	public List<SearchSuggestion> queryAll() throws SQLException {

		return queryAll(null);
	}
	
	public List<SearchSuggestion> queryAll(String albumId) throws SQLException {

		// Despite its name, isQueryAll is true when an album id is given, which adds the WHERE
		// clause and its single bind argument.
		boolean isQueryAll = albumId != null && !albumId.isEmpty();
		// The left join keeps history rows whose thumbnail id is NULL or matches no media row;
		// limit 5 caps the result at the five newest by create time.
		String sql = "select a.*,b.* from TB_SHARE_SEARCH_HISTORY as a " +
				"left join TB_SHARE_MEDIA as b on a.SEARCH_HISTORY_THUMBNAILMEDIAID = b.SHARE_MEDIA_ID"
				+ (!isQueryAll ? "" : " where a.SEARCH_HISTORY_ALBUMID=?")
				+ " order by " + "a." + "SEARCH_HISTORY_CREATETIME"
				+ " desc limit 5";
		List<SearchSuggestion> searchSuggestions = new ArrayList<SearchSuggestion>();
		ISQLExecutor db = getSQLExecutor();
		IDBCursor cursor = null;
		
		try {
			
			// No placeholder exists without an album filter, so no bind array is passed.
			cursor = db.querySQL(sql, isQueryAll ? new String[]{albumId} : null);
			
			while (cursor.moveToNext()) {

				searchSuggestions.add(generateSearchSuggestion(cursor));
			}

		} finally {

			if (cursor != null) {
				cursor.close();
			}
		}

		return searchSuggestions;
	}
	
	/**
	 * Columns are looked up by name in the joined row; a Media is attached even when the join
	 * found no media row, so a null check on getThumbnail() cannot detect a missing thumbnail.
	 */
	SearchSuggestion generateSearchSuggestion(IDBCursor cursor){
		int colIndexId = cursor
				.getColumnIndex("SEARCH_HISTORY_ID");
		int colIndexMaindata = cursor
				.getColumnIndex("SEARCH_HISTORY_MAINDATA");
		int colIndexSubdata = cursor
				.getColumnIndex("SEARCH_HISTORY_SUBDATA");
		int colIndexExtradata = cursor
				.getColumnIndex("SEARCH_HISTORY_EXTRADATA");
		int colIndexType = cursor
				.getColumnIndex("SEARCH_HISTORY_TYPE");
		int colIndexKeywords = cursor
				.getColumnIndex("SEARCH_HISTORY_KEYWORDS");
		
		int colIndexMediaId = cursor
				.getColumnIndex("SEARCH_HISTORY_THUMBNAILMEDIAID");
		int colIndexMediaALBUMID = cursor
				.getColumnIndex("SEARCH_HISTORY_ALBUMID");
		
		int colMediaBucketId = cursor.getColumnIndex("SHARE_MEDIA_BUCKET_ID");
		int colMediaSource = cursor.getColumnIndex("SHARE_MEDIA_RESOURCE_ID");
		int colMediaType = cursor.getColumnIndex("SHARE_MEDIA_TYPE");
		int colMediaRemoteId = cursor.getColumnIndex("SHARE_MEDIA_REMOTE_ID");

		int id = cursor.getInt(colIndexId);
		String maindata = cursor.getString(colIndexMaindata);
		String subdata = cursor.getString(colIndexSubdata);
		String extradata = cursor.getString(colIndexExtradata);
		int type = cursor.getInt(colIndexType);
		String keywords = cursor.getString(colIndexKeywords);
		String mediaId = cursor.getString(colIndexMediaId);
		String mediaAlbumId = cursor.getString(colIndexMediaALBUMID);
		
		String mediaBucketId = cursor.getString(colMediaBucketId);
		String mediaPath = cursor.getString(colMediaSource);
		String mediaRemoteId = cursor.getString(colMediaRemoteId);
		int  mediaTypeI = cursor.getInt(colMediaType);

		SearchSuggestion searchSuggestion = new SearchSuggestion();
		searchSuggestion.setId(id);
		searchSuggestion.setMainData(maindata);
		searchSuggestion.setSubData(subdata);
		searchSuggestion.setExtraData(extradata);
		searchSuggestion.setType(type);
		searchSuggestion.setKeywords(keywords);
		// The album id comes from the history row, not from the media table.
		searchSuggestion.setAlbumId(mediaAlbumId);
		
		Media media = new Media();
		// The media id is taken from the history row's thumbnail column rather than from the media
		// table's own id column.
		media.setId(mediaId);
		media.setBucketId(mediaBucketId);
		media.setResourceId(mediaPath);
		media.setRemoteId(mediaRemoteId);
		media.setType(mediaTypeI);
		searchSuggestion.setThumbnail(media);
		
		return searchSuggestion;
	}
}
