/*
 * Stores and reads search history rows in TB_SEARCH_HISTORY through the ISQLExecutor held by
 * BaseDao. insert first counts the rows that match the suggestion's text fields and album id, and
 * it writes a new row, stamped with the current time, only when that count is zero. queryAll
 * returns the five newest rows, optionally for one album. It joins TB_MEDIA so that
 * generateSearchSuggestion can rebuild each suggestion and its thumbnail Media from a single
 * cursor row. update rewrites only the thumbnail media id, and removeAll deletes either every row
 * or one album's rows.
 */
package com.garteto.camera.domain.dao;

import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;
import java.sql.SQLException;

public class SearchHistoryDao extends BaseDao<SearchSuggestion, String>{

    public SearchHistoryDao(ISQLExecutor sqlExector) {
        super(sqlExector);
    }

    /**
     * Both overrides only forward to BaseDao, so the executor stored there is the one every query
     * in this class uses.
     */
    @Override
    public ISQLExecutor getSQLExecutor() {
        return super.getSQLExecutor();
    }

    @Override
    public void setSQLExector(ISQLExecutor sqlExector) {
        super.setSQLExector(sqlExector);
    }

    @Override
    public String insert(SearchSuggestion obj) throws SQLException {
        // isExit becomes true when the duplicate check finds at least one matching row, and it
        // decides whether the insert below runs.
        boolean isExit = false;
        IDBCursor cursor = null;
        ISQLExecutor sqlExector = getSQLExecutor();
        try {
            // Null text fields are compared as empty strings on both sides, so a null field and an
            // empty one count as the same entry. Album id is compared the same way.
            cursor =  sqlExector.querySQL("select count(1) from TB_SEARCH_HISTORY where ifnull("
                    + "SEARCH_HISTORY_MAINDATA,'')=? and ifnull(SEARCH_HISTORY_SUBDATA"
                    + ",'')=? and ifnull(SEARCH_HISTORY_EXTRADATA,'')=? and ifnull("
                    + "SEARCH_HISTORY_KEYWORDS,'')=? and ifnull(SEARCH_HISTORY_ALBUMID,'')=?",
                    new String[] { obj.getMainData() == null ? "" : obj.getMainData(),
                            obj.getSubData() == null ? "" : obj.getSubData(),
                            obj.getExtraData() == null ? "" : obj.getExtraData(),
                            obj.getKeywords() == null ? "" : obj.getKeywords(),
                            obj.getAlbumId() == null ? "" : obj.getAlbumId()
                    });
            // count(1) always yields exactly one row, so a value above zero means an equal entry
            // is already stored.
            if (cursor.moveToNext()) {
                if(cursor.getInt(0) > 0) {
                    isExit = true;
                }
            }
        } finally {
            // The cursor is closed even when the query or the read throws, and this happens before
            // any write is attempted.
            if(cursor != null) {
                cursor.close();
            }
        }

        // A duplicate is dropped silently: nothing is written and no error is raised. Type and
        // thumbnail are not part of the check, so an entry that differs only in those still counts
        // as present.
        if(!isExit) {
            //TODO：目前保存的thumbnail只有ID一项，再次使用这些数据时需要从TB_MEDIA_TABLE中取更多的信息
            String thumbnailMediaId = obj.getThumbnail() == null ? null : obj.getThumbnail().getId();
            // Unlike the duplicate check, nulls are written as given rather than as empty strings.
            // SEARCH_HISTORY_CREATETIME gets the current epoch milliseconds, which queryAll sorts
            // on.
            sqlExector.execSQL("INSERT INTO TB_SEARCH_HISTORY ("
                            + "SEARCH_HISTORY_MAINDATA,SEARCH_HISTORY_SUBDATA,"
                            + "SEARCH_HISTORY_EXTRADATA,SEARCH_HISTORY_TYPE,"
                            + "SEARCH_HISTORY_THUMBNAILMEDIAID,SEARCH_HISTORY_KEYWORDS,"
                            + "SEARCH_HISTORY_CREATETIME,SEARCH_HISTORY_ALBUMID"
                            + ") VALUES (?,?,?,?,?,?,?,?)",
                    new Object[] { obj.getMainData(),
                            obj.getSubData(),
                            obj.getExtraData(),
                            obj.getType(),
                            thumbnailMediaId,
                            obj.getKeywords(),
                            System.currentTimeMillis(),
                            obj.getAlbumId() });
        }

        return null;
    }

    @Override
    public void delete(SearchSuggestion obj) {

    }

    @Override
    public void update(SearchSuggestion obj) throws SQLException {
        // Only the thumbnail media id changes, keyed by SEARCH_HISTORY_ID. When there is no
        // thumbnail, nothing is written at all.
        if(obj.getThumbnail() != null) {
            ISQLExecutor sqlExector = getSQLExecutor();
            sqlExector.execSQL("update TB_SEARCH_HISTORY set SEARCH_HISTORY_THUMBNAILMEDIAID=? where " +
                            "SEARCH_HISTORY_ID=?", new Object[] { obj.getThumbnail().getId(), obj.getId() });
        }
    }

    @Override
    public SearchSuggestion queryByPrimaryKey(String pk) {
        return null;
    }

