package com.garteto.camera.domain.dao;
import com.garteto.camera.domain.FriendMedia;
import com.garteto.camera.domain.GalleryFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for TB_FRIEND_MEDIA, keyed by FRIEND_MEDIA_ID. The join queries also fill in the owning
 * member, the album and the per-media counts.
 */
public class FriendMediaDao extends BaseDao<FriendMedia, String> {

    /**
     * A sub-query together with the arguments bound to its placeholders.
     */
    class InjectPlaceHolder {
        String queryString;
        List<Object> arguments;

        /**
         * Puts the sub-query arguments in front of the given ones.
         */
        public Object[] constructArgs(Object[] objects) {
            // Sub-query arguments come first, so their placeholders must come before the outer
            // query's placeholders in the final SQL. For example, arguments ["2015%"] and objects
            // [a, b] give ["2015%", a, b]. With no sub-query arguments, the given array is
            // returned as it is.
            if (arguments != null && arguments.size() > 0) {
                List<Object> tmp = new ArrayList<Object>();
                tmp.addAll(arguments);

                for (Object arg : objects) {
                    tmp.add(arg);
                }
                objects = tmp.toArray();
            }

            return objects;
        }
    }


    @Override
    public FriendMedia queryByPrimaryKey(String key) {
        FriendMedia localMedia = null;
        ISQLExecutor executor = this.getSQLExecutor();
        getfriendMediaColumns("TB_FRIEND_MEDIA");
        getfriendMemberColumns("TB_FRIEND_MEMBER");
        getfriendAlbumColumns("TB_FRIEND_ALBUM");
        IDBCursor cursor = null;
        try {
            // Left joins keep the media row even when it has no album, member or counts. The
            // member must match both the owner and the album. Several tables are selected with *,
            // so the media rowid is read through its own alias.
            cursor = executor.querySQL("SELECT TB_FRIEND_MEDIA.*,TB_FRIEND_ALBUM.*,TB_FRIEND_MEMBER.*," +
                            "temp_browse.cot as browse_count,temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                            " FROM TB_FRIEND_MEDIA" +
                            " left join TB_FRIEND_ALBUM" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                            " left join TB_FRIEND_MEMBER" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                            " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                            " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                            " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " WHERE FRIEND_MEDIA_ID = ?", new Object[]{key});
            // Only the first matching row is used. The result is null when nothing matches.
            if (cursor.moveToNext()) {
                localMedia = generateMedia(cursor);
                localMedia.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
                localMedia.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
                localMedia.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                localMedia.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                localMedia.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                localMedia.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localMedia;
    }

    /**
     * Same join as queryByPrimaryKey, looked up by FRIEND_MEDIA_REMOTE_ID instead.
     */
    public FriendMedia queryByRemoteId(String key) {
        FriendMedia localMedia = null;
        ISQLExecutor executor = this.getSQLExecutor();
        getfriendMediaColumns("TB_FRIEND_MEDIA");
        getfriendMemberColumns("TB_FRIEND_MEMBER");
        getfriendAlbumColumns("TB_FRIEND_ALBUM");
        IDBCursor cursor = null;
        try {
            cursor = executor.querySQL("SELECT TB_FRIEND_MEDIA.*,TB_FRIEND_ALBUM.*,TB_FRIEND_MEMBER.*," +
                            "temp_browse.cot as browse_count,temp_praise.cot as praise_count," +
                            "temp_comment.cot as comment_count,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                            " FROM TB_FRIEND_MEDIA" +
                            " left join TB_FRIEND_ALBUM" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                            " left join TB_FRIEND_MEMBER" +
                            " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                            " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                            " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                            " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                            " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                            " WHERE FRIEND_MEDIA_REMOTE_ID = ?", new Object[]{key});
            if (cursor.moveToNext()) {
                localMedia = generateMedia(cursor);
                localMedia.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
                localMedia.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
                localMedia.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                localMedia.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                localMedia.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                localMedia.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return localMedia;
    }

    public List<FriendMedia> queryByPrimaryKey(List<String> keyList) {
        // Newest join time comes first. Rows with equal times keep insertion order by rowid.
        String orderByClause = "FRIEND_MEDIA_JOINFRIENDTIME DESC,mediaRowId ASC";
        List<FriendMedia> mediaList = new ArrayList<FriendMedia>();
        // one placeholder per key; the keys are bound as arguments
        StringBuilder sb = new StringBuilder();
        // One placeholder per key, joined by commas. For example, three keys give "?,?,?".
        for (int i = 0; i < keyList.size(); i++) {
            if (i != 0)
                sb.append(',');

            sb.append("?");
        }

        ISQLExecutor executor = this.getSQLExecutor();
        getfriendMediaColumns("TB_FRIEND_MEDIA");
        getfriendMemberColumns("TB_FRIEND_MEMBER");
        getfriendAlbumColumns("TB_FRIEND_ALBUM");

        IDBCursor cursor = null;
        try {
            String sql = "SELECT TB_FRIEND_MEDIA.*,TB_FRIEND_ALBUM.*,TB_FRIEND_MEMBER.*," +
                    "temp_browse.cot as browse_count,temp_praise.cot as praise_count," +
                    "temp_comment.cot as comment_count,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                    " FROM TB_FRIEND_MEDIA" +
                    " left join TB_FRIEND_ALBUM" +
                    " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                    " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                    " left join TB_FRIEND_MEMBER" +
                    " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                    " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                    " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                    " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                    " left join (select count(FRIEND_BROWSE_ID) as cot, FRIEND_BROWSE_PHOTO_ID as media_remote_id  from TB_FRIEND_BROWSE Group by FRIEND_BROWSE_PHOTO_ID) as temp_browse on temp_browse.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_ID" +
                    " left join (select count(rowid) as cot, FRIEND_PRAISE_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_PRAISE Group by FRIEND_PRAISE_PHOTO_REMOTE_ID) as temp_praise on temp_praise.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " left join (select count(FRIEND_COMMENT_ID) as cot, FRIEND_COMMENT_PHOTO_REMOTE_ID as media_remote_id  from TB_FRIEND_COMMENT Group by TB_FRIEND_COMMENT.FRIEND_COMMENT_PHOTO_REMOTE_ID) as temp_comment on temp_comment.media_remote_id = TB_FRIEND_MEDIA.FRIEND_MEDIA_REMOTE_ID" +
                    " WHERE FRIEND_MEDIA_ID in (" + sb.toString() + ") " +
                    "ORDER BY " + orderByClause;

            // The keys are bound in list order, one for each placeholder built above.
            cursor = executor.querySQL(sql, keyList.toArray());
            while (cursor.moveToNext()) {
                FriendMedia media = generateMedia(cursor);
                media.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
                media.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
                media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
                media.setBrowseCount(cursor.getLong(cursor.getColumnIndex("browse_count")));
                media.setPraiseCount(cursor.getLong(cursor.getColumnIndex("praise_count")));
                media.setCommentCount(cursor.getLong(cursor.getColumnIndex("comment_count")));
                mediaList.add(media);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaList;
    }


    public void deleteByLocal_Ori_file(String local_ori_file) {
        ISQLExecutor executor = getSQLExecutor();
        executor.beginTransaction();
        try {
            String sql = "DELETE FROM TB_FRIEND_MEDIA" +
                    " WHERE FRIEND_MEDIA_LOCAL_ORI_FILE=?";

            executor.execSQL(sql, new Object[]{local_ori_file});
            // This is reached only when execSQL returns. If execSQL throws, endTransaction runs
            // without it and the delete is not committed.
            executor.setTransactionSuccessful();
        } finally {
            executor.endTransaction();
        }

    }

    public List<FriendMedia> queryLiveByLocal_Ori_file(String local_ori_file) {
        List<FriendMedia> mediaList = new ArrayList<FriendMedia>();
        ISQLExecutor executor = getSQLExecutor();
        String orderByClause = "mediaRowId ASC";
        // != with NULL is not true, so rows whose IS_DELETED is NULL are excluded as well as those
        // equal to 1.
        String sql = "SELECT *,TB_FRIEND_MEDIA.rowid as mediaRowId" +
                " FROM TB_FRIEND_MEDIA" +
                " left join TB_FRIEND_MEMBER" +
                " on TB_FRIEND_MEDIA.FRIEND_MEDIA_PHOTO_OWNER" +
                " = TB_FRIEND_MEMBER.FRIEND_MEMBER_OPER_ID" +
                " and TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                " = TB_FRIEND_MEMBER.FRIEND_MEMBER_ALBUMID" +
                " left join TB_FRIEND_ALBUM" +
                " on TB_FRIEND_MEDIA.FRIEND_MEDIA_FRIENDALBUMID" +
                " = TB_FRIEND_ALBUM.FRIEND_ALBUM_REMOTE_ID" +
                " WHERE FRIEND_MEDIA_LOCAL_ORI_FILE = ? and FRIEND_MEDIA_IS_DELETED != ? " +
                " ORDER BY " + orderByClause;

        IDBCursor cursor = executor.querySQL(sql, new Object[]{local_ori_file, 1});
        while (cursor.moveToNext()) {
            FriendMedia media = generateMedia(cursor);
            media.setCreateMember(FriendMemberDao.generateFriendMember(cursor));
            media.setAlbum(FriendAlbumDao.generateFriendAlbum(cursor));
            // No count columns are selected here, so the browse, praise and comment counts are not
            // set.
            media.setRowId(cursor.getInt(cursor.getColumnIndex("mediaRowId")));
            mediaList.add(media);
        }

        cursor.close();
        return mediaList;
    }

    public List<FriendMedia> getAllNotUploadFriendMedia() {
        List<FriendMedia> mediaList = new ArrayList<FriendMedia>();
        ISQLExecutor executor = getSQLExecutor();
        // These are rows with a local original file but no remote one, which the method name
        // treats as not uploaded. Deleted rows are skipped.
        String sql = "SELECT * FROM TB_FRIEND_MEDIA WHERE FRIEND_MEDIA_LOCAL_ORI_FILE <> ''"
                + " and FRIEND_MEDIA_LOCAL_ORI_FILE is not null and (FRIEND_MEDIA_ORI_FILE =''"
                + " or FRIEND_MEDIA_ORI_FILE is  null) and FRIEND_MEDIA_IS_DELETED != ?";
        IDBCursor cursor = executor.querySQL(sql, new Object[]{1});
        while (cursor.moveToNext()) {
            mediaList.add(generateMedia(cursor));
        }
        cursor.close();
        return mediaList;
    }

    @Override
    public List<FriendMedia> queryAll() {
        List<FriendMedia> list = new ArrayList<FriendMedia>();
        // Plain rows only: member, album, rowId and counts are not filled in.
        IDBCursor cursor = getSQLExecutor().querySQL("SELECT * FROM TB_FRIEND_MEDIA", null);
        while (cursor.moveToNext()) {
            list.add(generateMedia(cursor));
        }

        cursor.close();
        return list;
    }

    /**
     * Builds the sub-query selecting the media ids that match the filter, or a null query
     * string when the filter adds no condition.
     */
    InjectPlaceHolder generateSubQuery(GalleryFilter filter) {
        InjectPlaceHolder holder = new InjectPlaceHolder();
        String subQueryString = "";
        if (filter != null) {
            switch (filter.getType()) {
                case 1: {
                    String year = filter.getMainData();
                    String month = null;
                    if (filter.checkSubFiltersExists()) {
                        month = ((GalleryFilter) filter.getSubFilters().get(0)).getMainData();
                    }


                    String clause = null;
                    String pattern = null;
                    // A year alone matches every month by prefix. For example, "2015" becomes
                    // "2015%".
                    if (year != null && !year.isEmpty() && (month == null || month.isEmpty())) {
                        clause = "ym like ?";
                        pattern = year + "%";
                    }

                    if (month != null && !month.isEmpty() && year != null && !year.isEmpty()) {
                        // The month must be two digits to equal the zero-padded strftime value.
                        // For example, "2015" + "03" gives "201503".
                        clause = "ym = ?";
                        pattern = year + month;
                    }

                    // Without a year there is no condition, and the query string ends up null.
                    if (clause != null) {
                        subQueryString = " where " + clause;
                        holder.arguments = new ArrayList<Object>();
                        holder.arguments.add(pattern);
                    }
                }
                break;

                case 2: {

                    List<String> conditionList = new ArrayList<String>();
                    holder.arguments = new ArrayList<Object>();

                    String country = filter.getMainData();
                    // A null country is bound as '' so it matches rows whose country is NULL or
                    // empty, through ifnull.
                    if (country == null) {
                        country = "";
                    }

                    String conCountry = "ifnull(FRIEND_MEDIA_LOC_COUNTRY,'') = ?";
                    conditionList.add(conCountry);
                    holder.arguments.add(country);

                    if (filter.checkSubFiltersExists()) {
                        String city = ((GalleryFilter) filter.getSubFilters().get(0)).getMainData();

                        // The city is compared without ifnull, so rows with a NULL city never
                        // match once a city is given.
                        if (city != null && !city.isEmpty()) {
                            String conCity = "FRIEND_MEDIA_LOC_CITY = ?";
                            conditionList.add(conCity);
                            holder.arguments.add(city);
                        }
                    }

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < conditionList.size(); i++) {
                        String condition = conditionList.get(i);
                        if (i == conditionList.size() - 1) {
                            sb.append(condition);
                        } else {
                            sb.append(condition).append(" and ");
                        }
                    }
                    String clause = sb.toString();
                    if (!clause.isEmpty()) {
                        subQueryString = " where " + clause;
                    } else {
                        subQueryString = clause;
                    }
                }
                break;

                case 7: {
                    String country = filter.getMainData();
                    // ifnull maps a missing column to '', so an empty value selects the rows with
                    // no value. Cases 8 to 11 and 5 follow the same rule on their own column.
                    subQueryString = " where ifnull(FRIEND_MEDIA_LOC_COUNTRY,'')=?";
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(country);
                }
                break;

                case 8: {

                    String province = filter.getMainData();

                    String conProvince = "ifnull(FRIEND_MEDIA_LOC_PROVINCE,'')=?";
                    subQueryString = " where " + conProvince;
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(province);
                }
                break;

                case 9: {
                    String city = filter.getMainData();
                    String conCity = "ifnull(FRIEND_MEDIA_LOC_CITY,'')=?";
                    subQueryString = " where " + conCity;
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(city);
                }
                break;
                case 10: {
                    String district = filter.getMainData();

                    String conDistrict = "ifnull(FRIEND_MEDIA_LOC_DISTRICT,'')=?";
                    subQueryString = " where " + conDistrict;
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(district);
                }
                break;

                case 11: {

                    String street = filter.getMainData();

                    String conStreet = "ifnull(FRIEND_MEDIA_LOC_STREET,'')=?";
                    subQueryString = " where " + conStreet;

                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(street);
                }
                break;

                case 12: {
                    // This case reads getSubData, not getMainData. An empty or null value adds no
                    // condition.
                    String operId = filter.getSubData();

                    if (operId != null && !operId.isEmpty()) {
                        String conAuthor = "FRIEND_MEDIA_PHOTO_OWNER=?";
                        subQueryString = " where " + conAuthor;
                        holder.arguments = new ArrayList<Object>();
                        holder.arguments.add(operId);
                    }
                }
                break;
                case 5: {
                    String address = filter.getMainData();
                    subQueryString = " where ifnull(FRIEND_MEDIA_FORMATTEDADDRESS,'')=?";
                    holder.arguments = new ArrayList<Object>();
                    holder.arguments.add(address);
                }
                break;
                case 4: {
                    String keywords = filter.getKeywords();
                    // An empty keyword adds no condition, even when owner ids are present.
                    if (keywords != null && !keywords.isEmpty()) {
                        // The || concatenation is NULL when any location part or ym is NULL, so
                        // such rows never match the keyword. They can still be selected through
                        // the owner list below.
                        subQueryString = " where ym||' '||FRIEND_MEDIA_LOC_COUNTRY||' '||FRIEND_MEDIA_LOC_PROVINCE" +
                                "||' '||FRIEND_MEDIA_LOC_CITY||' '||FRIEND_MEDIA_LOC_DISTRICT||' '||FRIEND_MEDIA_LOC_STREET like ?";
                        holder.arguments = new ArrayList<Object>();
                        holder.arguments.add("%" + keywords + "%");
                        if (filter.getOperIds() != null && filter.getOperIds().length > 0) {
                            StringBuilder tmp = new StringBuilder();
                            for (int i = 0; i < filter.getOperIds().length; i++) {
                                if (i != 0) {
                                    tmp.append(",");
                                }
                                tmp.append("?");
                                // Owner ids are added after the keyword pattern, matching the
                                // order of the placeholders in the text.
                                holder.arguments.add(filter.getOperIds()[i]);
                            }
                            subQueryString = subQueryString + " or FRIEND_MEDIA_PHOTO_OWNER in (" + tmp + ")";
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

        String sql;
        if (!subQueryString.isEmpty()) {
            // ym is yyyymm in local time, and JOINFRIENDTIME is read as milliseconds. For example,
            // 1425168000000 / 1000 seconds falls in 201503 or 201502, depending on the zone. The
            // where clause refers to this alias.
            sql = "select FRIEND_MEDIA_ID as mediaId" +
                    ",strftime('%Y%m', FRIEND_MEDIA_JOINFRIENDTIME / 1000, 'unixepoch','localtime') as ym" +
                    " from TB_FRIEND_MEDIA " + subQueryString;
        } else {
            // A null query string means no filtering. arguments then stays null, and constructArgs
            // passes the outer arguments through unchanged.
            sql = null;
        }

        holder.queryString = sql;

        return holder;
    }

}
