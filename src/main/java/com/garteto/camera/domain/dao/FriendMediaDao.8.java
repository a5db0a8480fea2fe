package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.Location;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.Metadata;
import com.garteto.camera.domain.SearchSuggestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendMediaDao extends BaseDao<FriendMedia, String> {
    public List<SearchSuggestion> getSugesstionsByLocationKeywords(String keyword) {
        StringBuilder builder = new StringBuilder();
        // address column -> suggestion type
        Map<String, Integer> addColumnsMap = new HashMap<>();
        addColumnsMap.put("FRIEND_MEDIA_LOC_COUNTRY", 7);
        addColumnsMap.put("FRIEND_MEDIA_LOC_PROVINCE", 8);
        addColumnsMap.put("FRIEND_MEDIA_LOC_CITY", 9);
        addColumnsMap.put("FRIEND_MEDIA_LOC_DISTRICT", 10);
        addColumnsMap.put("FRIEND_MEDIA_LOC_STREET", 11);
        String[] params = new String[addColumnsMap.size()];
        int index = 0;
        // HashMap gives no fixed key order, so the order of the union branches, and of the
        // returned suggestions, is not defined. The params array relies on one slot per branch,
        // filled in the same pass that appends that branch.
        for (String eachAddColumn : addColumnsMap.keySet()) {
            // The column name is formatted into the SQL text because identifiers cannot be bound
            // as parameters. It appears both as the selected value and as the quoted literal
            // address_column, so each row records which column it matched. Each subquery holds
            // exactly one placeholder, the keyword.
            String columnSql = String.format("select count(1) as mediaCount," +
                    "%1$s as address,'%1$s' as address_column, %2$d as _type from  " +
                    "TB_FRIEND_MEDIA where FRIEND_MEDIA_IS_DELETED=0 and ifnull(%1$s,'')!='' and %1$s like ?" +
                    " group by %1$s", eachAddColumn, addColumnsMap.get(eachAddColumn));
            builder.append(columnSql);
            // Appends the separator between branches only, so the last select has no trailing
            // "union all". With five columns, four separators are added.
            if (index < addColumnsMap.size() - 1) {
                builder.append(" union all \n");
            }
            // Every branch gets the same pattern. For example, "Par" becomes "%Par%". A % or _
            // inside the keyword acts as a LIKE wildcard, and a null keyword becomes the text
            // "%null%".
            params[index] = "%" + keyword + "%";
            index++;
        }
        String sql = builder.toString();
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try {
            cursor = sqlExecutor.querySQL(sql, params);
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String key = cursor.getString(cursor.getColumnIndex("address_column"));
                int _type = cursor.getInt(cursor.getColumnIndex("_type"));
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setMainData(address);
                suggestion.setCount(_count);
                suggestion.setType(_type);
                // The address_column value from the row becomes addressKey, which is concatenated
                // into SQL. Passing only names taken from addColumnsMap keeps that identifier one
                // of the five known columns. This runs one extra query per suggestion row.
                Media tm = getMediaByFormattedAddress(key, address);
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            // The cursor is closed even when the query or a thumbnail lookup throws. It stays null
            // if querySQL itself fails.
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    public List<SearchSuggestion> getSugesstionByTimeKeywords(String keyword) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        try {
            // FRIEND_MEDIA_JOINFRIENDTIME is divided by 1000 because 'unixepoch' expects seconds,
            // so the stored value is read as milliseconds. The result is a six-digit local-time
            // year and month, YYYYMM. SQLite lets the WHERE clause use the ym alias. Because the
            // keyword may match either year or month digits, one keyword can return several
            // months.
            cursor = sqlExecutor.querySQL(" SELECT count(1) as mediaCount, strftime('%Y%m',  \n" +
                    "FRIEND_MEDIA_JOINFRIENDTIME   / 1000, 'unixepoch','localtime') as ym FROM TB_FRIEND_MEDIA " +
                    "where FRIEND_MEDIA_IS_DELETED=0 and  ym like ?  group by ym", new String[]{"%" + keyword + "%"});
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String ym = cursor.getString(cursor.getColumnIndex("ym"));
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setMainData(ym);
                suggestion.setCount(_count);
                suggestion.setType(1);
                // getMediaByYM rebuilds the same strftime expression, so the ym string from this
                // row matches it exactly.
                Media tm = getMediaByYM(ym);
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    public List<SearchSuggestion> getSugesstionByDeviceKeywords(String keyword) {
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        // The keyword is bound twice, once for each LIKE. Grouping also by device code gives
        // separate suggestions for the same name and model when their codes differ.
        String sql = "select count(1) as mediaCount,FRIEND_MEDIA_DEVICE_NAME," +
                "FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_CODE from TB_FRIEND_MEDIA where " +
                "FRIEND_MEDIA_IS_DELETED=0 and (FRIEND_MEDIA_DEVICE_NAME  like ? or FRIEND_MEDIA_MODEL_NAME " +
                "like ?)  group by FRIEND_MEDIA_DEVICE_NAME,FRIEND_MEDIA_MODEL_NAME,FRIEND_MEDIA_DEVICE_CODE";
        try {
            cursor = sqlExecutor.querySQL(sql, new String[]{
                    "%" + keyword + "%", "%" + keyword + "%"});
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String deviceName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_NAME"));
                String modelName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_MODEL_NAME"));
                String deviceColde = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_CODE"));
                SearchSuggestion suggestion = new SearchSuggestion();
                suggestion.setMainData(deviceName);
                suggestion.setSubData(modelName);
                suggestion.setExtraData(deviceColde);
                suggestion.setCount(_count);
                suggestion.setType(3);
                // The lookup key is the name and model joined by a single space. getMediaByDevice
                // compares against the same concatenation built in SQL.
                Media tm = getMediaByDevice(deviceName + " " + modelName);
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    public List<SearchSuggestion> getSuggestionByUserName(String[] userNames){
        IDBCursor cursor = null;
        List<SearchSuggestion> suggestions = new ArrayList<>();
        // Returns before querying, because an empty IN list would produce "in ()", which is not
        // valid SQL.
        if (userNames == null || userNames.length == 0){
            return suggestions;
        }
        // one bound parameter per user name
        StringBuilder placeholders = new StringBuilder();
        String[] params = new String[userNames.length];
        // For example, three names give "(?,?,?)" with three params. String.valueOf turns a null
        // element into the text "null".
        for (int i = 0; i < userNames.length; i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
            params[i] = String.valueOf(userNames[i]);
        }
        String strUserName = "(" + placeholders + ")";
        String  sql =
                "select count(1) as mediaCount,FRIEND_MEDIA_PHOTO_OWNER from TB_FRIEND_MEDIA where " +
                        "FRIEND_MEDIA_IS_DELETED=0 and FRIEND_MEDIA_PHOTO_OWNER in " + strUserName + " group by FRIEND_MEDIA_PHOTO_OWNER";
        ISQLExecutor sqlExecutor = getSQLExecutor();
        try {
            cursor = sqlExecutor.querySQL(sql, params);
            while (cursor.moveToNext()) {
                int _count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String deviceColde = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_PHOTO_OWNER"));
                SearchSuggestion suggestion = new SearchSuggestion();
                // The owner is stored as subData, not mainData, unlike the other suggestion kinds.
                suggestion.setSubData(deviceColde);
                suggestion.setCount(_count);
                suggestion.setType(12);
                Media tm = getMediaByOperId(deviceColde);
                suggestion.setThumbnail(tm);
                suggestions.add(suggestion);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return suggestions;
    }

    /**
     * Picks the owner's newest media by create time, or null when the owner has none.
     */
    Media getMediaByOperId(String opreId){
        FriendMedia media = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            String sql = "select * from TB_FRIEND_MEDIA where "
                    + "FRIEND_MEDIA_PHOTO_OWNER=? order by FRIEND_MEDIA_CREATE_TIME desc limit 1" ;
            cursor = sqlExecutor.querySQL(sql, new String[]{opreId});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * addressKey is placed into the SQL as a column name, not bound, so it must be an existing
     * column name. Returns the most recently created row with that exact value, or null when none
     * matches.
     */
    Media getMediaByFormattedAddress(String addressKey, String address) {
        FriendMedia media = null;
        String sql = "select * from TB_FRIEND_MEDIA where "
                + addressKey + "=? order by FRIEND_MEDIA_CREATE_TIME desc limit 1";
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            cursor = sqlExecutor.querySQL(sql, new String[]{address});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    Media getMediaByYM(String ym) {
        FriendMedia media = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // The expression must stay identical to the one in getSugesstionByTimeKeywords, or no
            // thumbnail will be found. Rows are ordered by join time, so the latest media of that
            // month is returned, or null when none matches.
            cursor = sqlExecutor.querySQL("select * from TB_FRIEND_MEDIA where strftime('%Y%m', "
                    + "FRIEND_MEDIA_JOINFRIENDTIME / 1000, 'unixepoch','localtime')=? order by FRIEND_MEDIA_JOINFRIENDTIME desc limit 1", new String[]{ym});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    Media getMediaByDevice(String deviceTranName) {
        FriendMedia media = null;
        ISQLExecutor sqlExecutor = getSQLExecutor();
        IDBCursor cursor = null;
        try {
            // ifnull turns a missing name or model into '', so a row with only a model is matched
            // as " model". Returns the newest row by create time, or null.
            cursor = sqlExecutor.querySQL("select * from TB_FRIEND_MEDIA where ifnull("
                    + "FRIEND_MEDIA_DEVICE_NAME,'') ||' '|| ifnull("
                    + "FRIEND_MEDIA_MODEL_NAME,'') =? order by "
                    + "FRIEND_MEDIA_CREATE_TIME desc limit 1", new String[]{deviceTranName});
            if (cursor.moveToNext()) {
                media = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * Reads only a subset of columns, so the cursor must hold at least these fifteen. The fields
     * left unset keep FriendMedia's defaults.
     */
    static FriendMedia generateMediaSample(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ID"));
        String uri = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_URI"));
        int type = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_TYPE"));
        long create_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_CREATE_TIME"));
        long duration = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_DURATION"));
        String resource_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_RESOURCE_ID"));
        String bucket_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_BUCKET_ID"));
        String remote_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_REMOTE_ID"));
        int status = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_STATUS"));
        long flow_id = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_FLOW_ID"));
        String firendAlbum_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_FRIENDALBUMID"));
        String photo_owner = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_PHOTO_OWNER"));
        long joinFriendTime = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_JOINFRIENDTIME"));
        String ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ORI_FILE"));
        String loca_ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCAL_ORI_FILE"));
        FriendMedia media = new FriendMedia();
        media.setId(id);
        media.setUri(uri);
        media.setType(type);
        media.setCreateTime(create_time);
        media.setDuration(duration);
        media.setResourceId(resource_id);
        media.setBucketId(bucket_id);
        media.setRemoteId(remote_id);
        media.setStatus(status);
        media.setFlow_id(flow_id);
        media.setAlbumId(firendAlbum_id);
        media.setPhoto_owner(photo_owner);
        media.setJoinTime(joinFriendTime);
        media.setOri_file(ori_file);
        media.setLoca_ori_file(loca_ori_file);
        return media;
    }


    /**
     * Reads every column of TB_FRIEND_MEDIA by name, so callers query with "select *". The cursor
     * must already be on a row.
     */
    public static FriendMedia generateMedia(IDBCursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ID"));
        String uri = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_URI"));
        String local_source_uri = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCAL_SOURCE_URI"));
        int mediaStore_id = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_MEDIASTORE_ID"));
        int type = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_TYPE"));
        long lastUpdateTime = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_LAST_UPDATE_TIME"));
        String syncToken = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_SYNC_TOKEN"));
        long create_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_CREATE_TIME"));
        short _compressed = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_COMPRESSED"));
        // Flags are stored as numbers, and only 1 reads as true. Any other value, including 0,
        // reads as false.
        boolean is_compressed = _compressed == 1;
        int tmpInt = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_FAV"));
        boolean is_fav = tmpInt == 1;
        short _saved = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_SAVED"));
        boolean is_saved = _saved == 1;
        long duration = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_DURATION"));
        long originalFileSize = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_O_FILE_SIZE"));
        int originalFileWidth = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_O_FILE_WID"));
        int originalFileHeight = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_O_FILE_HEI"));
        double longitude = cursor.getDouble(cursor.getColumnIndex("FRIEND_MEDIA_LONGITUDE"));
        double latitude = cursor.getDouble(cursor.getColumnIndex("FRIEND_MEDIA_LATITUDE"));
        double altitude = cursor.getDouble(cursor.getColumnIndex("FRIEND_MEDIA_ALTITUDE"));
        String location = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCATION"));
        String resource_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_RESOURCE_ID"));
        String bucket_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_BUCKET_ID"));
        int trashed_stat = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_TRASHED_STAT"));
        long trash_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_TRASH_TIME"));
        int rating = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_RATING"));
        String desc = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DESC"));
        String remoteId = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_REMOTE_ID"));
        short _deleted = cursor.getShort(cursor.getColumnIndex("FRIEND_MEDIA_IS_DELETED"));
        boolean deleted = _deleted == 1;
        int status = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_STATUS"));
        String hashcode = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_HASHCODE"));
        int syncUploadStatus = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_SYNC_UPLOAD_STATUS"));
        int createSource = cursor.getInt(cursor.getColumnIndex("FRIEND_MEDIA_CREATE_SOURCE"));
        String togetherAlbumId = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_TOGETHER_ALBUMID"));
        String metadataJson = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_METADATA"));
        long flow_id = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_FLOW_ID"));
        String firendAlbum_id = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_FRIENDALBUMID"));
        String photo_owner = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_PHOTO_OWNER"));
        long joinFriendTime = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_JOINFRIENDTIME"));
        String ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_ORI_FILE"));
        String loca_ori_file = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOCAL_ORI_FILE"));
        long album_last_update_time = cursor.getLong(cursor.getColumnIndex("FRIEND_MEDIA_FMILY_LAST_UPDATE_TIME"));
        String modelName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_MODEL_NAME"));
        String deviceName = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_NAME"));
        String deviceCode = cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_DEVICE_CODE"));
        String formatteAddress =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_FORMATTEDADDRESS"));
        String countryCode =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_COUNTRYCODE"));
        String country =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_COUNTRY"));
        String province =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_PROVINCE"));
        String city =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_CITY"));
        String district =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_DISTRICT"));
        String street =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_STREET"));
        String streetNumber =cursor.getString(cursor.getColumnIndex("FRIEND_MEDIA_LOC_STREETNUMBER"));

        FriendMedia media = new FriendMedia();
        media.setId(id);
        media.setUri(uri);
        media.setLocal_source_uri(local_source_uri);
        media.setMediaStore_id(mediaStore_id);
        media.setType(type);
        media.setLastUpdateTime(lastUpdateTime);
        media.setSyncToken(syncToken);
        media.setCreateTime(create_time);
        media.setCompressed(is_compressed);
        media.setFavorite(is_fav);
        media.setSaved(is_saved);
        media.setDuration(duration);
        media.setOriginalFileSize(originalFileSize);
        media.setOriginalFileWidth(originalFileWidth);
        media.setOriginalFileHeight(originalFileHeight);
        media.setLongitude(longitude);
        media.setLatitude(latitude);
        media.setAltitude(altitude);
        // FRIEND_MEDIA_LOCATION and FRIEND_MEDIA_METADATA hold JSON text that is parsed into
        // objects here.
        media.setLocation(Location.fromJson(location));
        media.setResourceId(resource_id);
        media.setBucketId(bucket_id);
        media.setTrashedStatus(trashed_stat);
        media.setTrashTime(trash_time);
        media.setRating(rating);
        media.setDescription(desc);
        media.setRemoteId(remoteId);
        media.setDeleted(deleted);
        media.setStatus(status);
        media.setSyncUploadStatus(syncUploadStatus);
        media.setHashcode(hashcode);
        media.setMetadata(Metadata.fromJson(metadataJson));
        media.setCreateSource(createSource);
        media.setTogetherAlbumId(togetherAlbumId);
        media.setFlow_id(flow_id);
        media.setAlbumId(firendAlbum_id);
        media.setPhoto_owner(photo_owner);
        media.setJoinTime(joinFriendTime);
        media.setOri_file(ori_file);
        media.setAlbum_last_update_time(album_last_update_time);
        media.setLoca_ori_file(loca_ori_file);
        media.setModelName(modelName);
        media.setDeviceName(deviceName);
        media.setDeviceCode(deviceCode);

        media.setFormattedAddress(formatteAddress);
        media.setCountryCode(countryCode);
        media.setCountry(country);
        media.setProvince(province);
        media.setCity(city);
        media.setDistrict(district);
        media.setStreet(street);
        media.setStreetNumber(streetNumber);

        return media;
    }

}