    /**
     * Passing null takes the unfiltered branch, so every history row is deleted.
     */
    public void removeAll() throws SQLException {
        this.removeAll(null);
    }

    public void removeAll(String albumId) throws SQLException {
        // An empty album id is treated like null, meaning no filter, so rows of every album are
        // deleted.
        boolean shouldFilterAlbum = albumId != null && !albumId.isEmpty();
        ISQLExecutor sqlExector = getSQLExecutor();
        // The WHERE clause and its single argument are added together, which keeps placeholders
        // and arguments in step. Without a filter, null is passed as the arguments.
        sqlExector.execSQL("DELETE FROM TB_SEARCH_HISTORY" +
                (shouldFilterAlbum ? " where SEARCH_HISTORY_ALBUMID=?" : ""),
                shouldFilterAlbum ? new Object[] {albumId} : null);
    }

    @Override
    public List<SearchSuggestion> queryAll() throws SQLException {
        return this.queryAll(null);
    }

    /**
     * Returns at most five suggestions, newest first by create time. With a null or empty album
     * id, rows from all albums compete for those five places.
     */
    public List<SearchSuggestion> queryAll(String albumId) throws SQLException {
        boolean shouldFilterAlbum = albumId != null && !albumId.isEmpty();
        // The left join keeps history rows whose thumbnail id matches no TB_MEDIA.ID, and for
        // those rows the media columns come back null.
        String sql = "select a.*,b.* from TB_SEARCH_HISTORY as a left join TB_MEDIA" +
                " as b on a.SEARCH_HISTORY_THUMBNAILMEDIAID = b.ID" +
                (shouldFilterAlbum ? " where a.SEARCH_HISTORY_ALBUMID=?" : "") + " order by a." +
                "SEARCH_HISTORY_CREATETIME desc limit 5";
        List<SearchSuggestion> results = new ArrayList<>();
        ISQLExecutor sqlExector = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor =  sqlExector.querySQL(sql, shouldFilterAlbum ? new String[] {albumId} : null);
            // Each row becomes one suggestion in cursor order, so the list keeps the descending
            // time order.
            while (cursor.moveToNext()) {
                SearchSuggestion suggestion = generateSearchSuggestion(cursor);
                results.add(suggestion);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return results;
    }

    /**
     * 通过IDBCursor来生成SearchSuggestion，IDBCursor中一般要包含TB_SEARCH_HISTORY和TB_MEDIA的所有字段
     */
    SearchSuggestion generateSearchSuggestion(IDBCursor cursor) {
        // Columns are found by name, so the media fields rely on TB_MEDIA exposing BUCKET_ID,
        // RESOURCE_ID, REMOTE_ID and TYPE under exactly those names in the select a.*,b.* result.
        int index = -1;
        index = cursor.getColumnIndex("SEARCH_HISTORY_ID");
        int id = cursor.getInt(index);

        index = cursor.getColumnIndex("SEARCH_HISTORY_MAINDATA");
        String mainData = cursor.getString(index);

        index = cursor.getColumnIndex("SEARCH_HISTORY_SUBDATA");
        String subData = cursor.getString(index);

        index = cursor.getColumnIndex("SEARCH_HISTORY_EXTRADATA");
        String extraData = cursor.getString(index);

        index = cursor.getColumnIndex("SEARCH_HISTORY_TYPE");
        int type = cursor.getInt(index);

        index = cursor.getColumnIndex("SEARCH_HISTORY_KEYWORDS");
        String keywords = cursor.getString(index);

        index = cursor.getColumnIndex("SEARCH_HISTORY_THUMBNAILMEDIAID");
        String thumbnailMediaId = cursor.getString(index);

        index = cursor.getColumnIndex("SEARCH_HISTORY_ALBUMID");
        String albumId = cursor.getString(index);

        index = cursor.getColumnIndex("BUCKET_ID");
        String bucket_id = cursor.getString(index);

        index = cursor.getColumnIndex("RESOURCE_ID");
        String resource_id = cursor.getString(index);

        index = cursor.getColumnIndex("REMOTE_ID");
        String remote_id = cursor.getString(index);

        // This TYPE is the media type from TB_MEDIA, separate from the SEARCH_HISTORY_TYPE read
        // above for the suggestion itself.
        index = cursor.getColumnIndex("TYPE");
        int media_type = cursor.getInt(index);

        SearchSuggestion suggestion = new SearchSuggestion();
        suggestion.setId(id);
        suggestion.setMainData(mainData);
        suggestion.setSubData(subData);
        suggestion.setExtraData(extraData);
        suggestion.setType(type);
        suggestion.setKeywords(keywords);
        suggestion.setAlbumId(albumId);
        // A Media is attached on every call, even when the join found no media row. In that case
        // its id comes from the history row and its other fields are read from null columns.
        Media thumbnail = new Media();
        thumbnail.setId(thumbnailMediaId);
        thumbnail.setBucketId(bucket_id);
        thumbnail.setResourceId(resource_id);
        thumbnail.setRemoteId(remote_id);
        thumbnail.setType(media_type);
        suggestion.setThumbnail(thumbnail);

        return suggestion;
    }
}
