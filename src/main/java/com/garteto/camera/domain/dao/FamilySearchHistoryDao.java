/*
 * Stores search suggestions in TB_FAMILY_SEARCH_HISTORY and reads them back together with their
 * thumbnail media. insert first counts rows whose four text fields match, treating null as an
 * empty string, and adds a row stamped with the current time only when none match. update rewrites
 * only the thumbnail media id. queryAll left-joins TB_FAMILY_MEDIA, orders newest first and turns
 * each row into a suggestion through generateSearchSuggestion. Every statement goes through the
 * ISQLExecutor held by BaseDao.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SearchSuggestion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Dao of the family search history
 *
 */
public class FamilySearchHistoryDao extends BaseDao<SearchSuggestion, String>{

	public FamilySearchHistoryDao(ISQLExecutor sqlExecutor) {
		super(sqlExecutor);
	}
	
	public ISQLExecutor getSQLExecutor(){
		return super.getSQLExecutor();
	}
	
	public void setSQLExector(ISQLExecutor sqlExecutor){
		super.setSQLExector(sqlExecutor);
	}

	@Override
	public String insert(SearchSuggestion obj) throws SQLException {
		// 保存前先查询searchHistory是否存在，如果不不存在就插入，如果已经存在就不插入
		boolean isSearchHistoryExist = false;
		IDBCursor cursor = null;
        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        try {
            // ifnull is applied on the column side and null fields become "" on the parameter
            // side, so a null field matches both a stored NULL and a stored empty string; for
            // example, mainData null matches rows where SEARCH_HISTORY_MAINDATA is NULL or ''.
            cursor = sqlExecutor.querySQL("select count(1) from TB_FAMILY_SEARCH_HISTORY"
                    + " where ifnull(SEARCH_HISTORY_MAINDATA,'')=? and ifnull("
                    + "SEARCH_HISTORY_SUBDATA,'')=? and ifnull("
                    + "SEARCH_HISTORY_EXTRADATA,'')=? and ifnull("
                    + "SEARCH_HISTORY_KEYWORDS,'')=?",
                    new String[]{
                    		obj.getMainData()==null?"":obj.getMainData(),
                    		obj.getSubData()==null?"":obj.getSubData(),
                    		obj.getExtraData()==null?"":obj.getExtraData(),
                    		obj.getKeywords()==null?"":obj.getKeywords()
                    });
        	// count(1) yields a single row, and any count above zero means an identical entry
        	// already exists, which blocks the insert below.
        	if(cursor.moveToNext()){
        		isSearchHistoryExist = (cursor.getInt(0) > 0);
        	}
        } finally {
            // The cursor is closed even when the query or the read throws, before the insert runs
            // on the same executor.
            if (cursor != null) {
                cursor.close();
            }
        }
        // 不存在就插入
		if(!isSearchHistoryExist){
			 try {
				 // The thumbnail is optional; without one the media id column is stored as NULL.
				 String thumbId = obj.getThumbnail() != null?obj.getThumbnail().getId():null;
				 // The raw field values are written, so nulls stay NULL here; the ifnull
				 // comparison above is what still treats them as duplicates of empty strings. The
				 // creation time is epoch milliseconds, which queryAll sorts on.
				 sqlExecutor.execSQL("INSERT INTO TB_FAMILY_SEARCH_HISTORY ("
	            		+ "SEARCH_HISTORY_MAINDATA,"
	            		+ "SEARCH_HISTORY_SUBDATA,"
	            		+ "SEARCH_HISTORY_EXTRADATA,"
	            		+ "SEARCH_HISTORY_TYPE,"
	            		+ "SEARCH_HISTORY_THUMBNAILMEDIAID,"
	            		+ "SEARCH_HISTORY_KEYWORDS,"
	            		+ "SEARCH_HISTORY_CREATETIME) " +
	            				"VALUES (?,?,?,?,?,?,?)", new Object[] {
	            				obj.getMainData(),
	            				obj.getSubData(),
	            				obj.getExtraData(),
	            				obj.getType(),
	            				thumbId,
	            				obj.getKeywords(),
	            				System.currentTimeMillis()
	            		});
	        } finally {
	        	
	        }
		}
		return null;
	}

	@Override
	public void delete(SearchSuggestion obj) {
		//历史搜索，不允许删除
	}

