package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.Media;
import com.garteto.camera.domain.PageMedia;
import com.garteto.camera.domain.SearchSuggestion;
import com.garteto.camera.domain.ShareMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareMediaDao extends BaseDao<ShareMedia, String> {

    public List<SearchSuggestion> getSugesstionsByLocationKeywords(String keyword,String albumId) {
        boolean hasId = null != albumId && !albumId.isEmpty();
        StringBuilder sqlb = new StringBuilder();
        // Template for one union part: %1$s is used both as the column and, quoted, as its name in
        // address_column, so each row records which column matched; %2$d is that column's type
        // code. Each part binds the LIKE pattern and, with an album id, the album id, in that
        // order.
        String countTmp = "select count(1) as mediaCount," +
                "%1$s as address" +
                ",'%1$s' as address_column," +
                " %2$d as _type from  " + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_IS_DELETED" + "=0 and ifnull(%1$s,'')!='' and %1$s like ?" + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "") + " group by %1$s";
        Map<String, Integer> addressColumns = new HashMap<>();
        addressColumns.put("SHARE_MEDIA_LOC_COUNTRY", 7);
        addressColumns.put("SHARE_MEDIA_LOC_PROVINCE", 8);
        addressColumns.put("SHARE_MEDIA_LOC_CITY", 9);
        addressColumns.put("SHARE_MEDIA_LOC_DISTRICT", 10);
        addressColumns.put("SHARE_MEDIA_LOC_STREET", 11);

        int i = 0;
        int argIndex = 0;
        // One pattern per column, plus one album id per column when filtering; five columns with
        // an album id give ten arguments, bound as pattern, id, pattern, id and so on.
        String[] args = new String[addressColumns.size() * (hasId ? 2 : 1)];
        // HashMap iteration order is not fixed, so the order of the union parts and of the results
        // can vary. Binding stays correct because every part takes the same arguments.
        for (String addressColumn : addressColumns.keySet()) {
            sqlb.append(String.format(countTmp, addressColumn,addressColumns.get(addressColumn)));
            // The separator goes only between parts, never after the last one.
            if (i < addressColumns.size() - 1) {
                sqlb.append(" union all \n");
            }
            i++;
            // Wrapping in % makes this a substring match; any % or _ inside the keyword also acts
            // as a LIKE wildcard.
            args[argIndex++] = "%" + keyword + "%";
            // each union part binds its own album id
            if (hasId) {
                args[argIndex++] = albumId;
            }
        }

        String sql = sqlb.toString();
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> objs = new ArrayList();
        try {
            cursor = ise.querySQL(sql, args);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                int _type = cursor.getInt(cursor.getColumnIndex("_type"));
                String address_column = cursor.getString(cursor.getColumnIndex("address_column"));
                SearchSuggestion obj = new SearchSuggestion();
                obj.setMainData(address);
                obj.setCount(count);
                obj.setType(_type);
                // Runs one extra query per suggestion. The column name comes back from the row's
                // address_column, so it is always one of the map keys.
                obj.setThumbnail(getMediaByFormattedAddress(address_column, address,albumId));
                objs.add(obj);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objs;
    }

    public List<SearchSuggestion> getSugesstionByTimeKeywords(String keyword,String albumId,int searchTagType) {
        // Type 10 groups by creation time; any other value groups by join time.
        String actual_time_field = searchTagType == 10 ? "SHARE_MEDIA_CREATE_TIME" : "SHARE_MEDIA_JOINSHARETIME";
        boolean hasId = null != albumId && !albumId.isEmpty();
        // Times are stored in milliseconds, so they are divided by 1000 before unixepoch and
        // turned into a six-digit local-time year and month. SQLite lets the ym alias be used in
        // WHERE. A keyword such as "03" matches any ym containing those digits, including the year
        // digits.
        String sql = " SELECT count(1) as mediaCount, " +
                "strftime('%Y%m',  \n" +
                actual_time_field +
                "   / 1000, 'unixepoch','localtime') as ym" +
                " FROM " +
                "TB_SHARE_MEDIA" +
                " where " +
                "SHARE_MEDIA_IS_DELETED" + "=0" +
                " and  ym like ? " + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "")+
                " group by ym";
        String[] args = hasId ? new String[]{"%" + keyword + "%", albumId} : new String[]{"%" + keyword + "%"};

        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> objs = new ArrayList();
        try {
            cursor = ise.querySQL(sql, args);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String ym = cursor.getString(cursor.getColumnIndex("ym"));
                SearchSuggestion obj = new SearchSuggestion();
                obj.setMainData(ym);
                obj.setCount(count);
                obj.setType(1);
                obj.setThumbnail(getMediaByYM(ym,albumId));
                objs.add(obj);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objs;
    }

    @Deprecated
    public List<SearchSuggestion> getSugesstionByDeviceKeywords(String keyword,String albumId) {
        boolean hasId = null != albumId && !albumId.isEmpty();
        String sql = "select count(1) as mediaCount," +
                "SHARE_MEDIA_DEVICE_NAME" + "," +
                "SHARE_MEDIA_MODEL_NAME" + "," +
                "SHARE_MEDIA_DEVICE_CODE" +
                " from " + "TB_SHARE_MEDIA" +
                " where " + "SHARE_MEDIA_IS_DELETED" + "=0 and ("+"SHARE_MEDIA_DEVICE_NAME" +
                " " + " like ? or " + "SHARE_MEDIA_MODEL_NAME" + " like ?) " + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "")+" group "+"by"+" " +"SHARE_MEDIA_DEVICE_NAME"+","+"SHARE_MEDIA_MODEL_NAME" +","+"SHARE_MEDIA_DEVICE_CODE";
        // The keyword is bound twice, once for the device name and once for the model name.
        String[] args = hasId ? new String[]{"%" + keyword + "%", "%" + keyword + "%", albumId} : new String[]{"%" + keyword + "%", "%" + keyword + "%"};
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        List<SearchSuggestion> objs = new ArrayList();
        try {
            cursor = ise.querySQL(sql, args);
            while (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("mediaCount"));
                String device = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DEVICE_NAME"));
                String model = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_MODEL_NAME"));
                String code = cursor.getString(cursor.getColumnIndex("SHARE_MEDIA_DEVICE_CODE"));
                SearchSuggestion obj = new SearchSuggestion();
                obj.setMainData(device);
                obj.setSubData(model);
                obj.setExtraData(code);
                obj.setCount(count);
                obj.setType(3);
                // The key joins device and model with a single space to match the concatenation in
                // getMediaByDevice.
                obj.setThumbnail(getMediaByDevice(device + " " + model,albumId));
                objs.add(obj);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return objs;
    }

    public List<SearchSuggestion> getSuggestionByUserName(String[] userNames,String albumId) {
        boolean hasId = albumId != null&&!albumId.isEmpty();

        List<SearchSuggestion> suggestions = new ArrayList<>();
        // A null or empty list returns an empty result without querying, which also avoids an
        // empty IN () clause.
        if (null == userNames || userNames.length == 0) {
            return suggestions;
        }
        StringBuilder placeholders = new StringBuilder("(");
        // The names fill the first slots in placeholder order, and the album id goes last to match
        // its trailing placeholder.
        String[] args = new String[userNames.length + (hasId ? 1 : 0)];
        for (int k = 0; k < userNames.length; k++) {
            if (k > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
            // Null names are bound as empty strings.
            args[k] = userNames[k] == null ? "" : userNames[k];
        }
        placeholders.append(')');
        if (hasId) {
            args[userNames.length] = albumId;
        }
        String personsStr = placeholders.toString();

        String guildQuerySql = "select count(1) as mediaCount," + "SHARE_MEDIA_PHOTO_OWNER" + " from " + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_IS_DELETED" + "=0 and " + "SHARE_MEDIA_PHOTO_OWNER" + " in " + personsStr + (hasId ? (" and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?") : "") + " group by " + "SHARE_MEDIA_PHOTO_OWNER";
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor guildCursor = null;
        try {
            guildCursor = ise.querySQL(guildQuerySql, args);
            while (guildCursor.moveToNext()) {
                int count = guildCursor.getInt(guildCursor.getColumnIndex("mediaCount"));
                String guild = guildCursor.getString(guildCursor.getColumnIndex("SHARE_MEDIA_PHOTO_OWNER"));
                SearchSuggestion sug = new SearchSuggestion();
                sug.setSubData(guild);
                sug.setCount(count);
                // Owner suggestions carry the owner in subData and leave mainData unset.
                sug.setType(12);
                sug.setThumbnail(getMediaByOperId(guild,albumId));
                suggestions.add(sug);
            }
        } finally {
            if (guildCursor != null) {
                guildCursor.close();
            }
        }
        return suggestions;
    }

    /**
     * Returns the owner's newest media by creation time, or null when there is none.
     */
    Media getMediaByOperId(String guildId,String albumId) {
        boolean hasId = albumId != null && !albumId.isEmpty();
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where " + "SHARE_MEDIA_PHOTO_OWNER" + "=?" + (hasId ? " and " + "SHARE_MEDIA_SHAREALBUMID" + " =? " : "") + " order by " + "SHARE_MEDIA_CREATE_TIME" + " desc limit 1";
        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{guildId};
        if (hasId) {
            selection = new String[]{guildId, albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql, selection);
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return obj;
    }




    /**
     * The column name is concatenated into the SQL, so callers must pass a real column name and
     * never user text.
     */
    Media getMediaByFormattedAddress(String columnName, String address,String albumId) {
        boolean hasId = albumId != null&&!albumId.isEmpty();
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where " + columnName + "=? " +
                (hasId ? " and " + "SHARE_MEDIA_SHAREALBUMID" + " =?":"")+
                "order by " +
                "SHARE_MEDIA_CREATE_TIME" + " desc limit 1";
        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{address};

        if (hasId) {
            selection = new String[]{address, albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql, selection);
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return obj;
    }

    /**
     * ym must be in the same six-digit local-time format that strftime produces here, or nothing
     * matches.
     */
    Media getMediaByYM(String ym,String albumId) {
        boolean hasId = albumId != null&&!albumId.isEmpty();
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where strftime('%Y%m', " + "SHARE_MEDIA_JOINSHARETIME" + " / 1000, 'unixepoch','localtime')=? "
                + (hasId ? " and " + "SHARE_MEDIA_SHAREALBUMID" + " = ?" : "") + "order by " + "SHARE_MEDIA_JOINSHARETIME" + " desc limit 1";

        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{ym};
        if (hasId) {
            selection = new String[]{ym, albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql, selection);
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return obj;
    }

    Media getMediaByDevice(String device,String albumId) {
        boolean hasId = albumId != null&&!albumId.isEmpty();
        // ifnull turns missing parts into empty strings, so a row without a model still matches a
        // key that ends with "device ".
        String sql = "select * from " + "TB_SHARE_MEDIA" + " where ifnull(" + "SHARE_MEDIA_DEVICE_NAME" + ",'') ||' '|| ifnull(" + "SHARE_MEDIA_MODEL_NAME" + ",'') =? "+(hasId ? " and " +"SHARE_MEDIA_SHAREALBUMID"+" =?" : "") +"order by " +
                "SHARE_MEDIA_CREATE_TIME" + " desc limit 1";
        ISQLExecutor ise = getSQLExecutor();
        String[] selection = new String[]{device};
        if (hasId) {
            selection = new String[]{device,albumId};
        }
        IDBCursor cursor = null;
        ShareMedia obj = null;
        try {
            cursor = ise.querySQL(sql,selection );
            if (cursor.moveToNext()) {
                obj = generateMedia(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  obj;
    }
    public PageMedia<ShareMedia> getPersonalMedias(String operId) {
        ISQLExecutor ise = getSQLExecutor();
        IDBCursor cursor = null;
        PageMedia<ShareMedia> page = new PageMedia<>();

        try {
            List<ShareMedia> shareMedias = new ArrayList<>();
            // newest 4 non-deleted media of the owner in albums of mode 20, with member and album
            cursor = ise.querySQL("SELECT " + getshareMediaColumns("TB_SHARE_MEDIA") + ","
                            + getshareMemberColumns("TB_SHARE_MEMBER") + "," + getshareAlbumColumns("TB_SHARE_ALBUM")
                            + ",TB_SHARE_MEDIA.rowid as mediaRowId" + " FROM " + "TB_SHARE_MEDIA"
                            + " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"
                            + " left join TB_SHARE_MEMBER on TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER = TB_SHARE_MEMBER.SHARE_MEMBER_OPER_ID and TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_MEMBER.SHARE_MEMBER_ALBUMID"
                            + " WHERE TB_SHARE_ALBUM.SHARE_ALBUM_MODE =? and TB_SHARE_MEDIA.SHARE_MEDIA_IS_DELETED != ? and TB_SHARE_MEDIA.SHARE_MEDIA_PHOTO_OWNER =?   ORDER BY "
                            + "SHARE_MEDIA_JOINSHARETIME" + " DESC,mediaRowId ASC limit ? offset ?",
                    new Object[]{20, 1, operId, 4, 0});
            while (cursor.moveToNext()) {
                ShareMedia shareMedia = generateMediaSample(cursor);
                shareMedia.setCreateMember(generateShareMemberSample(cursor));
                shareMedia.setAlbum(generateShareAlbumSample(cursor));
                shareMedias.add(shareMedia);
            }
            // The cursor is closed and cleared here because the variable is reused below; the
            // finally block then closes only the second cursor.
            cursor.close();
            cursor = null;
            page.setData(shareMedias);
            page.setPageSize(1);

            String sql = "SELECT SHARE_MEDIA_TYPE ,count(SHARE_MEDIA_TYPE)  FROM TB_SHARE_MEDIA"
                    + " left join TB_SHARE_ALBUM on TB_SHARE_MEDIA.SHARE_MEDIA_SHAREALBUMID = TB_SHARE_ALBUM.SHARE_ALBUM_REMOTE_ID"
                    + " WHERE TB_SHARE_ALBUM.SHARE_ALBUM_MODE =? and SHARE_MEDIA_PHOTO_OWNER =? and SHARE_MEDIA_IS_DELETED != ? GROUP BY SHARE_MEDIA_TYPE" ;
            // Counts use the same mode, owner and deleted filter as the sample query, but with no
            // limit.
            cursor = ise.querySQL(sql, new Object[]{20, operId, 1});
            while (cursor.moveToNext()) {
                long total = cursor.getLong(1);
                // media type 10: photo, 20: video
                if (cursor.getInt(0) == 10) {
                    page.setPhotototal(total);
                } else if (cursor.getInt(0) == 20) {
                    page.setVideototal(total);
                }
            }
            // Types other than 10 and 20 are left out of the total.
            page.setTotal(page.getPhotototal() + page.getVideototal());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return page;
    }
}