	@Override
	public void update(SearchSuggestion obj) throws SQLException {
		// 更新缩略图ID
		if(obj.getThumbnail() != null){
			// Runs only when a thumbnail is set and matches the row by the suggestion's own id; no
			// other column changes.
			this.getSQLExecutor().execSQL("update TB_FAMILY_SEARCH_HISTORY set " 
	        		  						  + "SEARCH_HISTORY_THUMBNAILMEDIAID=? where "
											  + "SEARCH_HISTORY_ID=?", 
							new Object[]{
			        			obj.getThumbnail().getId(), obj.getId()
			        });
		}
	}

	@Override
	public SearchSuggestion queryByPrimaryKey(String primaryKey) {
		return null;
	}

	/**
	 * Clears every history row with no condition.
	 */
	public void removeAll() throws SQLException {
		this.getSQLExecutor().execSQL("DELETE FROM TB_FAMILY_SEARCH_HISTORY");
	}

	/**
	 * 获取所有搜索历史
	 * @return 返回按创建时间倒序排列的搜索历史
	 */
	@Override
	public List<SearchSuggestion> queryAll() throws SQLException {
        IDBCursor cursor = null;
        List<SearchSuggestion> dataes = new ArrayList<SearchSuggestion>();
        ISQLExecutor sqlExecutor = this.getSQLExecutor();
        try {
        	// 查询时关联图片表，获取缩略图
            cursor = sqlExecutor.querySQL("select a.*,b.* from TB_FAMILY_SEARCH_HISTORY"
                    + " as a left join TB_FAMILY_MEDIA as b "
                    + "on a.SEARCH_HISTORY_THUMBNAILMEDIAID = b.FAMILY_MEDIA_ID"
                    + " order by a.SEARCH_HISTORY_CREATETIME desc",
                    null);
            while (cursor.moveToNext()) {
            	dataes.add(generateSearchSuggestion(cursor));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return dataes;
	}

	/**
	 * Columns are found by name rather than position, so this works on the joined "a.*, b.*"
	 * result without depending on column order.
	 */
	SearchSuggestion generateSearchSuggestion(IDBCursor cursor) {		

		int columnIndex = cursor.getColumnIndex("SEARCH_HISTORY_ID");
		int columnMainIndex = cursor.getColumnIndex("SEARCH_HISTORY_MAINDATA");
		int columnSubIndex = cursor.getColumnIndex("SEARCH_HISTORY_SUBDATA");
		int columnExtraIndex = cursor.getColumnIndex("SEARCH_HISTORY_EXTRADATA");
		int columnTypeIndex = cursor.getColumnIndex("SEARCH_HISTORY_TYPE");
		int columnKeywordsIndex = cursor.getColumnIndex("SEARCH_HISTORY_KEYWORDS");
		int columnThumbIndex = cursor.getColumnIndex("SEARCH_HISTORY_THUMBNAILMEDIAID");
		
		// 缩略图相关
		int columnBucketIndex = cursor.getColumnIndex("FAMILY_MEDIA_BUCKET_ID");
		int columnResourceIndex = cursor.getColumnIndex("FAMILY_MEDIA_RESOURCE_ID");
		int columnRemoteIndex = cursor.getColumnIndex("FAMILY_MEDIA_REMOTE_ID");
		int columnThumbTypeIndex = cursor.getColumnIndex("FAMILY_MEDIA_TYPE");
		
		int id = cursor.getInt(columnIndex);
		String mainData = cursor.getString(columnMainIndex);
		String subData = cursor.getString(columnSubIndex);
		String extraData = cursor.getString(columnExtraIndex);
		int type = cursor.getInt(columnTypeIndex);
		String keywords = cursor.getString(columnKeywordsIndex);
		String thumbId = cursor.getString(columnThumbIndex);
		String bucketId = cursor.getString(columnBucketIndex);
		String resourceId = cursor.getString(columnResourceIndex);
		String remoteId = cursor.getString(columnRemoteIndex);
		int thumbType = cursor.getInt(columnThumbTypeIndex);
		
		SearchSuggestion suggest = new SearchSuggestion();
		suggest.setId(id);
		suggest.setMainData(mainData);
		suggest.setSubData(subData);
		suggest.setExtraData(extraData);
		suggest.setType(type);
		suggest.setKeywords(keywords);
		
		// A Media is built for every row, even when no media row matched, so each suggestion
		// returned by queryAll has a non-null thumbnail.
		Media thumb = new Media();
		// The thumbnail id comes from the history row's SEARCH_HISTORY_THUMBNAILMEDIAID, not from
		// FAMILY_MEDIA_ID.
		thumb.setId(thumbId);
		thumb.setBucketId(bucketId);
		thumb.setResourceId(resourceId);
		thumb.setRemoteId(remoteId);
		thumb.setType(thumbType);
		
		suggest.setThumbnail(thumb);

		return suggest;
	}
}
